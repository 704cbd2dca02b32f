/*
 * Collects a six-part pay password in six input fields and sends it to the server to set or reset
 * the user's pay password, using two requests in a row. The focus and text listeners share the
 * `index` field. Focusing a field clears it and records its position, typing into it moves focus
 * to the next field, and a filled sixth field enables submit. `submit` fetches `tokenKey` and
 * `userKey`, then `modifyPassword` AES-encodes the joined password with `tokenKey` and posts it
 * along with `userKey`. Network callbacks post messages to `SetPayPasswordHandle`, which updates
 * the UI, saves the user's flag and closes the screen 1500 ms after a success.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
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
import cn.galdatro.pkmbShop.exception.SystemException;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.AESUtil;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.galdatro.pkmbShop.util.StatusBarUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {
    /**
     * Message codes used only by this screen; `handleMsg` also handles the relogin code and the
     * local code 5000, which closes the screen.
     */
    private static final int SEND_PASSWORD_UPDATE_FAILURE_MSG = 1410;
    private static final int SEND_PASSWORD_UPDATE_SUCCESS_MSG = 1411;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_1)
    EditText mEt1;
    @BindView(R.id.et_2)
    EditText mEt2;
    @BindView(R.id.et_3)
    EditText mEt3;
    @BindView(R.id.et_4)
    EditText mEt4;
    @BindView(R.id.et_5)
    EditText mEt5;
    @BindView(R.id.et_6)
    EditText mEt6;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.rl_loading)
    View mLoadingView;
    /**
     * Position (1 to 6) of the field that last gained focus. One `TextWatcher` serves all six
     * fields and its `Editable` doesn't say which field changed, so `afterTextChanged` relies on
     * this value. While it is 0, before any field is focused, typing does nothing.
     */
    private int index = 0;

    /**
     * Built with this activity, which is what lets `handleMsg` cast its `activity` argument back
     * to `SetPayPasswordActivity`.
     */
    private SetPayPasswordHandle mHandler = new SetPayPasswordHandle(this);

    /**
     * Turns network callback results into UI changes. The callbacks post messages to it instead of
     * touching views directly.
     */
    static class SetPayPasswordHandle extends ActivityBaseHandler {

        private SetPayPasswordHandle(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            SetPayPasswordActivity setPayPasswordActivity = (SetPayPasswordActivity) activity;
            switch (msg.what) {
                case Contants.USER_RELOGIN_MSG:
                    setPayPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);
                    break;
                case SEND_PASSWORD_UPDATE_FAILURE_MSG:
                    setPayPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    String message = (String) msg.obj;
                    ShowUtil.getInstance().showToast(activity, message);
                    break;
                case SEND_PASSWORD_UPDATE_SUCCESS_MSG:
                    setPayPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    UserBean userBean = PkmbShopApplication.getInstance().getUserBean();
                    // The flag is read before the next line sets it to 1. So the toast tells a
                    // first set (flag 0) from a reset (any other value) by the state before this
                    // update, and `putUser` then saves the new flag.
                    ShowUtil.getInstance().showToast(activity, userBean.getIsPayPassword() == 0 ? "设置交易密码成功" : "重置交易密码成功");
                    userBean.setIsPayPassword(1);
                    PkmbShopApplication.getInstance().putUser(userBean, activity);
                    // Closing is deferred: message 5000 comes back after 1500 ms and its case
                    // calls `finish`, so the toast is seen before the screen goes.
                    setPayPasswordActivity.mHandler.sendEmptyMessageDelayed(5000, 1500L);
                    break;
                case 5000:
                    setPayPasswordActivity.finish();
                    break;
            }
        }
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        mEt1.setOnFocusChangeListener(this);
        mEt2.setOnFocusChangeListener(this);
        mEt3.setOnFocusChangeListener(this);
        mEt4.setOnFocusChangeListener(this);
        mEt5.setOnFocusChangeListener(this);
        mEt6.setOnFocusChangeListener(this);

        // The same watcher is added to every field; see `index` for how it tells them apart.
        mEt1.addTextChangedListener(this);
        mEt2.addTextChangedListener(this);
        mEt3.addTextChangedListener(this);
        mEt4.addTextChangedListener(this);
        mEt5.addTextChangedListener(this);
        mEt6.addTextChangedListener(this);

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);

    }

    @Override
    protected void init() {
        UserBean userBean = PkmbShopApplication.getInstance().getUserBean();
        // Flag 0 shows the set title and any other value the reset title, matching the toast
        // chosen on success.
        mTvTitle.setText(userBean.getIsPayPassword() == 0 ? "设置交易密码" : "重置交易密码");

        // Submit starts disabled and at half opacity (alpha 127 of 255). Only case 6 of
        // `afterTextChanged` restores it to 255 and makes it clickable.
        mTvSubmit.setClickable(false);
        mTvSubmit.getBackground().setAlpha(127);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_1:
                if (hasFocus) {
                    index = 1;
                    mEt1.setText("");
                    mTvSubmit.setClickable(false);
                    mTvSubmit.getBackground().setAlpha(127);
                }
                break;
            case R.id.et_2:
                if (hasFocus) {
                    index = 2;
                    mEt2.setText("");
                    mTvSubmit.setClickable(false);
                    mTvSubmit.getBackground().setAlpha(127);
                }
                break;
            case R.id.et_3:
                if (hasFocus) {
                    index = 3;
                    mEt3.setText("");
                    mTvSubmit.setClickable(false);
                    mTvSubmit.getBackground().setAlpha(127);
                }
                break;
            case R.id.et_4:
                if (hasFocus) {
                    index = 4;
                    mEt4.setText("");
                    mTvSubmit.setClickable(false);
                    mTvSubmit.getBackground().setAlpha(127);
                }
                break;
            case R.id.et_5:
                if (hasFocus) {
                    index = 5;
                    mEt5.setText("");
                    mTvSubmit.setClickable(false);
                    mTvSubmit.getBackground().setAlpha(127);
                }
                break;
            case R.id.et_6:
                if (hasFocus) {
                    index = 6;
                    mEt6.setText("");
                    mTvSubmit.setClickable(false);
                    mTvSubmit.getBackground().setAlpha(127);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (index) {
            case 1:
                if (!TextUtils.isEmpty(s)) {
                    // Fields are made focusable first because `requestFocus` does nothing on a
                    // view that can't take focus.
                    mEt2.setFocusable(true);
                    mEt2.setFocusableInTouchMode(true);
                    mEt2.requestFocus();
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(s)) {
                    mEt3.setFocusable(true);
                    mEt3.setFocusableInTouchMode(true);
                    mEt3.requestFocus();
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(s)) {
                    mEt4.setFocusable(true);
                    mEt4.setFocusableInTouchMode(true);
                    mEt4.requestFocus();
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(s)) {
                    mEt5.setFocusable(true);
                    mEt5.setFocusableInTouchMode(true);
                    mEt5.requestFocus();
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(s)) {
                    mEt6.setFocusable(true);
                    mEt6.setFocusableInTouchMode(true);
                    mEt6.requestFocus();
                }
                break;
            case 6:
                // The five earlier fields are checked as well, because tapping back into any of
                // them clears it even after the sixth is filled.
                if (!TextUtils.isEmpty(mEt1.getText())
                        && !TextUtils.isEmpty(mEt2.getText())
                        && !TextUtils.isEmpty(mEt3.getText())
                        && !TextUtils.isEmpty(mEt4.getText())
                        && !TextUtils.isEmpty(mEt5.getText())
                        && !TextUtils.isEmpty(s)) {
                    mTvSubmit.setClickable(true);
                    mTvSubmit.getBackground().setAlpha(255);
                    // Moving focus to the container leaves no field focused, so tapping `et_6`
                    // again fires its focus handler and clears it. Then the keyboard is hidden.
                    findViewById(R.id.ll_et_group).setFocusable(true);
                    findViewById(R.id.ll_et_group).setFocusableInTouchMode(true);
                    findViewById(R.id.ll_et_group).requestFocus();

                    ShowUtil.showKeyboard(this, false);
                }
                break;
        }
    }

    /**
     * Checks positions in order, so the toast names the first empty one, for example position 3
     * when only the first two are filled.
     */
    private void submit() {
        mLoadingView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mEt1.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入第1位交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEt2.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入第2位交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEt3.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入第3位交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEt4.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入第4位交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEt5.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入第5位交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEt6.getText().toString())) {
            ShowUtil.getInstance().showToast(this, "请输入第6位交易密码");
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // First request, a GET to `GET_DYN_SK_URL`. Its success callback reads the keys needed to
        // encode and send the password.
        OkHttpUtils.getInstance().requestGetWay(HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_DYN_SK_URL, this, new NetCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Drops any failure message still queued before posting this one, so a single
                // toast shows the latest error.
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_PASSWORD_UPDATE_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_PASSWORD_UPDATE_FAILURE_MSG;
                message.obj = errorMessage;
                mHandler.sendMessage(message);
            }

            @Override
            public void onReLogin() {

            }

            @Override
            public void onResponseSuccessful(String response) {
                // the response carries the encryption key, so it is not logged
                LogUtil.i(TAG, "submit--->response received");
                if (response == null) {
                    return;
                }
                // A body that isn't valid JSON is only printed, and `modifyPassword` is not
                // called.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String tokenKey = jsonObject.optString("tokenKey");
                    String userKey = jsonObject.optString("userKey");
                    modifyPassword(tokenKey, userKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step, reached only from the first request's success callback with the keys it
     * returned. Nothing is sent if no user is stored.
     */
    private void modifyPassword(String tokenKey, String userKey) {
        UserBean userBean = PkmbShopApplication.getInstance().getUserBean();
        if (userBean == null) {
            return;
        }
        // The empty strings force each `Editable` into text, joined in field order. For example,
        // fields 1 to 6 holding 1,2,3,4,5,6 give "123456".
        String passWord = mEt1.getText() + "" + mEt2.getText() + "" + mEt3.getText()
                + "" + mEt4.getText() + "" + mEt5.getText() + "" + mEt6.getText();
        String oldTempString = null;
        try {
            // Encoded with `tokenKey` from the first response. If `aesEncode` throws, the value
            // stays null and the method returns without posting.
            oldTempString = AESUtil.aesEncode(passWord, tokenKey);
        } catch (SystemException e) {
            e.printStackTrace();
        }
        if (oldTempString == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Only the encoded password and `userKey` go in the body; the user id and token go to
        // `postJsonWithHeader` separately.
        map.put("newPayPassword", oldTempString);
        map.put("userKey", userKey);
        OkHttpUtils.getInstance().postJsonWithHeader(userBean.getUserId(), userBean.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.UPDATE_PAY_PASSWORD_URL, map, this, new NetCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_PASSWORD_UPDATE_FAILURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_PASSWORD_UPDATE_FAILURE_MSG;
                message.obj = errorMessage;
                mHandler.sendMessage(message);
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }

            @Override
            public void onResponseSuccessful(String response) {
                LogUtil.i(TAG, "modifyPassword--->" + response);
                if (response == null) {
                    return;
                }
                // The body isn't parsed: any non-null response counts as success and triggers the
                // success message.
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_PASSWORD_UPDATE_SUCCESS_MSG);
                }
                mHandler.sendEmptyMessage(SEND_PASSWORD_UPDATE_SUCCESS_MSG);
            }
        });
    }
}
