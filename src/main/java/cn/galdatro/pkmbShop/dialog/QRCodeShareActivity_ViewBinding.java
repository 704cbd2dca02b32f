/*
 * Butter Knife binder for the QR share dialog. It assigns the root layout and both image views
 * from the window's view tree, and unbind clears them so they cannot be used again.
 */
package cn.galdatro.pkmbShop.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galdatro.pkmbShop.R;

public class QRCodeShareActivity_ViewBinding implements Unbinder {
  private QRCodeShareActivity target;

  @UiThread
  public QRCodeShareActivity_ViewBinding(QRCodeShareActivity target) {
    // Uses the decor view as the search root, so the dialog's layout must already be inflated into
    // the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRCodeShareActivity_ViewBinding(QRCodeShareActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is of another type, naming the field in
    // the message.
    target.mView = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mView'", RelativeLayout.class);
    target.mIvQRCodeBg = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_bg, "field 'mIvQRCodeBg'", ImageView.class);
    target.mIvQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvQRCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeShareActivity target = this.target;
    // Calling unbind twice fails here because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
    target.mIvQRCodeBg = null;
    target.mIvQRCode = null;
  }
}
