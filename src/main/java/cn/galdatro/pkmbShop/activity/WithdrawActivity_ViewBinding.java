/*
 * Connects each @BindView field of WithdrawActivity to its view by resource id, and disconnects
 * them again on unbind. The constructor fills all sixteen fields from one source view, and unbind
 * nulls the same sixteen. unbind can run only once per binding.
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

public class WithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear it; null marks bindings that are already released.
   */
  private WithdrawActivity target;

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target) {
    // Uses the window's decor view as the source, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or the view has another
    // type. The quoted field name appears in the error message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mEtMoney'", EditText.class);
    target.mLLToAlipay = Utils.findRequiredViewAsType(source, R.id.ll_to_alipay, "field 'mLLToAlipay'", LinearLayout.class);
    target.mIvAlipaySelect = Utils.findRequiredViewAsType(source, R.id.iv_alipay_select, "field 'mIvAlipaySelect'", ImageView.class);
    target.mLLToBankcard = Utils.findRequiredViewAsType(source, R.id.ll_to_bankcard, "field 'mLLToBankcard'", LinearLayout.class);
    target.mIvBankcardSelect = Utils.findRequiredViewAsType(source, R.id.iv_bankcard_select, "field 'mIvBankcardSelect'", ImageView.class);
    target.mLLAlipayInfo = Utils.findRequiredViewAsType(source, R.id.ll_alipay_info, "field 'mLLAlipayInfo'", LinearLayout.class);
    target.mEtAlipayAccount = Utils.findRequiredViewAsType(source, R.id.et_alipay_account, "field 'mEtAlipayAccount'", EditText.class);
    target.mEtAlipayRealname = Utils.findRequiredViewAsType(source, R.id.et_alipay_realname, "field 'mEtAlipayRealname'", EditText.class);
    target.mLLBankcardInfo = Utils.findRequiredViewAsType(source, R.id.ll_bankcard_info, "field 'mLLBankcardInfo'", LinearLayout.class);
    target.mEtBankcardAccount = Utils.findRequiredViewAsType(source, R.id.et_bankcard_account, "field 'mEtBankcardAccount'", EditText.class);
    target.mEtBankcardBank = Utils.findRequiredViewAsType(source, R.id.et_bankcard_bank, "field 'mEtBankcardBank'", EditText.class);
    target.mEtBankcardRealname = Utils.findRequiredViewAsType(source, R.id.et_bankcard_realname, "field 'mEtBankcardRealname'", EditText.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    // The loading view is bound as a plain View, so no type check is made for it.
    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object itself lives on.
    target.mTvTitle = null;
    target.mTvMoney = null;
    target.mEtMoney = null;
    target.mLLToAlipay = null;
    target.mIvAlipaySelect = null;
    target.mLLToBankcard = null;
    target.mIvBankcardSelect = null;
    target.mLLAlipayInfo = null;
    target.mEtAlipayAccount = null;
    target.mEtAlipayRealname = null;
    target.mLLBankcardInfo = null;
    target.mEtBankcardAccount = null;
    target.mEtBankcardBank = null;
    target.mEtBankcardRealname = null;
    target.mTvSubmit = null;
    target.mLoadingView = null;
  }
}
