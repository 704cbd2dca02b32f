/*
 * Runs the withdrawal form. It loads the available withdrawal methods from the server, lets the
 * user pick one and fill in that method's account fields, asks the server to compute the
 * withdrawal for the entered amount, then opens WithdrawInputPasswordActivity with everything
 * collected. None of the network callbacks touch views: each stores its parsed result in a field
 * and posts a message, and WithdrawHandler applies it on the handler's thread. After the user
 * stops typing, the amount field is clamped to the balance the caller passed in. Submitting needs
 * two earlier steps: a successful method query, which reveals the method rows, and a picked
 * method, which reveals the submit button.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.PaymentModeBean;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.bean.WithdrawCountBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = WithdrawActivity.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Created as a field so it already exists when init starts the first request. It receives both
     * the method-query and count-request messages, and onDestroy empties its queue.
     */
    private WithdrawHandler mHandler = new WithdrawHandler(this);
    /**
     * Message codes for the outcome of the withdrawal count request. WithdrawHandler handles them
     * next to the shared Contants codes.
     */
    private static final int SEND_COUNT_WITHDRAW_FAILURE_MSG = 1210;
    private static final int SEND_COUNT_WITHDRAW_SUCCESSFUL_MSG = 1211;

    /**
     * Set by the count request's success callback just before SEND_COUNT_WITHDRAW_SUCCESSFUL_MSG
     * is posted. That message's case then puts it into the next screen's intent.
     */
    private WithdrawCountBean mWithdrawCountBean;

    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.et_money)
    EditText mEtMoney;

    @BindView(R.id.ll_to_alipay)
    LinearLayout mLLToAlipay;
    @BindView(R.id.iv_alipay_select)
    ImageView mIvAlipaySelect;
    @BindView(R.id.ll_to_bankcard)
    LinearLayout mLLToBankcard;
    @BindView(R.id.iv_bankcard_select)
    ImageView mIvBankcardSelect;

    @BindView(R.id.ll_alipay_info)
    LinearLayout mLLAlipayInfo;
    @BindView(R.id.et_alipay_account)
    EditText mEtAlipayAccount;
    @BindView(R.id.et_alipay_realname)
    EditText mEtAlipayRealname;

    @BindView(R.id.ll_bankcard_info)
    LinearLayout mLLBankcardInfo;
    @BindView(R.id.et_bankcard_account)
    EditText mEtBankcardAccount;
    @BindView(R.id.et_bankcard_bank)
    EditText mEtBankcardBank;
    @BindView(R.id.et_bankcard_realname)
    EditText mEtBankcardRealname;

    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * Only its size is read. Two or more entries show both method rows; fewer, including none,
     * show only the Alipay row.
     */
    private List<PaymentModeBean> mWithdrawTypeList = new ArrayList<>();

    /**
     * Available balance from the "money" extra, or 0 when the extra is absent. It caps the amount
     * field and supplies the all-money shortcut.
     */
    private float mAllMoney = 0;

    /**
     * Chosen method: -1 before any pick, 0 after tapping the Alipay row, 1 after tapping the bank
     * card row. Submit validation branches on it, and it is forwarded as "withdrawType".
     */
    private int mType = -1;

    @BindView(R.id.rl_loading)
    View mLoadingView;

    /**
     * Stops countWithdraw from sending a second request while one is running. Only the handler's
     * relogin, count-failure and count-success cases clear it.
     */
    private boolean isLoading = false;

    @Override
    protected void initView() {

        findViewById(R.id.ll_back).setOnClickListener(this);

        findViewById(R.id.tv_all_money).setOnClickListener(this);

        findViewById(R.id.ll_to_alipay).setOnClickListener(this);
        findViewById(R.id.ll_to_bankcard).setOnClickListener(this);

        findViewById(R.id.tv_submit).setOnClickListener(this);

        // The clamp is debounced. Each edit cancels the pending check and schedules a new one 600
        // ms later, so the check runs only once the user pauses typing.
        mEtMoney.addTextChangedListener(new TextWatcher() {

            private Handler handler = new Handler();
            private Runnable delayRun;

            {
                delayRun = new Runnable() {
                    @Override
                    public void run() {

                        // 判断非空，只有小数点时也不比较
                        if (TextUtils.isEmpty(mEtMoney.getText()) || ".".contentEquals(mEtMoney.getText())) {
                            return;
                        }
                        // An amount above the balance is replaced by the balance's whole part. For
                        // example, balance 123.45 and input 200 become "123", which passes the
                        // next check because 123 is below 123.45.
                        if (Float.valueOf(mEtMoney.getText().toString()) > mAllMoney) {
                            mEtMoney.setText(String.valueOf((int)mAllMoney));
                            // setText runs afterTextChanged synchronously, which posts delayRun
                            // again. Removing it here drops that redundant recheck of the value
                            // just written.
                            handler.removeCallbacks(delayRun);
                        }

                    }
                };
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 移除等待运行的任务
                if (delayRun != null)
                    handler.removeCallbacks(delayRun);

                handler.postDelayed(delayRun, 600);
            }
        });

    }

    @Override
    protected void init() {

        mTvTitle.setText("提现");

        // The balance is shown exactly as received, while both shortcuts that write into the
        // amount field use only its whole part.
        mAllMoney = getIntent().getFloatExtra("money", 0);

        mTvMoney.setText(String.valueOf(mAllMoney));

        // The query's result decides which method rows the handler shows. On failure, every row
        // and the submit button are hidden, so nothing can be submitted.
        queryWithdrawType();

    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued query or count message so none of them is handled after the activity is
        // destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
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
            case R.id.tv_all_money:
                // Fills in the balance's whole part, so 99.9 becomes "99". That value never
                // exceeds the balance, so the debounced clamp leaves it as is.
                mEtMoney.setText(String.valueOf((int) mAllMoney));
                break;

            // Picking a method shows its check mark and input panel, hides the other method's, and
            // reveals submit, which the query's success had hidden.
            case R.id.ll_to_alipay:
                mType = 0;
                mIvAlipaySelect.setVisibility(View.VISIBLE);
                mLLAlipayInfo.setVisibility(View.VISIBLE);
                mIvBankcardSelect.setVisibility(View.GONE);
                mLLBankcardInfo.setVisibility(View.GONE);

                mTvSubmit.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_to_bankcard:
                mType = 1;
                mIvAlipaySelect.setVisibility(View.GONE);
                mLLAlipayInfo.setVisibility(View.GONE);
                mIvBankcardSelect.setVisibility(View.VISIBLE);
                mLLBankcardInfo.setVisibility(View.VISIBLE);

                mTvSubmit.setVisibility(View.VISIBLE);
                break;

            // Checks run in order, and the first failing one shows a toast and stops: amount, then
            // method, then the chosen method's fields. The other method's fields are never
            // checked.
            case R.id.tv_submit:

                if (TextUtils.isEmpty(mEtMoney.getText()))
                {
                    ShowUtil.getInstance().showToast(WithdrawActivity.this, "请输入提现金额");
                    break;
                }

                if (mType == -1)
                {
                    ShowUtil.getInstance().showToast(WithdrawActivity.this, "请选择提现方式");
                    break;
                }
                if (mType == 0)
                {
                    if (TextUtils.isEmpty(mEtAlipayAccount.getText()))
                    {
                        ShowUtil.getInstance().showToast(WithdrawActivity.this, "请输入到账支付宝账号");
                        break;
                    }
                    if (TextUtils.isEmpty(mEtAlipayRealname.getText()))
                    {
                        ShowUtil.getInstance().showToast(WithdrawActivity.this, "请输入支付宝认证的真实姓名");
                        break;
                    }

                    // A user with no payment password set is sent to CheckMobileActivity instead
                    // of starting the count. A null user skips this gate, and countWithdraw then
                    // takes its relogin path.
                    UserBean user = PkmbShopApplication.getInstance().getUserBean();
                    if (user != null && user.getIsPayPassword() == 0)
                    {
                        Intent intent = new Intent(WithdrawActivity.this, CheckMobileActivity.class);
                        startActivity(intent);
                        break;
                    }

                    countWithdraw();

                }
                else if (mType == 1)
                {
                    if (TextUtils.isEmpty(mEtBankcardAccount.getText()))
                    {
                        ShowUtil.getInstance().showToast(WithdrawActivity.this, "请输入到账银行卡卡号");
                        break;
                    }
                    if (TextUtils.isEmpty(mEtBankcardBank.getText()))
                    {
                        ShowUtil.getInstance().showToast(WithdrawActivity.this, "请输入开户行");
                        break;
                    }
                    if (TextUtils.isEmpty(mEtBankcardRealname.getText()))
                    {
                        ShowUtil.getInstance().showToast(WithdrawActivity.this, "请输入银行卡认证的真实姓名");
                        break;
                    }

                    UserBean user = PkmbShopApplication.getInstance().getUserBean();
                    if (user != null && user.getIsPayPassword() == 0)
                    {
                        Intent intent = new Intent(WithdrawActivity.this, CheckMobileActivity.class);
                        startActivity(intent);
                        break;
                    }

                    countWithdraw();
                }

                break;
        }
    }

    /**
     * 查询提现方式
     */
    private void queryWithdrawType() {

        // Without a logged-in user, the relogin screen opens directly and no request is made.
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);

            return;
        }

        String url = HttpContants.MANAGE_SYS_BASE_URL + HttpContants.WITHDRAW_TYPE_URL;
        OkHttpUtils.getInstance()
                .requestGetWayWithHeader(user.getUserId(), user.getToken(), url, this, new NetCallback() {
                    @Override
                    public void onFailure(String url, String errorMsg) {
                        if (mHandler != null) {
                            mHandler.removeMessages(Contants.LOAD_FAILURE_MSG);
                        }
                        // Clearing any queued LOAD_FAILURE_MSG first keeps at most one failure
                        // message waiting in the queue.
                        Message msg = new Message();
                        msg.what = Contants.LOAD_FAILURE_MSG;
                        msg.obj = errorMsg;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void onResponseSuccessful(String response) {

                        LogUtil.i(TAG, "onResponseSuccessful: " + response);

                        // A null body posts nothing, so the method rows stay as they were.
                        if (response == null) {

                            return;
                        }

                        // The list is assigned before LOAD_SUCCESS_MSG is posted, so the handler
                        // reads the freshly parsed list.
                        mWithdrawTypeList = GetJsonDataUtil.getParseList(response, PaymentModeBean.class);

                        if (mHandler != null) {
                            mHandler.removeMessages(Contants.LOAD_SUCCESS_MSG);
                        }
                        mHandler.sendEmptyMessage(Contants.LOAD_SUCCESS_MSG);

                    }

                    @Override
                    public void onReLogin() {

                        DataUtil.getInstance().sendReLoginMsg(mHandler);
                    }
                });
    }

    /**
     * Asks the server to compute the withdrawal for the typed amount. The result comes back as
     * SEND_COUNT_WITHDRAW_SUCCESSFUL_MSG or SEND_COUNT_WITHDRAW_FAILURE_MSG, and a relogin request
     * goes through DataUtil with this handler.
     */
    private void countWithdraw()
    {
        if (isLoading)
        {
            return;
        }

        // The flag and spinner are set before the user check, so on the null-user path they stay
        // set here and only a handler case clears them.
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);

        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);

            return;
        }

        // The amount text is appended to the path exactly as typed, for example "100" or "99.5".
        String url = HttpContants.MANAGE_SYS_BASE_URL + HttpContants.COUNT_WITHDRAW_URL + mEtMoney.getText().toString();
        OkHttpUtils.getInstance()
                .requestGetWayWithHeader(user.getUserId(), user.getToken(), url, this, new NetCallback() {
                    @Override
                    public void onFailure(String url, String errorMsg) {
                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_COUNT_WITHDRAW_FAILURE_MSG);
                        }
                        Message msg = new Message();
                        msg.what = SEND_COUNT_WITHDRAW_FAILURE_MSG;
                        msg.obj = errorMsg;
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void onResponseSuccessful(String response) {

                        LogUtil.i(TAG, "countWithdraw--->" + response);

                        if (response == null) {

                            return;
                        }

                        mWithdrawCountBean = GetJsonDataUtil.getParesBean(response, WithdrawCountBean.class);

                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_COUNT_WITHDRAW_SUCCESSFUL_MSG);
                        }
                        mHandler.sendEmptyMessage(SEND_COUNT_WITHDRAW_SUCCESSFUL_MSG);

                    }

                    @Override
                    public void onReLogin() {

                        DataUtil.getInstance().sendReLoginMsg(mHandler);
                    }
                });
    }

    /**
     * Static, so it holds no implicit reference to the activity. Each message receives the
     * activity from ActivityBaseHandler and casts it to reach the private fields.
     */
    static class WithdrawHandler extends ActivityBaseHandler {

        private WithdrawHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {

            WithdrawActivity withdrawActivity = (WithdrawActivity) activity;
            switch (msg.what) {
                // 提现方式查询成功
                case Contants.LOAD_SUCCESS_MSG:

                    // Two or more methods show both rows. In both branches the check marks, info
                    // panels and submit start hidden, so the user must tap a method before
                    // submitting.
                    if (withdrawActivity.mWithdrawTypeList.size() >= 2)
                    {
                        withdrawActivity.mLLToAlipay.setVisibility(View.VISIBLE);
                        withdrawActivity.mIvAlipaySelect.setVisibility(View.GONE);
                        withdrawActivity.mLLAlipayInfo.setVisibility(View.GONE);
                        withdrawActivity.mLLToBankcard.setVisibility(View.VISIBLE);
                        withdrawActivity.mIvBankcardSelect.setVisibility(View.GONE);
                        withdrawActivity.mLLBankcardInfo.setVisibility(View.GONE);

                        withdrawActivity.mTvSubmit.setVisibility(View.GONE);
                    }
                    else
                    {
                        // With fewer than two methods, only the Alipay row is offered, and the
                        // bank card row is hidden.
                        withdrawActivity.mLLToAlipay.setVisibility(View.VISIBLE);
                        withdrawActivity.mIvAlipaySelect.setVisibility(View.GONE);
                        withdrawActivity.mLLAlipayInfo.setVisibility(View.GONE);
                        withdrawActivity.mLLToBankcard.setVisibility(View.GONE);
                        withdrawActivity.mIvBankcardSelect.setVisibility(View.GONE);
                        withdrawActivity.mLLBankcardInfo.setVisibility(View.GONE);

                        withdrawActivity.mTvSubmit.setVisibility(View.GONE);
                    }

                    break;

                // 提现方式查询失败
                case Contants.LOAD_FAILURE_MSG:

                    // A failed query hides every method row and submit, leaving nothing selectable
                    // on this screen.
                    withdrawActivity.mLLToAlipay.setVisibility(View.GONE);
                    withdrawActivity.mIvAlipaySelect.setVisibility(View.GONE);
                    withdrawActivity.mLLAlipayInfo.setVisibility(View.GONE);
                    withdrawActivity.mLLToBankcard.setVisibility(View.GONE);
                    withdrawActivity.mIvBankcardSelect.setVisibility(View.GONE);
                    withdrawActivity.mLLBankcardInfo.setVisibility(View.GONE);

                    withdrawActivity.mTvSubmit.setVisibility(View.GONE);

                    break;

                // 需要重新登录
                case Contants.USER_RELOGIN_MSG:

                    // Clears the loading state, since a count request may have set it before
                    // ending in a relogin.
                    withdrawActivity.isLoading = false;
                    withdrawActivity.mLoadingView.setVisibility(View.GONE);

                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);
                    break;

                case SEND_COUNT_WITHDRAW_FAILURE_MSG:

                    withdrawActivity.isLoading = false;
                    withdrawActivity.mLoadingView.setVisibility(View.GONE);

                    // The error text from the network layer is shown directly as the toast.
                    ShowUtil.getInstance().showToast(activity, (String) msg.obj);

                    break;
                case SEND_COUNT_WITHDRAW_SUCCESSFUL_MSG:

                    withdrawActivity.isLoading = false;
                    withdrawActivity.mLoadingView.setVisibility(View.GONE);

                    // Both methods' fields are passed whichever method was chosen. withdrawType
                    // marks which set passed validation, and "money" is the raw amount text.
                    Intent intent = new Intent(activity, WithdrawInputPasswordActivity.class);
                    intent.putExtra("withdrawCount", withdrawActivity.mWithdrawCountBean);
                    intent.putExtra("withdrawType", withdrawActivity.mType);
                    intent.putExtra("money", withdrawActivity.mEtMoney.getText().toString());
                    intent.putExtra("aliAccount", withdrawActivity.mEtAlipayAccount.getText().toString());
                    intent.putExtra("aliRealname", withdrawActivity.mEtAlipayRealname.getText().toString());
                    intent.putExtra("cardnum", withdrawActivity.mEtBankcardAccount.getText().toString());
                    intent.putExtra("bank", withdrawActivity.mEtBankcardBank.getText().toString());
                    intent.putExtra("bankRealname", withdrawActivity.mEtBankcardRealname.getText().toString());

                    withdrawActivity.startActivity(intent);

                    break;

            }

        }
    }

}
