/*
 * Binds LoginActivity's loading overlay from the rl_loading id, using the window decor view when
 * no source is given, and unbind clears it again; the other login views are looked up in initView
 * instead. The lookup fails when the id is missing, and a second unbind throws.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
  }
}
