/*
 * Fills each view field of ModifyMobileActivity from its layout id and clears those fields again
 * on unbind, following ButterKnife's Unbinder contract. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any given view tree. Both store the
 * target so that unbind can null each field. unbind may run only once: the first call clears
 * target, so a second call throws.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class ModifyMobileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private ModifyMobileActivity target;

  @UiThread
  public ModifyMobileActivity_ViewBinding(ModifyMobileActivity target) {
    // Searches the whole window's decor view, so the layout must already be set on the window when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyMobileActivity_ViewBinding(ModifyMobileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field (for example "field 'mTvTitle'"), when the
    // id is missing or the view has another type. A layout change therefore fails here instead of
    // leaving a null field to break later.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvNewMobileValidation = Utils.findRequiredViewAsType(source, R.id.iv_new_mobile_validation, "field 'mIvNewMobileValidation'", ImageView.class);
    target.mIvMobileUpdateSuccess = Utils.findRequiredViewAsType(source, R.id.iv_mobile_update_sucees, "field 'mIvMobileUpdateSuccess'", ImageView.class);
    target.mIvLineOne = Utils.findRequiredViewAsType(source, R.id.iv_line_one, "field 'mIvLineOne'", ImageView.class);
    target.mIvLineTwo = Utils.findRequiredViewAsType(source, R.id.iv_line_two, "field 'mIvLineTwo'", ImageView.class);
    target.mTvNewMobileValidation = Utils.findRequiredViewAsType(source, R.id.tv_new_mobile_validation, "field 'mTvNewMobileValidation'", TextView.class);
    target.mTvMobileUpdateSuccess = Utils.findRequiredViewAsType(source, R.id.tv_mobile_update_success, "field 'mTvMobileUpdateSuccess'", TextView.class);
    target.mMobileValidation = Utils.findRequiredViewAsType(source, R.id.ll_mobile_validation, "field 'mMobileValidation'", LinearLayout.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mEtMobileSmsCode = Utils.findRequiredViewAsType(source, R.id.et_mobile_smsCode, "field 'mEtMobileSmsCode'", EditText.class);
    target.mTvMobileSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_mobile_smsCode, "field 'mTvMobileSmsCode'", TextView.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    target.mNewMobileValidation = Utils.findRequiredViewAsType(source, R.id.ll_new_mobile_validation, "field 'mNewMobileValidation'", LinearLayout.class);
    target.mEtNewMobile = Utils.findRequiredViewAsType(source, R.id.et_new_mobile, "field 'mEtNewMobile'", EditText.class);
    target.mEtNewMobileSmsCode = Utils.findRequiredViewAsType(source, R.id.et_new_mobile_smsCode, "field 'mEtNewMobileSmsCode'", EditText.class);
    target.mTvNewMobileSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_new_mobile_smsCode, "field 'mTvNewMobileSmsCode'", TextView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mMobileUpdateSuccess = Utils.findRequiredViewAsType(source, R.id.ll_mobile_update_success, "field 'mMobileUpdateSuccess'", LinearLayout.class);
    // mLoadingView is declared as a plain View, so no type check is needed and findRequiredView is
    // used instead.
    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyMobileActivity target = this.target;
    // Copying target to a local and nulling the field first means a second unbind reaches the
    // throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so a field added to one list must also
    // be added to the other.
    target.mTvTitle = null;
    target.mIvNewMobileValidation = null;
    target.mIvMobileUpdateSuccess = null;
    target.mIvLineOne = null;
    target.mIvLineTwo = null;
    target.mTvNewMobileValidation = null;
    target.mTvMobileUpdateSuccess = null;
    target.mMobileValidation = null;
    target.mTvMobile = null;
    target.mEtMobileSmsCode = null;
    target.mTvMobileSmsCode = null;
    target.mTvNext = null;
    target.mNewMobileValidation = null;
    target.mEtNewMobile = null;
    target.mEtNewMobileSmsCode = null;
    target.mTvNewMobileSmsCode = null;
    target.mTvSubmit = null;
    target.mMobileUpdateSuccess = null;
    target.mLoadingView = null;
  }
}
