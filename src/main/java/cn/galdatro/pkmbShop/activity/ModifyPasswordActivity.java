/*
 * Lets a logged-in user change the login password with an SMS code. Tapping the code button starts
 * a 60-second countdown and requests a code. Submitting checks the four inputs, fetches a one-time
 * key pair, encrypts the new password with tokenKey and posts it with the SMS code and userKey.
 * Network callbacks report results by posting Message codes to ModifyPasswordHandle, which resets
 * the shared isLoading flag and loading view, shows toasts and, after a successful change, logs
 * the user out. A missing user sends the user to the relogin screen, whose result is checked again
 * in onActivityResult.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.exception.SystemException;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.AESUtil;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.galdatro.pkmbShop.util.SpUtils;
import cn.galdatro.pkmbShop.util.StatusBarUtil;
import cn.galdatro.pkmbShop.util.Utils;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.et_mobile_smsCode)
    EditText mEtMobileSmsCode;
    @BindView(R.id.tv_mobile_smsCode)
    TextView mTvMobileSmsCode;
    @BindView(R.id.et_new_password)
    EditText mEtNewPassword;
    @BindView(R.id.et_new_password_sure)
    EditText mEtNewPasswordSure;
    @BindView(R.id.tv_submit)
    TextView mTvSubmint;
    @BindView(R.id.rl_loading)
    View mLoadingView;

    private String TAG = ModifyPasswordActivity.class.getSimpleName();

    /**
     * Receives every result and relogin message. It is set to null in onDestroy, so each sender
     * checks it for null before posting.
     */
    private ModifyPasswordHandle mHandler = new ModifyPasswordHandle(this);

    /**
     * Runs 60,000 ms in total with a 1,000 ms step. It is cancelled in onDestroy so onTick and
     * onFinish stop writing to the button.
     */
    private final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);

    /**
     * These are Message.what codes handled in ModifyPasswordHandle. The failure codes of both
     * requests share one branch, which toasts msg.obj.
     */
    private static final int SEND_DELAY_LOGOUT_MSG = 1210;

    private static final int SEND_GET_MSGCODE_FAILURE_MSG = 1310;

    private static final int SEND_GET_MSGCODE_SUCCESS_MSG = 1311;

    private static final int SEND_PASSWORD_UPDATE_FAILURE_MSG = 1410;

    private static final int SEND_PASSWORD_UPDATE_SUCCESS_MSG = 1411;

    /**
     * Set to true when either request starts and reset to false only by handler branches, so a
     * second tap on the code or submit button is ignored while a request is out.
     */
    private boolean isLoading = false;

    @Override
    protected void initView() {
        // The activity handles all three clicks itself, and onClick dispatches on the view id.
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTvMobileSmsCode.setOnClickListener(this);
        mTvSubmint.setOnClickListener(this);

        //设置浅色状态栏
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(
                R.color.white), 0);
    }

    @Override
    protected void init() {
        mTvTitle.setText("修改登录密码");

        // Without a stored user the relogin screen opens for a result with USER_RELODIN_CODE, and
        // onActivityResult repeats this same check when it returns.
        if (PkmbShopApplication.getInstance().getUserBean() == null) {
            DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
        } else {
            UserBean user = PkmbShopApplication.getInstance().getUserBean();
            mTvMobile.setText("当前账户手机号：" + Utils.replaceString(3, 7, user.getMobile(), "****"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myCountDownTimer.cancel();
        if (mHandler != null) {
            // A logout still waiting after a password change runs now, so leaving early keeps it.
            if (mHandler.hasMessages(SEND_DELAY_LOGOUT_MSG)) {
                mHandler.handleMsg(mHandler.obtainMessage(SEND_DELAY_LOGOUT_MSG), this);
            }
            // Drops pending messages, so nothing runs against a destroyed activity. With the field
            // null, late callbacks skip posting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新登录返回
        if (requestCode == Contants.USER_RELODIN_CODE && resultCode == Contants.RESULT_OK) {
            // Only a return from relogin with Contants.RESULT_OK is handled. If the user is still
            // absent, relogin opens again; otherwise the phone line is filled as in init.
            if (PkmbShopApplication.getInstance().getUserBean() == null) {
                DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
            } else {
                UserBean user = PkmbShopApplication.getInstance().getUserBean();
                mTvMobile.setText("当前账户手机号：" + Utils.replaceString(3, 7, user.getMobile(), "****"));
            }
        }
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_mobile_smsCode:
                // The countdown starts before the request, so onTick keeps the button unclickable
                // for the 60 seconds.
                myCountDownTimer.start();
                sendMobileSMSCode();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendMobileSMSCode() {
        // Returns early while another request is pending. Otherwise it sets the flag and shows the
        // loading view, which a handler branch later hides.
        if (isLoading) return;
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        // Sends the user id and token as headers. Each callback posts to mHandler rather than
        // changing the screen itself.
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_MSGCODE_URL, this, new NetCallback() {
            @Override
            public void onFailure(String info, String errcode) {
                if (mHandler != null) {
                    // Removing any queued message with this code first keeps at most one pending
                    // code failure, and errcode becomes the toast text.
                    mHandler.removeMessages(SEND_GET_MSGCODE_FAILURE_MSG);
                    Message msg = new Message();
                    msg.what = SEND_GET_MSGCODE_FAILURE_MSG;
                    msg.obj = errcode;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponseSuccessful(String result) {
                LogUtil.i(TAG, "sendMobileSMSCode--->" + result);
                if (result == null) return;
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_MSGCODE_SUCCESS_MSG);
                    mHandler.sendEmptyMessage(SEND_GET_MSGCODE_SUCCESS_MSG);
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    private void submit() {
        // Each check below shows a toast and returns at the first gap, in this order: SMS code,
        // new password, confirmation, then equality. None of these checks sets isLoading.
        if (isLoading) return;

        if (TextUtils.isEmpty(mEtMobileSmsCode.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(mEtNewPassword.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入新密码");
            return;
        }

        if (TextUtils.isEmpty(mEtNewPasswordSure.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请确认新密码");
            return;
        }

        // TextUtils.equals compares the two texts, so for example "abc1" against "abc2" stops
        // here.
        if (!TextUtils.equals(mEtNewPassword.getText().toString(), mEtNewPasswordSure.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "两次密码不一致");
            return;
        }
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        // This first step is a GET without user headers that returns the key pair. The password is
        // posted only in modifyPassword, which is called from this request's success callback.
        OkHttpUtils.getInstance().requestGetWay(HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_DYN_SK_URL, this, new NetCallback() {
            @Override
            public void onFailure(String info, String errcode) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_PASSWORD_UPDATE_FAILURE_MSG);
                    Message msg = new Message();
                    msg.what = SEND_PASSWORD_UPDATE_FAILURE_MSG;
                    msg.obj = errcode;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponseSuccessful(String result) {
                // 响应中含有密钥，不写入日志
                LogUtil.i(TAG, "submit--->");

                if (result == null) return;
                try {
                    JSONObject jb = new JSONObject(result);
                    // optString yields an empty string for a missing key instead of throwing, so
                    // only a body that is not a JSON object reaches the catch.
                    String tokenKey = jb.optString("tokenKey");
                    String userKey = jb.optString("userKey");
                    modifyPassword(tokenKey, userKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mHandler != null) {
                        // A parse failure is reported through the same failure branch, which
                        // clears the loading state.
                        mHandler.sendMessage(mHandler.obtainMessage(SEND_PASSWORD_UPDATE_FAILURE_MSG, "网络不稳定，请稍后再试"));
                    }
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    private void modifyPassword(String tokenKey, String userKey) {
        // The user is read again here because the header needs the current id and token.
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        String newPassword = null;
        try {
            // tokenKey from the key response encrypts the typed password. A SystemException is
            // only printed, which leaves newPassword null.
            newPassword = AESUtil.aesEncode(mEtNewPassword.getText().toString(), tokenKey);
        } catch (SystemException e) {
            e.printStackTrace();
        }
        // If encryption fails, nothing is sent and the failure is shown.
        if (newPassword == null) {
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(SEND_PASSWORD_UPDATE_FAILURE_MSG, "网络不稳定，请稍后再试"));
            }
            return;
        }

        // The form carries the SMS code as typed, the encrypted password, and userKey unchanged
        // from the key response.
        Map<String, String> params = new HashMap<>();
        params.put("smsCode", mEtMobileSmsCode.getText().toString());
        params.put("newPassword", newPassword);
        params.put("userKey", userKey);
        OkHttpUtils.getInstance().postFormWithHeader(user.getUserId(), user.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.UPDATE_LOGIN_PASSWORD_URL, params, this, new NetCallback() {
            @Override
            public void onFailure(String info, String errcode) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_PASSWORD_UPDATE_FAILURE_MSG);
                    Message msg = new Message();
                    msg.what = SEND_PASSWORD_UPDATE_FAILURE_MSG;
                    msg.obj = errcode;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponseSuccessful(String result) {
                LogUtil.i(TAG, "modifyPassword--->" + result);
                if (result == null) return;
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_PASSWORD_UPDATE_SUCCESS_MSG);
                    mHandler.sendEmptyMessage(SEND_PASSWORD_UPDATE_SUCCESS_MSG);
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * Handles every posted result. Each branch casts the given activity to reach its private
     * fields. Every branch except the delayed logout hides the loading view and clears isLoading,
     * so the buttons work again.
     */
    static class ModifyPasswordHandle extends ActivityBaseHandler {

        private ModifyPasswordHandle(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            ModifyPasswordActivity modifyPasswordActivity = (ModifyPasswordActivity) activity;
            switch (msg.what) {
                case SEND_GET_MSGCODE_SUCCESS_MSG:
                    modifyPasswordActivity.isLoading = false;
                    modifyPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity, "验证码已发送!");
                    break;
                case SEND_GET_MSGCODE_FAILURE_MSG:
                case SEND_PASSWORD_UPDATE_FAILURE_MSG:
                    modifyPasswordActivity.isLoading = false;
                    modifyPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity, (String) msg.obj);
                    break;
                case SEND_PASSWORD_UPDATE_SUCCESS_MSG:
                    modifyPasswordActivity.isLoading = false;
                    modifyPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity, "密码修改成功");
                    if (modifyPasswordActivity.mHandler != null) {
                        // The 1,500 ms delay leaves the success toast on screen before logout, and
                        // onDestroy runs this message at once if the activity closes first.
                        modifyPasswordActivity.mHandler.sendEmptyMessageDelayed(SEND_DELAY_LOGOUT_MSG, 1500);
                    }
                    break;
                case SEND_DELAY_LOGOUT_MSG:
                    //清空全局user实体
                    PkmbShopApplication.getInstance().putUser(null);
                    // The stored user info is cleared before the login screen starts and the
                    // logout notice goes out, and then this screen finishes.
                    SpUtils.clearUserInfo(modifyPasswordActivity.getApplicationContext());
                    Intent intent = new Intent(modifyPasswordActivity.getApplicationContext(), LoginActivity.class);
                    modifyPasswordActivity.startActivity(intent);
                    //发送退出登录的通知
                    DataUtil.getInstance().sendLogoutMsg();
                    modifyPasswordActivity.finish();
                    break;
                // 需要重新登录
                case Contants.USER_RELOGIN_MSG:
                    modifyPasswordActivity.isLoading = false;
                    modifyPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    // Opens relogin with the same request code that onActivityResult checks.
                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);
                    break;
            }
        }
    }

    /**
     * Drives the text and clickability of the SMS-code button.
     */
    private class MyCountDownTimer extends CountDownTimer {
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvMobileSmsCode.setClickable(false);
            // Integer division floors the remaining time, so 42,800 ms shows "42秒".
            mTvMobileSmsCode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button text resets and the button can be tapped again.
            mTvMobileSmsCode.setText("重新获取");
            mTvMobileSmsCode.setClickable(true);
        }
    }

}
