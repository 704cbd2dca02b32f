/*
 * Stand-in for the outside QR code library (package cn.bingoogolapple.qrcode), which no registry
 * serves: the zxing-backed scanner view, a plain view here (see QRCodeView).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
