/*
 * Binds sixteen views of a MoneyLogDetailActivity to its fields by resource id, and clears them
 * again on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument constructor searches any given root view. Each lookup uses Butter Knife's
 * findRequiredViewAsType, which fails when the id is missing or the view has another type. unbind
 * may be called only once, because it clears the target before touching the fields.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class MoneyLogDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views. It is set to null on unbind, and a null value here
   * marks the binding as cleared.
   */
  private MoneyLogDetailActivity target;

  @UiThread
  public MoneyLogDetailActivity_ViewBinding(MoneyLogDetailActivity target) {
    // The decor view is the root of the whole window, so a view with any of these ids is found
    // wherever it sits in the layout, as long as the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoneyLogDetailActivity_ViewBinding(MoneyLogDetailActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when a view is missing or has the
    // wrong type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvFlagName = Utils.findRequiredViewAsType(source, R.id.tv_flag_name, "field 'mTvFlagName'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mLLLogType = Utils.findRequiredViewAsType(source, R.id.ll_log_type, "field 'mLLLogType'", LinearLayout.class);
    target.mTvLogType = Utils.findRequiredViewAsType(source, R.id.tv_log_type, "field 'mTvLogType'", TextView.class);
    target.mLLMoneyRealy = Utils.findRequiredViewAsType(source, R.id.ll_money_realy, "field 'mLLMoneyRealy'", LinearLayout.class);
    target.mTvMoneyRealy = Utils.findRequiredViewAsType(source, R.id.tv_money_realy, "field 'mTvMoneyRealy'", TextView.class);
    target.mLLCommission = Utils.findRequiredViewAsType(source, R.id.ll_commission, "field 'mLLCommission'", LinearLayout.class);
    target.mTvCommission = Utils.findRequiredViewAsType(source, R.id.tv_commission, "field 'mTvCommission'", TextView.class);
    target.mTvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'mTvTimeTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mLLWithdraw = Utils.findRequiredViewAsType(source, R.id.ll_withdraw, "field 'mLLWithdraw'", LinearLayout.class);
    target.mTvWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_withdraw, "field 'mTvWithdraw'", TextView.class);
    target.mTvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'mTvOrderId'", TextView.class);
    target.mTvRealMoney = Utils.findRequiredViewAsType(source, R.id.tv_real_money, "field 'mTvRealMoney'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyLogDetailActivity target = this.target;
    // A second call finds target already null and throws, so a binding cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so the activity holds none
    // of them once it is unbound.
    target.mTvTitle = null;
    target.mTvFlagName = null;
    target.mTvMoney = null;
    target.mLLLogType = null;
    target.mTvLogType = null;
    target.mLLMoneyRealy = null;
    target.mTvMoneyRealy = null;
    target.mLLCommission = null;
    target.mTvCommission = null;
    target.mTvTimeTitle = null;
    target.mTvTime = null;
    target.mLLWithdraw = null;
    target.mTvWithdraw = null;
    target.mTvOrderId = null;
    target.mTvRealMoney = null;
    target.mTvRemark = null;
  }
}
