/*
 * Binds the three view fields of MoneyCenterActivity by id, from the window's decor view or a
 * given root, and nulls them on unbind.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class MoneyCenterActivity_ViewBinding implements Unbinder {
  private MoneyCenterActivity target;

  @UiThread
  public MoneyCenterActivity_ViewBinding(MoneyCenterActivity target) {
    // Uses the decor view so the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoneyCenterActivity_ViewBinding(MoneyCenterActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRightTitle = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'mTvRightTitle'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyCenterActivity target = this.target;
    // A second unbind throws IllegalStateException because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRightTitle = null;
    target.mTvMoney = null;
  }
}
