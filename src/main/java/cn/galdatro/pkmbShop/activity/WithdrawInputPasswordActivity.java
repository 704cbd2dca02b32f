/*
 * Collects a withdrawal password and submits the withdrawal in two network steps: a GET fetches a
 * tokenKey and userKey, then the typed password is AES-encoded with that tokenKey and posted with
 * the amount and account fields. init reads the amounts and payout details from the launching
 * intent and shows them. Network callbacks do not touch the views; they post messages to the
 * static handler. The handler clears the loading flag and overlay, then shows a toast, opens the
 * relogin screen, or opens the success page and finishes. isLoading blocks repeat submission until
 * one of those messages arrives.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.bean.WithdrawCountBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.exception.SystemException;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.AESUtil;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入提现密码页面
 */
public class WithdrawInputPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the request and response bodies that are logged in both callbacks.
     */
    private String TAG = WithdrawInputPasswordActivity.class.getSimpleName();

    /**
     * Message codes for the handler's switch; they must differ from each other and from
     * Contants.USER_RELOGIN_MSG, which the same switch handles.
     */
    private static final int SEND_ADD_WITHDRAW_SUCCESSFUL_MSG = 1211;
    private static final int SEND_ADD_WITHDRAW_FAILURE_MSG = 1210;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_commission)
    TextView mTvCommission;
    @BindView(R.id.tv_feeRate)
    TextView mTvFeeRate;
    @BindView(R.id.et_login_password)
    TextView mEtLoginPassword;
    @BindView(R.id.rl_loading)
    View mLoadingView;

    /**
     * Every callback and failure path reports through this handler, so all view and navigation
     * changes are made in handleMsg.
     */
    private WithdrawInputPasswodHandler mHandler = new WithdrawInputPasswodHandler(this);
    /**
     * Set true in submitWithdraw and set back to false only in handleMsg, in each of its three
     * cases.
     */
    private boolean isLoading = false; // 是否正在请求

    /**
     * These three values are for display only; none of them is sent in the request.
     */
    private float mAccountMoney; // 到账总额
    private float mCommission; // 手续费
    private float mFeeRate; // 手续费率

    /**
     * 0 means Alipay and 1 means bank card; any other value sends only the common fields.
     */
    private int mType; // 提现类型
    private String mMoney; // 提现金额
    private String mAliAccount; // 支付宝账号
    private String mAliRealname; // 支付宝真实姓名
    private String mCardnum; // 银行卡号
    private String mBank; // 开户行
    private String mBankRealname; // 银行卡真实姓名

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_withdraw_input_password;
    }

    @Override
    protected void init() {
        // The launching screen must put a WithdrawCountBean under "withdrawCount"; if it is
        // missing, the next line fails on null.
        WithdrawCountBean withdrawCountBean = (WithdrawCountBean) getIntent().getSerializableExtra("withdrawCount");
        mAccountMoney = withdrawCountBean.getAccountMoney();
        mCommission = withdrawCountBean.getCommission();
        mFeeRate = withdrawCountBean.getFeeRate();

        // With no "withdrawType" extra the default 0 selects the Alipay fields.
        mType = getIntent().getIntExtra("withdrawType", 0);
        mMoney = getIntent().getStringExtra("money");
        mAliAccount = getIntent().getStringExtra("aliAccount");
        mAliRealname = getIntent().getStringExtra("aliRealname");
        mCardnum = getIntent().getStringExtra("cardnum");
        mBank = getIntent().getStringExtra("bank");
        mBankRealname = getIntent().getStringExtra("bankRealname");


        mTvTitle.setText("输入密码");
        mTvMoney.setText(String.valueOf(mAccountMoney));
        // The float is appended as is, so a commission of 2.0f shows as "¥ 2.0".
        mTvCommission.setText("¥ " + mCommission);
        // The fee rate is stored as a fraction; 0.5f becomes 50.0f and shows as "50.0%".
        mTvFeeRate.setText((mFeeRate * 100) + "%");
    }

    /**
     * Static, so the handler holds no hidden reference to the activity; ActivityBaseHandler passes
     * the activity into handleMsg, which casts it back.
     */
    static class WithdrawInputPasswodHandler extends ActivityBaseHandler {

        private WithdrawInputPasswodHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            WithdrawInputPasswordActivity withdrawInputPasswordActivity = (WithdrawInputPasswordActivity) activity;
            switch (msg.what) {
                // Each case first clears isLoading and hides the overlay, so the submit button
                // works again.
                case Contants.USER_RELOGIN_MSG:
                    withdrawInputPasswordActivity.isLoading=false;
                    withdrawInputPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    // Opened with a request code, but onActivityResult below adds nothing beyond
                    // super, so the user must submit again after logging in.
                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);

                    break;
                case SEND_ADD_WITHDRAW_FAILURE_MSG:
                    withdrawInputPasswordActivity.isLoading=false;
                    withdrawInputPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity, (String) msg.obj);
                    break;
                case SEND_ADD_WITHDRAW_SUCCESSFUL_MSG:
                    withdrawInputPasswordActivity.isLoading=false;
                    withdrawInputPasswordActivity.mLoadingView.setVisibility(View.GONE);
                    // The success page opens and this screen finishes, so going back does not
                    // return to the password form.
                    withdrawInputPasswordActivity.startActivity(new Intent(activity.getApplicationContext(), WithdrawSuccessActivity.class));
                    withdrawInputPasswordActivity.finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                submitWithdraw();
                break;
        }
    }

    private void submitWithdraw() {
        // Taps while a request is still open are ignored.
        if (isLoading) {
            return;
        }

        // Only emptiness is checked; the server judges whether the password is correct.
        if (TextUtils.isEmpty(mEtLoginPassword.getText())) {
            ShowUtil.getInstance().showToast(this, "请输入交易密码");
            return;
        }

        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);

        // Step one gets a fresh tokenKey and userKey; the password cannot be encoded until these
        // arrive.
        OkHttpUtils.getInstance().requestGetWay(HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_DYN_SK_URL,
                this, new NetCallback() {

                    @Override
                    public void onFailure(String code, String msg) {
                        if (mHandler != null) {
                            // Removes any queued failure message, so only the latest error text is
                            // shown.
                            mHandler.removeMessages(SEND_ADD_WITHDRAW_FAILURE_MSG);
                        }
                        Message message = new Message();
                        message.what = SEND_ADD_WITHDRAW_FAILURE_MSG;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponseSuccessful(String body) {
                        LogUtil.i(TAG, "submitWithdraw--->" + body);
                        if (body == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(body);

                            // optString returns an empty string for an absent key, and that value
                            // is passed on unchanged.
                            String tokenKey = jsonObject.optString("tokenKey");
                            String userKey = jsonObject.optString("userKey");

                            // Step two runs only after step one has returned a body that parses as
                            // JSON.
                            addWithdraw(tokenKey, userKey);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON is shown to the user as a generic
                            // network error.
                            mHandler.sendMessage(mHandler.obtainMessage(SEND_ADD_WITHDRAW_FAILURE_MSG, "网络不稳定，请稍后再试"));
                        }

                    }

                    @Override
                    public void onReLogin() {
                        // A session the server rejects is sent to the handler's relogin case.
                        DataUtil.getInstance().sendReLoginMsg(mHandler);
                    }
                });
    }

    private void addWithdraw(String tokenKey, String userKey) {
        // Without a logged-in user there is no user id or token for the request headers, so the
        // relogin path is taken.
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }
        String payPassword = null;
        try {
            // The password is encrypted with the tokenKey from step one. A SystemException leaves
            // payPassword null, and the check below turns that into an error toast.
            payPassword = AESUtil.aesEncode(mEtLoginPassword.getText().toString(), tokenKey);
        } catch (SystemException e) {
            e.printStackTrace();
        }

        if (payPassword == null) {
            mHandler.sendMessage(mHandler.obtainMessage(SEND_ADD_WITHDRAW_FAILURE_MSG, "网络不稳定，请稍后再试"));
            return;
        }

        // Fields that both payout types send; each type then adds its own name and account fields.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("money", mMoney);
        paramMap.put("payPassword", payPassword);
        paramMap.put("userKey", userKey);
        // The type is sent as a string, so 1 becomes "1".
        paramMap.put("withdrawalType", "" + mType);
        // 0: 支付宝, 1: 银行卡
        if (mType == 0) {
            paramMap.put("name", mAliRealname);
            paramMap.put("aliAccount", mAliAccount);
        } else if (mType == 1) {
            paramMap.put("name", mBankRealname);
            paramMap.put("bank", mBank);
            paramMap.put("cardnum", mCardnum);
        }
        // The user id and token are sent as request headers, and the field map is posted as JSON.
        OkHttpUtils.getInstance().postJsonWithHeader(user.getUserId(), user.getToken(),
                HttpContants.MANAGE_SYS_BASE_URL + HttpContants.ADD_WITHDRAW_URL, paramMap, this, new NetCallback() {

                    @Override
                    public void onFailure(String code, String msg) {
                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_ADD_WITHDRAW_FAILURE_MSG);
                        }
                        Message message = new Message();
                        message.what = SEND_ADD_WITHDRAW_FAILURE_MSG;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponseSuccessful(String body) {
                        LogUtil.i(TAG, "addWithdraw--->" + body);
                        if (body == null) {
                            return;
                        }
                        // The body's content is not checked; any non-null body counts as success.
                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_ADD_WITHDRAW_SUCCESSFUL_MSG);
                        }
                        mHandler.sendEmptyMessage(SEND_ADD_WITHDRAW_SUCCESSFUL_MSG);
                    }

                    @Override
                    public void onReLogin() {
                        DataUtil.getInstance().sendReLoginMsg(mHandler);
                    }
                });

    }
}
