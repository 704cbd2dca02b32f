/*
 * Butter Knife binder for the money-log flag dialog. It assigns the recycler view and the loading
 * view from the window's tree and clears both on unbind.
 */
package cn.galdatro.pkmbShop.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class SelectMoneyLogFlagActivity_ViewBinding implements Unbinder {
  private SelectMoneyLogFlagActivity target;

  @UiThread
  public SelectMoneyLogFlagActivity_ViewBinding(SelectMoneyLogFlagActivity target) {
    // Looks up views under the decor view, so the dialog layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectMoneyLogFlagActivity_ViewBinding(SelectMoneyLogFlagActivity target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerview'", RecyclerView.class);
    // The loading view is bound as a plain View, so a view of any type with that id is accepted.
    target.mLoadingView = Utils.findRequiredView(source, R.id.rl_loading, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMoneyLogFlagActivity target = this.target;
    // A repeated unbind fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mLoadingView = null;
  }
}
