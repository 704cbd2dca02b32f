/*
 * Runs a pickup write-off (核销) for the code passed in the launching Intent and shows the outcome.
 * init reads the code and calls gotoVerify, which checks for a logged-in user, builds a GET URL
 * ending in the encoded code and sends the request. The network callbacks never touch views: they
 * post SEND_VERIFY_MSG through mHandler (arg1 1 with a list of strings on success, 2 with a cause
 * text on failure) or hand mHandler to DataUtil for the relogin path, and VerifyHandle clears
 * isLoading, hides the loader and calls showView. After a relogin returns RESULT_OK,
 * onActivityResult retries with the same mCode, and onDestroy nulls mHandler so that later success
 * and failure callbacks post nothing.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.NetUtils;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.util.ArrayList;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One message code serves both outcomes; showView tells them apart by arg1.
     */
    private static final int SEND_VERIFY_MSG = 110;
    private String mCode;
    @BindView(R.id.ll_faliure)
    View mFaliureView;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.rl_loading)
    View mLoadingView;
    @BindView(R.id.ll_successful)
    View mSuccessView;
    @BindView(R.id.tv_faliure_cause)
    TextView mTvFaliureCause;
    @BindView(R.id.tv_order_time)
    TextView mTvOrderTime;
    @BindView(R.id.tv_right_title)
    TextView mTvRightTitle;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private String TAG = VerifyActivity.class.getSimpleName();
    /**
     * Every sender checks this for null, because onDestroy sets it to null.
     */
    private Handler mHandler = new VerifyHandle(this);
    /**
     * Set at the start of gotoVerify and cleared only on the missing-user path or when
     * VerifyHandle handles a result, so a second request cannot start while one is pending.
     */
    private boolean isLoading = false;

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        // This button is hidden in init and only shown by the failure branch of showView, where it
        // opens manual code entry.
        findViewById(R.id.tv_right_title).setOnClickListener(this);
        findViewById(R.id.tv_go_home).setOnClickListener(this);
        findViewById(R.id.tv_go_scan).setOnClickListener(this);
    }

    @Override
    protected void init() {
        mTvTitle.setText("到店自提核销");
        mTvRightTitle.setVisibility(View.GONE);
        mCode = getIntent().getStringExtra(Contants.CODE);
        // When the network check fails, no request is made and the failure view is posted directly
        // with a fixed cause.
        if (NetUtils.getNetWorkState(getApplicationContext()) != -1) {
            gotoVerify(mCode);
        } else {
            sendFaliure("网络不可用");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新登录成功后再次核销
        if (requestCode == Contants.USER_RELODIN_CODE) {
            // A cancelled relogin leaves the screen as it is, without retrying.
            if (resultCode != Contants.RESULT_OK) return;
            gotoVerify(mCode);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_go_home: // 去首页
                intent = new Intent(this, MainActivity.class);
                // Clearing the task starts MainActivity in a fresh task, so this screen and the
                // ones behind it are dropped.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            case R.id.tv_go_scan: // 去扫码界面
                intent = new Intent(this, ScanActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a ScanActivity already in the stack is reused and
                // the activities above it, this one included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case R.id.tv_right_title: // 去手动输入界面
                intent = new Intent(this, InputCodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    /***
     * 发送核销失败的消息
     */
    private void sendFaliure(String msg) {
        if (mHandler != null) {
            Message obtain = mHandler.obtainMessage(SEND_VERIFY_MSG);
            obtain.obj = msg;
            // arg1 2 marks failure; showView treats every value other than 1 as failure and reads
            // obj as the cause string.
            obtain.arg1 = 2;
            mHandler.sendMessage(obtain);
        }
    }

    /***
     * 进行核销操作
     */
    private void gotoVerify(String code) {
        // Prevents a double request, for example a relogin retry arriving while the first call is
        // still running.
        if (isLoading) return;
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        // With no stored user, the loading state is undone before the relogin screen opens, and
        // its result comes back through onActivityResult with USER_RELODIN_CODE.
        if (user == null) {
            isLoading = false;
            mLoadingView.setVisibility(View.GONE);
            DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
            return;
        }
        StringBuilder builder = new StringBuilder(HttpContants.MANAGE_SYS_BASE_URL + HttpContants.SHOP_WRITE_OFF_URL);
        // Uri.encode escapes reserved characters before the code is appended to the path, e.g. "A
        // B/1" becomes "A%20B%2F1".
        builder.append(Uri.encode(code));
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), builder.toString(), this, new NetCallback() {
            @Override
            public void onFailure(String code, String message) {
                // An empty error code stands for a network or system error and gets a fixed
                // two-line text; otherwise the server's message is shown.
                String msg = code.equals("") ?
                        "1.网络不可用\n2.系统错误" :     // 网络不可用或者系统错误
                        message;                     // 其他错误
                sendFaliure(msg);
            }

            @Override
            public void onResponseSuccessful(String jsonData) {
                LogUtil.i(TAG, "gotoVerify--->" + jsonData);
                if (jsonData == null) return;
                // 解析json格式的数据
                ArrayList<String> list = (ArrayList<String>) GetJsonDataUtil.getParseList(jsonData, String.class);
                if (mHandler != null) {
                    Message obtain = mHandler.obtainMessage(SEND_VERIFY_MSG);
                    obtain.obj = list;
                    obtain.arg1 = 1;
                    mHandler.sendMessage(obtain);
                }
            }

            @Override
            public void onReLogin() {
                // DataUtil receives the handler, and the USER_RELOGIN_MSG case in VerifyHandle
                // then opens the relogin screen.
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /***
     * 根据不同的case进行界面加载
     */
    private void showView(Message msg, VerifyActivity activity) {
        if (msg.arg1 == 1) { // 核销成功
            ArrayList<String> codes = (ArrayList<String>) msg.obj;
            activity.mTvStatus.setText(getString(R.string.verify_successful1));
            activity.mIvStatus.setImageResource(R.drawable.icon_succes);
            String orderTimes = "";
            if (codes != null) {
                // The items are joined with newlines and no trailing one, e.g. ["10:00","11:00"]
                // gives "10:00\n11:00"; a null or empty list gives "".
                for (int i = 0; i < codes.size(); i++) {
                    if (i == codes.size() - 1)
                        orderTimes += codes.get(i);
                    else
                        orderTimes += codes.get(i) + "\n";
                }
            }
            activity.mSuccessView.setVisibility(View.VISIBLE);
            activity.mTvOrderTime.setText(orderTimes);
            activity.mTvRightTitle.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_go_home).setVisibility(View.VISIBLE);

        } else { // 核销失败
            String cause = (String) msg.obj;
            // An empty cause is replaced with a hint to check the network.
            if (cause.equals("")) cause = "请检查网络状态";
            // On failure, the right title becomes the "手动核销" button that onClick routes to
            // InputCodeActivity.
            activity.mTvRightTitle.setVisibility(View.VISIBLE);
            activity.mTvRightTitle.setText("手动核销");
            activity.mTvStatus.setText(getString(R.string.verify_faliure1));
            activity.mIvStatus.setImageResource(R.drawable.icon_faliure);
            activity.mFaliureView.setVisibility(View.VISIBLE);
            activity.mTvFaliureCause.setText(cause);
            activity.findViewById(R.id.tv_go_scan).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.verify_activity_layout;
    }

    /***
     * 核销的handler
     */
    static class VerifyHandle extends ActivityBaseHandler {

        /**
         * Only the mHandler field initializer creates this, passing the activity it reports to.
         */
        private VerifyHandle(Activity context) {
            super(context);
        }

        @Override
        protected void handleMsg(Message msg, Activity context) {
            // Every message sent through mHandler comes from a VerifyActivity, so the cast holds.
            VerifyActivity activity = (VerifyActivity) context;
            switch (msg.what) {
                case SEND_VERIFY_MSG: // 发送核销成功或者失败的消息
                    // Both cases reset the loading state first, so a later gotoVerify is not
                    // blocked by the guard.
                    activity.isLoading = false;
                    activity.mLoadingView.setVisibility(View.GONE);
                    activity.showView(msg, activity);
                    break;
                case Contants.USER_RELOGIN_MSG: // 发送需要重新登录的消息
                    activity.isLoading = false;
                    activity.mLoadingView.setVisibility(View.GONE);
                    DataUtil.getInstance().startReloginActivity(context, Contants.USER_RELODIN_CODE);
                    break;
            }
        }
    }
}
