/*
 * Runs a camera scanner for all barcode formats and opens VerifyActivity with each decoded result
 * under Contants.CODE. A network receiver sets the reminder text: a no-network message when the
 * connection drops, and empty when it returns. A ScanHandler message repeats every minute, showing
 * a scan hint and setting isShowCount. Tapping the hint then restarts the scan view and puts back
 * the network-dependent text. The camera starts in onStart and stops in onStop, and onDestroy
 * clears the delegate, pending messages and receiver.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.receiver.NetworkConnectChangedReceiver;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.StatusBarUtil;

/**
 * 扫一扫界面
 * <p>
 * 1.当网络没有链接，改变提示语;
 * 2.当网络连接上，清空提示语。
 */

public class ScanActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate, NetworkConnectChangedReceiver.NetworkChangeLinstener {

    private String TAG = ScanActivity.class.getSimpleName();
    @BindView(R.id.tv_reminder)
    TextView mTvReminder;

    private ZXingView mZXingView;
    private NetworkConnectChangedReceiver mReceiver;
    private Handler mHandler = new ScanHandler(this);
    /**
     * The delay is 1000 * 60 = 60,000 ms, which is one minute.
     */
    private static final long TIME = 1000 * 60; //传进来的值是毫秒
    /**
     * Set by the handler each minute and cleared by the first tap, so each hint reacts to one tap
     * only.
     */
    private boolean isShowCount; //扫码提示是否已显示，点击提示才生效
    /**
     * This is only a starting guess. It stays true until the first disconnect callback.
     */
    boolean isHaveNet = true; //默认有网，第一次进来的时候才有效

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTvReminder.setOnClickListener(this);
        findViewById(R.id.ll_input).setOnClickListener(this);
        mZXingView = findViewById(R.id.zxingView);
        //支持所有格式的识别
        mZXingView.setType(BarcodeType.ALL, null);
        mZXingView.setDelegate(this);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void init() {
        mReceiver = new NetworkConnectChangedReceiver();
        DataUtil.getInstance().registerNetwork(mReceiver, getApplicationContext(), this);

        //一分钟后显示扫码提示
        mHandler.sendEmptyMessageDelayed(0, TIME);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.scan_activity_layout;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mZXingView != null) {
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
    }

    @Override
    protected void onStop() {
        if (mZXingView != null) {
            mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mZXingView != null) {
            mZXingView.setDelegate(null);
            mZXingView.onDestroy(); // 销毁二维码扫描控件
            mZXingView = null;
        }
        if (mHandler != null) {
            // Dropping all messages stops the repeating hint. Setting the handler to null also
            // makes handleMsg's reschedule check stop.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mReceiver != null) {
            mReceiver.setNetworkChangeLinstener(null);
            // The receiver is unregistered with the same application context it was registered
            // with in init.
            DataUtil.getInstance().unRegisterNetwork(getApplicationContext(), mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_input:
                Intent intent = new Intent(this, InputCodeActivity.class);
                // If InputCodeActivity is already in the task, it is reused and any activities
                // above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.tv_reminder:
                //点击之前文本提示不为空，才有效
                if (isShowCount) {
                    isShowCount = false;
                    mZXingView.stopCamera();
                    mZXingView.startSpotAndShowRect();
                    // The text goes back to empty when online, or to the no-network message when
                    // offline.
                    mTvReminder.setText(isHaveNet ? "" : getString(R.string.scan_content1));
                }
                break;
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Every successful decode starts VerifyActivity with the scanned text.
        finishScan(result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onNetDisConnRefreshData() {
        mTvReminder.setText(getString(R.string.scan_content1));
        isHaveNet = false;
    }

    @Override
    public void onNetConnRefreshData() {
        mTvReminder.setText("");
        isHaveNet = true;
    }

    /**
     * 传递数据给验证界面
     */
    private void finishScan(String code) {
        Intent intent = new Intent(this, VerifyActivity.class);
        intent.putExtra(Contants.CODE, code);
        startActivity(intent);
    }

    static class ScanHandler extends ActivityBaseHandler {

        private ScanHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            ScanActivity context = (ScanActivity) activity;
            if (msg.what == 0) {
                //每隔一分钟重新显示扫码提示
                if (context.mHandler != null) {
                    context.mHandler.sendEmptyMessageDelayed(0, TIME);
                }
                context.isShowCount = true;
                context.mTvReminder.setText(context.getString(R.string.scan_content));
            }
        }
    }
}
