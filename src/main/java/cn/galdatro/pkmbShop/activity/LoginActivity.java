/*
 * Signs a shop account in with a two-step exchange: a GET fetches tokenKey and userKey, then
 * goToLogin AES-encrypts the password with tokenKey and posts it with the name, userKey and a
 * timestamp. The network callbacks change no views. They post messages to mHandler, and
 * LoginHandler hides the loading view, clears isLoading, and then either shows a toast or leaves
 * the screen. isLoading blocks a second submit while a request is in progress. A global layout
 * listener scrolls the form so the submit button stays above the soft keyboard, and onDestroy
 * drops pending handler messages.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;
import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.exception.SystemException;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.AESUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.galdatro.pkmbShop.util.StatusBarUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 登陆页面
 * methods：
 * getContentResourceId      setLayoutId
 * initView                  初始化View
 * init                      初始化数据
 * onDestroy                 销毁
 * login                     登录
 * goToLogin                 在登录的基础上处理 （重用）
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtName;
    private EditText mEtPassword;
    /**
     * Read from the starting intent. When true, a successful login returns RESULT_OK to the caller
     * instead of opening MainActivity in a fresh task.
     */
    private boolean mIsRelogin;
    @BindView(R.id.rl_loading)
    View mLoadingView;

    private String TAG = LoginActivity.class.getSimpleName();
    private ViewTreeObserver.OnGlobalLayoutListener mListener;
    /**
     * Created with this activity and nulled in onDestroy, which is why the success path checks it
     * before obtaining a message.
     */
    private Handler mHandler = new LoginHandler(this);
    private boolean isLoading = false;

    @Override
    protected void initView() {
        RelativeLayout rl_content = findViewById(R.id.rl_content);
        TextView tv_submit = findViewById(R.id.tv_submit);
        mEtPassword = findViewById(R.id.et_password);
        mEtName = findViewById(R.id.et_name);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // The submit button is the view kept visible when the keyboard covers rl_content.
        addLayoutListener(rl_content, tv_submit);
        //修改状态栏颜色
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this, 0);
    }

    @Override
    protected void init() {
        mIsRelogin = getIntent().getBooleanExtra(Contants.IS_RELOGIN, false);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.login_activity_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so no toast or navigation
            // runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                //隐藏键盘
                ShowUtil.hideSoftKeyboard(this);
                login();
                break;
        }
    }

    /**
     * Add a listener to know when the visibility of the key-board changes
     *
     * @param root            The root view
     * @param scrollToViewTag The view to keep visible above the keyboard
     */
    public void addLayoutListener(final View root, final View scrollToViewTag) {

        mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // get root view visible size
                root.getWindowVisibleDisplayFrame(r);

                // Height of the root view below the visible frame; it grows when the keyboard
                // opens.
                int heightDiff = root.getRootView().getHeight() - r.bottom;
                // check if more than a quarter of the screen is covered
                // - then probably keyboard is up
                if (heightDiff > root.getRootView().getHeight() / 4) {
                    // get the location of the view to keep visible
                    int[] locationR = new int[2];
                    scrollToViewTag.getLocationInWindow(locationR);
                    // How far the button's bottom extends past the visible bottom: with the button
                    // top at 1200 and height 120, that is 1200 + 120 - 1100 = 220 pixels to
                    // scroll. The location already includes earlier scrolling, so a later layout
                    // pass yields about zero instead of scrolling again.
                    int desired = locationR[1] + scrollToViewTag.getHeight() - r.bottom;
                    root.scrollBy(0, desired);
                } else {
                    // keyboard probably just became hidden
                    root.scrollTo(0, 0);
                }
            }
        };
        // Observe global layout changes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
    }

    /**
     * desc:登录
     */
    private void login() {
        // Set before validation so that a second tap is ignored. Each early return below must
        // clear it and hide the loading view; the network paths leave that to LoginHandler.
        if (isLoading) {
            return;
        }
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        String loginName = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ShowUtil.getInstance().showToast(getApplicationContext(), "请输入正确的登陆名！");
            isLoading = false;
            mLoadingView.setVisibility(View.GONE);
            return;
        }
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ShowUtil.getInstance().showToast(getApplicationContext(), "请输入正确的密码！");
            isLoading = false;
            mLoadingView.setVisibility(View.GONE);
            return;
        }
        // This first request only fetches keys; the credentials are not sent until goToLogin.
        OkHttpUtils.getInstance().requestGetWay(
                HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_DYN_SK_URL,
                this,
                new NetCallback() {
                    @Override
                    public void onFailure(String type, String errorMsg) {
                        String msg = errorMsg;
                        // An empty type selects a generic message; otherwise the error text from
                        // the request layer is shown as it is.
                        if (type.equals("")) {
                            msg = "网络不稳定，请稍后再试！";
                        }
                        //发送消息给Handler
                        ShowUtil.getInstance().sendToast(mHandler, msg);
                    }

                    @Override
                    public void onResponseSuccessful(String response) {
                        //响应成功
                        LogUtil.i(TAG, "login--->" + response);
                        if (response == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString yields an empty string for a missing key, and that value
                            // is passed on unchanged.
                            String tokenKey = jsonObject.optString("tokenKey");
                            String userKey = jsonObject.optString("userKey");
                            goToLogin(tokenKey, userKey, loginName, password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowUtil.getInstance().sendToast(mHandler, "网络不稳定，请稍后再试！");
                        }
                    }

                    @Override
                    public void onReLogin() {
                    }
                });

    }

    /**
     * desc:登录的请求
     *
     * @param loginName
     * @param password
     */
    private void goToLogin(String tokenKey, String userKey, String loginName, String password) {
        //加密密码，
        //aes加密
        String aesData = null;
        try {
            // A SystemException leaves aesData null, which the next check turns into a toast.
            aesData = AESUtil.aesEncode(password, tokenKey);
        } catch (SystemException e) {
            e.printStackTrace();
        }
        if (aesData == null) {
            ShowUtil.getInstance().sendToast(mHandler, "网络不稳定，请稍后再试！");
            return;
        }
        //封装数据
        HashMap<String, String> headMap_new = new HashMap<>();
        headMap_new.put("password", aesData);
        // Milliseconds since the epoch, sent as a decimal string.
        headMap_new.put("timestamp", System.currentTimeMillis() + "");
        headMap_new.put("userKey", userKey);
        headMap_new.put("userName", loginName);

        //请求登录接口
        OkHttpUtils.getInstance().postForm(
                HttpContants.MANAGE_SYS_BASE_URL + HttpContants.USER_LOGIN_URL,
                headMap_new,
                this,
                new NetCallback() {
                    @Override
                    public void onFailure(String type, String errorMsg) {
                        //请求失败
                        LogUtil.i(TAG, "onFailure: " + errorMsg);
                        String msg = errorMsg;
                        if (type.equals("")) {
                            msg = "网络不稳定，请稍后再试";
                        }
                        //发送消息给Handler
                        ShowUtil.getInstance().sendToast(mHandler, msg);
                    }

                    @Override
                    public void onResponseSuccessful(String response) {
                        //响应成功
                        LogUtil.i(TAG, "goToLogin--->" + response);
                        if (response == null) return;
                        try {
                            // Parsing here makes malformed text fail with a JSONException and a
                            // toast before GetJsonDataUtil sees it.
                            JSONObject jsonObject = new JSONObject(response);
                            UserBean user = GetJsonDataUtil.getUser(jsonObject.toString());
                            if (user != null) {
                                // Status 0 is the only case that logs in. Status 1, 2 and any
                                // other value only show a toast, and status 2 is split by whether
                                // shopTempId is empty.
                                if (user.getStatus() == 0) {
                                    //正常在用的账号
                                    JPushInterface.setAlias(
                                            LoginActivity.this.getApplicationContext(),
                                            100,
                                            "shop" + user.getShopId());
                                    // The user is stored before the success message is posted, so
                                    // it is in place before the handler navigates.
                                    PkmbShopApplication.getInstance().putUser(user, getApplicationContext());
                                    //发送登录成功消息给Handler
                                    if (mHandler != null) {
                                        Message message = mHandler.obtainMessage(Contants.SEND_LOGIN_SUCCESSFUL_MSG);
                                        mHandler.sendMessage(message);
                                    }
                                } else if (user.getStatus() == 1) {
                                    //已经禁用的账号
                                    ShowUtil.getInstance().sendToast(mHandler, "该账号已禁用");
                                } else if (user.getStatus() == 2 && TextUtils.isEmpty((user.getShopTempId()))) {
                                    //没申请商家入驻
                                    ShowUtil.getInstance().sendToast(mHandler, "该账号没申请商家入驻");
                                } else if (user.getStatus() == 2 && !TextUtils.isEmpty((user.getShopTempId()))) {
                                    //正在申请的账号
                                    ShowUtil.getInstance().sendToast(mHandler, "您的商家入驻正在审核中");
                                } else {
                                    ShowUtil.getInstance().sendToast(mHandler, "该账号无法登录");
                                }
                            } else {
                                ShowUtil.getInstance().sendToast(mHandler, "网络不稳定，请稍后再试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowUtil.getInstance().sendToast(mHandler, "网络不稳定，请稍后再试");
                        }
                    }

                    @Override
                    public void onReLogin() {
                    }
                });
    }

    /**
     * Runs on the handler's looper and receives the activity as currentActivity. Both branches
     * clear isLoading and hide the loading view, which ends the request started by login.
     */
    static class LoginHandler extends ActivityBaseHandler {

        public LoginHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity currentActivity) {

            LoginActivity loginActivity = (LoginActivity) currentActivity;
            switch (msg.what) {
                case Contants.SEND_LOGIN_SUCCESSFUL_MSG:
                    //登录成功
                    loginActivity.isLoading = false;
                    loginActivity.mLoadingView.setVisibility(View.GONE);
                    if (loginActivity.mIsRelogin) {
                        loginActivity.setResult(Contants.RESULT_OK);
                        loginActivity.finish();
                    } else {
                        Intent intent = new Intent(loginActivity.getApplicationContext(), MainActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity in the task, so pressing
                        // back from MainActivity does not return to login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        loginActivity.startActivity(intent);
                        loginActivity.finish();
                    }
                    break;
                case Contants.SEND_TOAST_MSG:
                    //提示消息
                    ShowUtil.getInstance().showToast(
                            loginActivity.getApplicationContext(),
                            (String) msg.obj);
                    loginActivity.isLoading = false;
                    loginActivity.mLoadingView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
