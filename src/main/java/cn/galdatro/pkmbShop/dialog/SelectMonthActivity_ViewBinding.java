/*
 * Links SelectMonthActivity's two WheelViews and its title, and routes the tv_cancel and tv_ok
 * clicks to target.onClick.
 */
package cn.galdatro.pkmbShop.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

import com.wx.wheelview.widget.WheelView;

public class SelectMonthActivity_ViewBinding implements Unbinder {
  private SelectMonthActivity target;

  /**
   * Kept so unbind can remove the listener from this exact view.
   */
  private View viewTvCancel;

  private View viewTvOk;

  @UiThread
  public SelectMonthActivity_ViewBinding(SelectMonthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectMonthActivity_ViewBinding(final SelectMonthActivity target, View source) {
    this.target = target;

    View view;
    target.mWhYear = Utils.findRequiredViewAsType(source, R.id.wh_year, "field 'mWhYear'", WheelView.class);
    target.mWhMonth = Utils.findRequiredViewAsType(source, R.id.wh_month, "field 'mWhMonth'", WheelView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // A missing tv_cancel or tv_ok makes this required lookup fail while binding.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewTvCancel = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same onClick, which must tell them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMonthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWhYear = null;
    target.mWhMonth = null;
    target.mTvTitle = null;

    // Removing the listeners stops the views from keeping a reference to the unbound target
    // through the anonymous classes.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
