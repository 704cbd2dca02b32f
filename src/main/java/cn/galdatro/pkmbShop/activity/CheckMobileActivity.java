/*
 * Confirms the account's phone number with an SMS code before opening SetPayPasswordActivity.
 * Tapping tv_send_code issues a GET for a code. Typing at least four characters enables tv_next,
 * which sends a second GET with the code appended to the URL. Each network callback posts a
 * message code to CheckMobileHandler, and handleMsg makes the view changes there: it hides the
 * overlay, shows a toast, starts the 60-second resend countdown or moves on. A missing user bean
 * or an onReLogin callback leads to the relogin screen.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.galdatro.pkmbShop.util.StatusBarUtil;
import cn.galdatro.pkmbShop.util.Utils;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

public class CheckMobileActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.et_input_code)
    EditText mEtInputCode;
    @BindView(R.id.tv_send_code)
    TextView mTvSendCode;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.rl_loading)
    View mLoadingView;
    /**
     * Counts down 60000 ms in 1000 ms ticks. onTick shows whole seconds left by integer division,
     * so 45300 ms left reads as 45.
     */
    private final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    /**
     * handleMsg is given an Activity and casts it back to CheckMobileActivity to reach these
     * views.
     */
    private final CheckMobileHandler mHandler = new CheckMobileHandler(this);
    /**
     * The network callbacks post these codes, and CheckMobileHandler switches on them together
     * with Contants.USER_RELOGIN_MSG.
     */
    private static final int SEND_GET_SMSCODE_FAILURE_MSG = 1201;
    private static final int SEND_GET_SMSCODE_SUCCESS_MSG = 1202;
    private static final int SEND_MOBILE_VALIDATION_FAILURE_MSG = 1203;
    private static final int SEND_MOBILE_VALIDATION_SUCCESS_MSG = 1204;

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_check_mobile;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTvSendCode.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mEtInputCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field clears it and disables Next, so the code has to be typed
                // again whenever the field is re-entered.
                if (hasFocus) {
                    ((TextView) v).setText("");
                    mTvNext.setClickable(false);
                    // Alpha 127 on the background marks the disabled state and 255 the enabled
                    // state; the send button uses the same convention.
                    mTvNext.getBackground().setAlpha(127);
                }
            }
        });
        mEtInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code enables Next once it has four or more characters: "123" leaves it
                // disabled, "1234" enables it. Only gaining focus and init disable it again.
                if (!TextUtils.isEmpty(s) && s.length() >= 4) {
                    mTvNext.setClickable(true);
                    mTvNext.getBackground().setAlpha(255);
                    // Focus moves to the ll_et container and the keyboard is hidden; the focus
                    // listener reacts only to gaining focus, so losing it leaves the typed code in
                    // place.
                    findViewById(R.id.ll_et).setFocusable(true);
                    findViewById(R.id.ll_et).setFocusableInTouchMode(true);
                    findViewById(R.id.ll_et).requestFocus();
                    ShowUtil.showKeyboard(CheckMobileActivity.this, false);
                }
            }
        });

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    @Override
    protected void init() {
        mTvTitle.setText("验证账户手机号");
        UserBean userBean = PkmbShopApplication.getInstance().getUserBean();
        if (userBean == null) {
            // With no user bean the relogin screen is started, but init still goes on to disable
            // Next.
            DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
        } else {
            // Utils.replaceString is called with 3, 7 and "****" to mask part of the mobile number
            // before it is shown.
            mTvPhone.setText("当前账户手机号：" + Utils.replaceString(3, 7, userBean.getMobile(), "****"));
        }
        //默认不可点击
        mTvNext.setClickable(false);
        mTvNext.getBackground().setAlpha(127);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick or onFinish from touching views after the activity
        // is destroyed.
        myCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_send_code:
                sendMobileSMSCode();
                break;
            case R.id.tv_next:
                mobileValidation();
                break;
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendMobileSMSCode() {
        final UserBean userBean = PkmbShopApplication.getInstance().getUserBean();
        if (userBean == null) {
            DataUtil.getInstance().startReloginActivity(CheckMobileActivity.this, Contants.USER_RELODIN_CODE);
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // Sends the user id and token with the request. The callbacks only post messages, so views
        // change only in handleMsg.
        OkHttpUtils.getInstance().requestGetWayWithHeader(userBean.getUserId(), userBean.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_MSGCODE_URL, CheckMobileActivity.this, new NetCallback() {
            @Override
            public void onFailure(String httpCode, final String errorMsg) {
                if (mHandler != null) {
                    // Removing any pending message with the same code first means repeated results
                    // leave at most one of that kind queued.
                    mHandler.removeMessages(SEND_GET_SMSCODE_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_GET_SMSCODE_FAILURE_MSG;
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponseSuccessful(String response) {
                LogUtil.i(TAG, "sendMobileSMSCode--->" + response);
                if (response == null) {
                    return;
                }
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_SMSCODE_SUCCESS_MSG);
                }
                mHandler.sendEmptyMessage(SEND_GET_SMSCODE_SUCCESS_MSG);
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * 身份验证，校验验证码
     */
    private void mobileValidation() {
        // The overlay is shown before validation and hidden again when the code turns out to be
        // empty.
        mLoadingView.setVisibility(View.VISIBLE);
        String smsCode = mEtInputCode.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            mLoadingView.setVisibility(View.GONE);
            ShowUtil.getInstance().showToast(CheckMobileActivity.this, "请输入验证码");
            return;
        }

        UserBean userBean = PkmbShopApplication.getInstance().getUserBean();
        // A missing user here goes through the handler's USER_RELOGIN_MSG path rather than
        // starting relogin directly, and that path also hides the overlay.
        if (userBean == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        // The entered code is appended directly to the end of the validation URL.
        String url = HttpContants.MANAGE_SYS_BASE_URL + HttpContants.VALIDATE_PAY_PHONE_URL + smsCode;
        OkHttpUtils.getInstance().requestGetWayWithHeader(userBean.getUserId(), userBean.getToken(), url, CheckMobileActivity.this, new NetCallback() {
            @Override
            public void onFailure(String httpCode, final String errorMsg) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_MOBILE_VALIDATION_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_MOBILE_VALIDATION_FAILURE_MSG;
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponseSuccessful(String response) {
                LogUtil.i(TAG, "mobileValidation--->" + response);
                if (response == null) {
                    return;
                }
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_MOBILE_VALIDATION_SUCCESS_MSG);
                }
                mHandler.sendEmptyMessage(SEND_MOBILE_VALIDATION_SUCCESS_MSG);
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the activity; handleMsg receives the activity
     * as a parameter instead.
     */
    static class CheckMobileHandler extends ActivityBaseHandler {

        public CheckMobileHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            CheckMobileActivity checkMobileActivity = (CheckMobileActivity) activity;
            switch (msg.what) {
                // Both failures are handled the same way: the overlay is hidden and a toast shows
                // the error text carried in msg.obj.
                case SEND_MOBILE_VALIDATION_FAILURE_MSG:
                case SEND_GET_SMSCODE_FAILURE_MSG:
                    checkMobileActivity.mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity, (String) msg.obj);
                    break;
                case SEND_GET_SMSCODE_SUCCESS_MSG:
                    checkMobileActivity.mLoadingView.setVisibility(View.GONE);
                    //计时
                    checkMobileActivity.myCountDownTimer.start();
                    ShowUtil.getInstance().showToast(activity, "发送成功");
                    break;
                case SEND_MOBILE_VALIDATION_SUCCESS_MSG:
                    // Success opens SetPayPasswordActivity and finishes this screen, so Back does
                    // not return to it.
                    checkMobileActivity.startActivity(new Intent(activity, SetPayPasswordActivity.class));
                    checkMobileActivity.finish();
                    break;
                case Contants.USER_RELOGIN_MSG:
                    checkMobileActivity.mLoadingView.setVisibility(View.GONE);
                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);
                    break;
            }
        }
    }

    /**
     * An inner class, not static, because onTick and onFinish update the activity's mTvSendCode.
     */
    private class MyCountDownTimer extends CountDownTimer {
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Sending is disabled on every tick; only onFinish makes the button clickable again.
            mTvSendCode.setClickable(false);
            mTvSendCode.getBackground().setAlpha(127);
            mTvSendCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the button label, clickability and full alpha once the 60 seconds are up.
            mTvSendCode.setClickable(true);
            mTvSendCode.setText("获取验证码");
            mTvSendCode.getBackground().setAlpha(255);
        }
    }
}
