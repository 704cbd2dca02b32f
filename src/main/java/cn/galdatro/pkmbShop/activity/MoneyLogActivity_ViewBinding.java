/*
 * Binds MoneyLogActivity's view fields to views found by id, and clears them again on unbind.
 * Butter Knife's findRequiredView calls throw when an id is missing from the layout, naming the
 * field in the message.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

import com.mbg.library.RefreshRelativeLayout;

public class MoneyLogActivity_ViewBinding implements Unbinder {
  private MoneyLogActivity target;

  @UiThread
  public MoneyLogActivity_ViewBinding(MoneyLogActivity target) {
    // Uses the window's decor view as the root that the ids are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoneyLogActivity_ViewBinding(MoneyLogActivity target, View source) {
    this.target = target;

    // The description string names the field and is used only in the error raised when the view
    // cannot be found or cast.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvFlag = Utils.findRequiredViewAsType(source, R.id.tv_flag, "field 'mTvFlag'", TextView.class);
    target.mTvExpend = Utils.findRequiredViewAsType(source, R.id.tv_expend, "field 'mTvExpend'", TextView.class);
    target.mTvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'mTvIncome'", TextView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerview'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
    target.mRefreshRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rf, "field 'mRefreshRelativeLayout'", RefreshRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyLogActivity target = this.target;
    // A second unbind throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvTime = null;
    target.mTvFlag = null;
    target.mTvExpend = null;
    target.mTvIncome = null;
    target.mRecyclerview = null;
    target.mLoadingView = null;
    target.mRefreshRelativeLayout = null;
  }
}
