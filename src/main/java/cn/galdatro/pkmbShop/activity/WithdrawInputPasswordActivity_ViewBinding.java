/*
 * Binds the activity's annotated view fields by looking up each id under a root view and casting
 * it to the field's type, and clears them on unbind. The one-argument constructor uses the
 * window's decor view as the root, so setContentView must already have run. unbind may be called
 * once; a second call throws.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class WithdrawInputPasswordActivity_ViewBinding implements Unbinder {
  private WithdrawInputPasswordActivity target;

  @UiThread
  public WithdrawInputPasswordActivity_ViewBinding(WithdrawInputPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawInputPasswordActivity_ViewBinding(WithdrawInputPasswordActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvCommission = Utils.findRequiredViewAsType(source, R.id.tv_commission, "field 'mTvCommission'", TextView.class);
    target.mTvFeeRate = Utils.findRequiredViewAsType(source, R.id.tv_feeRate, "field 'mTvFeeRate'", TextView.class);
    target.mEtLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mEtLoginPassword'", TextView.class);
    // Only a plain View is needed here, because the activity just toggles this view's visibility.
    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawInputPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.mTvTitle = null;
    target.mTvMoney = null;
    target.mTvCommission = null;
    target.mTvFeeRate = null;
    target.mEtLoginPassword = null;
    target.mLoadingView = null;
  }
}
