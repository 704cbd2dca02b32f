/*
 * Connects VerifyActivity's view fields to the views in its layout and later releases them. The
 * one-argument constructor searches the window's decor view; the two-argument one looks up each id
 * under the given view and assigns the matching field. unbind clears the target and every field
 * and can only succeed once.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class VerifyActivity_ViewBinding implements Unbinder {
  private VerifyActivity target;

  @UiThread
  public VerifyActivity_ViewBinding(VerifyActivity target) {
    // The decor view holds the content set by setContentView, so the views are only found once the
    // layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the error message that Utils raises when a required id is
    // missing or has the wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRightTitle = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'mTvRightTitle'", TextView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mSuccessView = Utils.findRequiredView(source, R.id.ll_successful, "field 'mSuccessView'");
    target.mFaliureView = Utils.findRequiredView(source, R.id.ll_faliure, "field 'mFaliureView'");
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
    target.mTvFaliureCause = Utils.findRequiredViewAsType(source, R.id.tv_faliure_cause, "field 'mTvFaliureCause'", TextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRightTitle = null;
    target.mIvStatus = null;
    target.mTvStatus = null;
    target.mSuccessView = null;
    target.mFaliureView = null;
    target.mTvOrderTime = null;
    target.mTvFaliureCause = null;
    target.mLoadingView = null;
  }
}
