/*
 * Walks a signed-in user through changing the account phone number in three panels: confirm an SMS
 * code sent to the current number, enter a new number with its own SMS code, then show success.
 * Each button handler checks its input, sets isLoading and shows the loading overlay, then sends
 * an authenticated request through OkHttpUtils. Each network callback turns its outcome into a
 * Message posted to mHandler. The handler's handleMsg clears isLoading, hides the overlay, and
 * either switches panels or shows a toast. One 60-second countdown drives both SMS buttons, and
 * both init and the USER_RELOGIN_MSG branch open the re-login screen for result so that
 * onActivityResult can refresh the shown number.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

import java.util.HashMap;
import java.util.Map;

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_new_mobile_validation)
    ImageView mIvNewMobileValidation;
    @BindView(R.id.iv_mobile_update_sucees)
    ImageView mIvMobileUpdateSuccess;
    @BindView(R.id.iv_line_one)
    ImageView mIvLineOne;
    @BindView(R.id.iv_line_two)
    ImageView mIvLineTwo;
    @BindView(R.id.tv_new_mobile_validation)
    TextView mTvNewMobileValidation;
    @BindView(R.id.tv_mobile_update_success)
    TextView mTvMobileUpdateSuccess;
    @BindView(R.id.ll_mobile_validation)
    LinearLayout mMobileValidation;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.et_mobile_smsCode)
    EditText mEtMobileSmsCode;
    @BindView(R.id.tv_mobile_smsCode)
    TextView mTvMobileSmsCode;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.ll_new_mobile_validation)
    LinearLayout mNewMobileValidation;
    @BindView(R.id.et_new_mobile)
    EditText mEtNewMobile;
    @BindView(R.id.et_new_mobile_smsCode)
    EditText mEtNewMobileSmsCode;
    @BindView(R.id.tv_new_mobile_smsCode)
    TextView mTvNewMobileSmsCode;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.ll_mobile_update_success)
    LinearLayout mMobileUpdateSuccess;
    @BindView(R.id.rl_loading)
    View mLoadingView;

    private String TAG = ModifyMobileActivity.class.getSimpleName();
    /**
     * Set to null in onDestroy, so network callbacks check it before using it.
     */
    private ModifyMobileHandler mHandler = new ModifyMobileHandler(this);

    /**
     * Message codes for the handler, with one success code ending in 1 and one failure code ending
     * in 0 per request. handleMsg switches on msg.what alone, so all eight must stay distinct from
     * each other and from Contants.USER_RELOGIN_MSG.
     */
    private static final int SEND_GET_MOBILE_SMSCODE_SUCCESS_MSG = 1311;
    private static final int SEND_GET_MOBILE_SMSCODE_FAILURE_MSG = 1310;
    private static final int SEND_MOBILE_VALIDATION_SUCCESS_MSG = 1411;
    private static final int SEND_MOBILE_VALIDATION_FAILURE_MSG = 1410;
    private static final int SEND_GET_NEW_MOBILE_SMSCODE_SUCCESS_MSG = 1511;
    private static final int SEND_GET_NEW_MOBILE_SMSCODE_FAILURE_MSG = 1510;
    private static final int SEND_MOBILE_UPDATE_SUCCESS_MSG = 1611;
    private static final int SEND_MOBILE_UPDATE_FAILURE_MSG = 1610;

    /**
     * One timer shared by both SMS buttons, running 60000 ms in total and ticking every 1000 ms,
     * so both button labels count down together whichever button started it.
     */
    private final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);
    /**
     * Guards against overlapping requests: each request method returns at once while this is true
     * and sets it before starting. Every handler branch sets it back to false, and so do the
     * empty-input early returns.
     */
    private boolean isLoading = false;

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_modify_mobile;
    }

    @Override
    protected void initView() {
        // All clickable views share this activity as their listener, and onClick dispatches on the
        // view id.
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTvMobileSmsCode.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvNewMobileSmsCode.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(ModifyMobileActivity.this, getResources().getColor(R.color.white), 0);
    }

    @Override
    protected void init() {
        mTvTitle.setText("修改手机号码");
        // Without a stored user, the re-login screen is started for result with USER_RELODIN_CODE,
        // and onActivityResult fills the number label once it returns RESULT_OK. Otherwise the
        // label is filled right away.
        if (PkmbShopApplication.getInstance().getUserBean() == null) {
            DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
        } else {
            UserBean user = PkmbShopApplication.getInstance().getUserBean();
            mTvMobile.setText("当前账户手机号：" + Utils.replaceString(3, 7, user.getMobile(), "****"));
        }
    }

    @Override
    public void onDestroy() {
        // Pending results are dropped so none are handled after the activity is gone. Nulling the
        // field makes the null checks in later callbacks skip posting.
        super.onDestroy();
        // Cancelling the shared timer stops onTick and onFinish from writing to the SMS button
        // views after the activity is destroyed.
        myCountDownTimer.cancel();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserBean user;
        switch (requestCode) {
            // Only a RESULT_OK return from the re-login screen started by init or by the handler
            // refreshes the label; any other result leaves it unchanged.
            case Contants.USER_RELODIN_CODE:
                switch (resultCode) {
                    case Contants.RESULT_OK:
                        user = PkmbShopApplication.getInstance().getUserBean();
                        mTvMobile.setText("当前账户手机号：" + Utils.replaceString(3, 7, user.getMobile(), "****"));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_mobile_smsCode:
                // The timer starts before sendMobileSMSCode checks isLoading or the user, so the
                // countdown runs even when that call returns without sending.
                myCountDownTimer.start();
                sendMobileSMSCode();
                break;
            case R.id.tv_next:
                mobileValidation();
                break;
            case R.id.tv_new_mobile_smsCode:
                myCountDownTimer.start();
                sendNewMobileSMSCode();
                break;
            case R.id.tv_submit:
                newMobileValidation();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to send an SMS code for the signed-in account. The request carries only the
     * user id, the token and the URL, not a phone number.
     */
    private void sendMobileSMSCode() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        // With no user, isLoading and the overlay stay on. On this path, the only handler branch
        // that clears them is USER_RELOGIN_MSG, reached after sendReLoginMsg.
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_MSGCODE_URL, this, new NetCallback() {
            @Override
            public void onFailure(String code, String errorMsg) {
                // Any queued, still unhandled failure message of this kind is dropped first, so at
                // most one waits in the queue. The null checks cover the handler having been
                // cleared in onDestroy.
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_MOBILE_SMSCODE_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_GET_MOBILE_SMSCODE_FAILURE_MSG;
                // The failure map always carries the keys code and msg, and the handler's failure
                // branch reads both.
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                map.put("msg", errorMsg);
                message.obj = map;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseSuccessful(String result) {
                LogUtil.i(TAG, "sendMobileSMSCode--->" + result);
                // A null body posts nothing, so the handler never sees this response.
                if (result == null) {
                    return;
                }
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_MOBILE_SMSCODE_SUCCESS_MSG);
                    mHandler.sendEmptyMessage(SEND_GET_MOBILE_SMSCODE_SUCCESS_MSG);
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * Checks the SMS code sent to the current number by appending the typed code to the validation
     * URL. On success, SEND_MOBILE_VALIDATION_SUCCESS_MSG moves the screen to the new-number
     * panel.
     */
    private void mobileValidation() {
        if (isLoading) {
            return;
        }
        // isLoading and the overlay are set before the input checks, so every early return for
        // empty input must undo both, as the branch below does.
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        String smsCode = mEtMobileSmsCode.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            isLoading = false;
            mLoadingView.setVisibility(View.GONE);
            ShowUtil.getInstance().showToast(this, "请输入验证码");
            return;
        }
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        // For example, a typed code 123456 gives MANAGE_SYS_BASE_URL + VALIDATE_OLD_PHONE_URL +
        // "123456", with the text appended exactly as typed.
        String url = HttpContants.MANAGE_SYS_BASE_URL + HttpContants.VALIDATE_OLD_PHONE_URL + smsCode;
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), url, this, new NetCallback() {
            @Override
            public void onFailure(String code, String errorMsg) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_MOBILE_VALIDATION_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_MOBILE_VALIDATION_FAILURE_MSG;
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                map.put("msg", errorMsg);
                message.obj = map;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseSuccessful(String result) {
                LogUtil.i(TAG, "mobileValidation--->" + result);
                if (result == null) {
                    return;
                }
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_MOBILE_VALIDATION_SUCCESS_MSG);
                    mHandler.sendEmptyMessage(SEND_MOBILE_VALIDATION_SUCCESS_MSG);
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * Requests an SMS code for the number typed in the new-number field, appended to the URL in
     * the same way as in mobileValidation. On success the handler only shows a toast and keeps the
     * current panel.
     */
    private void sendNewMobileSMSCode() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        String mobile = mEtNewMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            isLoading = false;
            mLoadingView.setVisibility(View.GONE);
            ShowUtil.getInstance().showToast(this, "请输入手机号码");
            return;
        }
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        String url = HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_NEW_MOBILE_MSGCODE_URL + mobile;
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), url, this, new NetCallback() {
            @Override
            public void onFailure(String code, String errorMsg) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_NEW_MOBILE_SMSCODE_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_GET_NEW_MOBILE_SMSCODE_FAILURE_MSG;
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                map.put("msg", errorMsg);
                message.obj = map;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseSuccessful(String result) {
                LogUtil.i(TAG, "sendNewMobileSMSCode--->" + result);
                if (result == null) {
                    return;
                }
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_NEW_MOBILE_SMSCODE_SUCCESS_MSG);
                    mHandler.sendEmptyMessage(SEND_GET_NEW_MOBILE_SMSCODE_SUCCESS_MSG);
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * Submits the new number and its code as a POST form with the keys mobile and smsCode. The
     * number is checked first, so with both fields empty only the number prompt appears.
     */
    private void newMobileValidation() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        String mobile = mEtNewMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            isLoading = false;
            mLoadingView.setVisibility(View.GONE);
            ShowUtil.getInstance().showToast(this, "请输入手机号码");
            return;
        }
        String smsCode = mEtNewMobileSmsCode.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            isLoading = false;
            mLoadingView.setVisibility(View.GONE);
            ShowUtil.getInstance().showToast(this, "请输入验证码");
            return;
        }
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        OkHttpUtils.getInstance().postFormWithHeader(user.getUserId(), user.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.UPDATE_MOBILE_URL, params, this, new NetCallback() {
            @Override
            public void onFailure(String code, String errorMsg) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_MOBILE_UPDATE_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_MOBILE_UPDATE_FAILURE_MSG;
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                map.put("msg", errorMsg);
                message.obj = map;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseSuccessful(String result) {
                LogUtil.i(TAG, "newMobileValidation--->" + result);
                if (result == null) {
                    return;
                }
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_MOBILE_UPDATE_SUCCESS_MSG);
                    mHandler.sendEmptyMessage(SEND_MOBILE_UPDATE_SUCCESS_MSG);
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the outer activity. The activity goes to
     * ActivityBaseHandler and comes back as handleMsg's argument, and the cast there reaches the
     * activity's private fields.
     */
    static class ModifyMobileHandler extends ActivityBaseHandler {

        private ModifyMobileHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            //需要使用到Activity/Fragment中的信息
            ModifyMobileActivity modifyActivity = (ModifyMobileActivity) activity;
            // Every branch clears isLoading and hides the overlay before doing its own work, which
            // is what lets the next button press start a new request.
            switch (msg.what) {
                case SEND_GET_MOBILE_SMSCODE_SUCCESS_MSG:
                    modifyActivity.isLoading = false;
                    modifyActivity.mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity, "验证码已发送!");
                    break;
                case SEND_GET_MOBILE_SMSCODE_FAILURE_MSG:
                case SEND_MOBILE_VALIDATION_FAILURE_MSG:
                case SEND_GET_NEW_MOBILE_SMSCODE_FAILURE_MSG:
                case SEND_MOBILE_UPDATE_FAILURE_MSG:
                    modifyActivity.isLoading = false;
                    modifyActivity.mLoadingView.setVisibility(View.GONE);
                    // The cast is unchecked. It holds because only the four onFailure callbacks
                    // post these codes, and each attaches a String-to-String map.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    ShowUtil.getInstance().showToast(activity, map.get("msg"));
                    // A failure with this exact code, from any of the four requests, resets the
                    // screen to the first panel and clears its step markers, so the user must
                    // confirm the current number again.
                    if (map.get("code").equals("E100016")) {
                        modifyActivity.mMobileValidation.setVisibility(View.VISIBLE);
                        modifyActivity.mNewMobileValidation.setVisibility(View.GONE);
                        modifyActivity.mTvTitle.setText("修改手机号码");
                        modifyActivity.mIvLineOne.setSelected(false);
                        modifyActivity.mIvNewMobileValidation.setSelected(false);
                        modifyActivity.mTvNewMobileValidation.setSelected(false);
                        modifyActivity.mTvNext.setVisibility(View.VISIBLE);
                        modifyActivity.mTvSubmit.setVisibility(View.GONE);
                    }
                    break;
                case SEND_MOBILE_VALIDATION_SUCCESS_MSG:
                    modifyActivity.isLoading = false;
                    modifyActivity.mLoadingView.setVisibility(View.GONE);
                    // Step two: the first panel hides and the new-number panel shows. The first
                    // connector line and the step-two icon and label are marked selected, and Next
                    // gives way to Submit.
                    modifyActivity.mMobileValidation.setVisibility(View.GONE);
                    modifyActivity.mNewMobileValidation.setVisibility(View.VISIBLE);
                    modifyActivity.mTvTitle.setText("验证新手机");
                    modifyActivity.mIvLineOne.setSelected(true);
                    modifyActivity.mIvNewMobileValidation.setSelected(true);
                    modifyActivity.mTvNewMobileValidation.setSelected(true);
                    modifyActivity.mTvNext.setVisibility(View.GONE);
                    modifyActivity.mTvSubmit.setVisibility(View.VISIBLE);
                    break;
                case SEND_GET_NEW_MOBILE_SMSCODE_SUCCESS_MSG:
                    modifyActivity.isLoading = false;
                    modifyActivity.mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity, "验证码已发送!");
                    break;
                case SEND_MOBILE_UPDATE_SUCCESS_MSG:
                    modifyActivity.isLoading = false;
                    modifyActivity.mLoadingView.setVisibility(View.GONE);
                    // Step three shows the success panel and marks every step marker selected.
                    // Submit is hidden, so no button is left for another submit.
                    modifyActivity.mNewMobileValidation.setVisibility(View.GONE);
                    modifyActivity.mMobileUpdateSuccess.setVisibility(View.VISIBLE);
                    modifyActivity.mTvTitle.setText("修改成功");
                    modifyActivity.mIvLineOne.setSelected(true);
                    modifyActivity.mIvLineTwo.setSelected(true);
                    modifyActivity.mIvMobileUpdateSuccess.setSelected(true);
                    modifyActivity.mTvMobileUpdateSuccess.setSelected(true);
                    modifyActivity.mTvSubmit.setVisibility(View.GONE);
                    // The stored user gets the number read from the new-number field at the time
                    // this message is handled, and putUser saves it with the application context.
                    UserBean user = PkmbShopApplication.getInstance().getUserBean();
                    user.setMobile(modifyActivity.mEtNewMobile.getText().toString());
                    PkmbShopApplication.getInstance().putUser(user, modifyActivity.getApplicationContext());
                    break;
                case Contants.USER_RELOGIN_MSG:
                    // session expired, ask the user to log in again
                    modifyActivity.isLoading = false;
                    modifyActivity.mLoadingView.setVisibility(View.GONE);
                    // Starting re-login for result with USER_RELODIN_CODE is what lets
                    // onActivityResult refresh the number label afterwards.
                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);
                    break;
            }
        }
    }

    //验证码计时器
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * An inner class rather than a static one, so onTick and onFinish write straight to the
         * activity's two SMS buttons.
         */
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables both SMS buttons and shows whole seconds left, truncated by
            // integer division: 59400 ms left gives 59400 / 1000 = 59, shown as 59秒.
            mTvMobileSmsCode.setClickable(false);
            mTvMobileSmsCode.setText((millisUntilFinished / 1000) + "秒");
            mTvNewMobileSmsCode.setClickable(false);
            mTvNewMobileSmsCode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // When the minute ends, both buttons get the retry label and become clickable again.
            mTvMobileSmsCode.setText("重新获取");
            mTvMobileSmsCode.setClickable(true);
            mTvNewMobileSmsCode.setText("重新获取");
            mTvNewMobileSmsCode.setClickable(true);
        }
    }
}
