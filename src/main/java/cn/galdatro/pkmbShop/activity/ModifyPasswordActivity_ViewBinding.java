/*
 * Binds the eight annotated view fields of ModifyPasswordActivity to their layout views by id and
 * clears them again on unbind. The one-argument constructor searches the window's decor view, and
 * the two-argument one searches a given root.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the layout or its view has another
    // type, so the layout must keep these ids and types.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mEtMobileSmsCode = Utils.findRequiredViewAsType(source, R.id.et_mobile_smsCode, "field 'mEtMobileSmsCode'", EditText.class);
    target.mTvMobileSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_mobile_smsCode, "field 'mTvMobileSmsCode'", TextView.class);
    target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'mEtNewPassword'", EditText.class);
    target.mEtNewPasswordSure = Utils.findRequiredViewAsType(source, R.id.et_new_password_sure, "field 'mEtNewPasswordSure'", EditText.class);
    target.mTvSubmint = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmint'", TextView.class);
    // No cast is needed here because mLoadingView is declared as a plain View.
    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mTvTitle = null;
    target.mTvMobile = null;
    target.mEtMobileSmsCode = null;
    target.mTvMobileSmsCode = null;
    target.mEtNewPassword = null;
    target.mEtNewPasswordSure = null;
    target.mTvSubmint = null;
    target.mLoadingView = null;
  }
}
