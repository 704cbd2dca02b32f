/*
 * Stand-in for the outside QR code library (package cn.bingoogolapple.qrcode), which no registry
 * serves. The camera is a device: this plain view only keeps the scanner's state, and whoever
 * plays the camera hands it a decoded text through onDecoded.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class QRCodeView extends FrameLayout {
    private Delegate mDelegate;
    private BarcodeType mType;
    private boolean mCameraOn;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType type, Map<?, ?> hints) {
        mType = type;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraOn = true;
    }

    public void startSpotAndShowRect() {
        mCameraOn = true;
        mSpotting = true;
    }

    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    private boolean isSpotting() {
        return mCameraOn && mSpotting && mType != null;
    }

    /**
     * A code the camera decoded: reported to the delegate while the scanner is spotting.
     */
    public void onDecoded(String result) {
        if (isSpotting() && mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
