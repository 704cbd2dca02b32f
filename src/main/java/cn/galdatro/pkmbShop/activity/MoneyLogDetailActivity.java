/*
 * Shows one money-log row passed in by MoneyLogActivity, choosing the visible rows by its flag and
 * log type. A flag of "4" shows the withdrawal rows (received amount, commission, channel) and
 * calls the time the application time. Any other flag shows the log type row and hides and empties
 * the withdrawal rows.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.MoneyLogBean;
import cn.galdatro.pkmbShop.util.StatusBarUtil;

/**
 * 资金明细详情页
 */
public class MoneyLogDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_flag_name)
    TextView mTvFlagName;//标记名称
    @BindView(R.id.tv_money)
    TextView mTvMoney;//改变的金额
    @BindView(R.id.ll_log_type)
    LinearLayout mLLLogType;//流水标识位布局
    @BindView(R.id.tv_log_type)
    TextView mTvLogType;//流水标识位
    @BindView(R.id.tv_time_title)
    TextView mTvTimeTitle;//时间名称
    @BindView(R.id.tv_time)
    TextView mTvTime;//创建时间
    @BindView(R.id.ll_money_realy)
    LinearLayout mLLMoneyRealy;//提现金额布局
    @BindView(R.id.tv_money_realy)
    TextView mTvMoneyRealy;//提现金额
    @BindView(R.id.ll_commission)
    LinearLayout mLLCommission;//提现手续费布局
    @BindView(R.id.tv_commission)
    TextView mTvCommission;//提现手续费
    @BindView(R.id.ll_withdraw)
    LinearLayout mLLWithdraw;//提现通道布局
    @BindView(R.id.tv_withdraw)
    TextView mTvWithdraw;//提现通道
    @BindView(R.id.tv_real_money)
    TextView mTvRealMoney;//金额
    @BindView(R.id.tv_remark)
    TextView mTvRemark;//备注
    @BindView(R.id.tv_order_id)
    TextView mTvOrderId;//订单号
    @BindView(R.id.tv_title)
    TextView mTvTitle;//标题栏文案

    /**
     * Read once in init from the "listBean" extra written by MoneyLogActivity.onClick(int).
     */
    private MoneyLogBean.ListBean mListBean;//资金明细条目的Bean

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_money_log_detail;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        // 设置状态栏文字色值
        StatusBarUtil.setLightMode(this);
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    @Override
    protected void init() {
        mListBean = (MoneyLogBean.ListBean) getIntent().getSerializableExtra("listBean");

        mTvTitle.setText("明细");
        // The remark is shown both as the heading and in the remark row.
        mTvFlagName.setText(mListBean.getRemark());

        // Log type "0" marks money coming in and gets a plus sign; every other value gets a minus
        // sign.
        if (mListBean.getLogType().equals("0")) {
            mTvMoney.setText("+" + mListBean.getMoney());
        } else {
            mTvMoney.setText("-" + mListBean.getMoney());
        }

        // Flag "4" selects the withdrawal layout; the other branch hides those rows and blanks
        // their text, so the screen shows one of the two layouts.
        if (mListBean.getFlag().equals("4")) {
            mLLLogType.setVisibility(View.GONE);
            mTvLogType.setText("");

            mLLMoneyRealy.setVisibility(View.VISIBLE);
            mTvMoneyRealy.setText("¥ " + mListBean.getAccountMoney());

            mLLCommission.setVisibility(View.VISIBLE);
            mTvCommission.setText("¥ " + mListBean.getCommission());

            mTvTimeTitle.setText("申请时间");

            mLLWithdraw.setVisibility(View.VISIBLE);
            // Withdrawal type 0 selects the first channel label; any other value shows the
            // bank-card label.
            mTvWithdraw.setText(mListBean.getWithdrawalType()==0?"支付宝":"银行卡");
        } else {
            mLLLogType.setVisibility(View.VISIBLE);
            mTvLogType.setText(mListBean.getLogTypeDict());

            mLLMoneyRealy.setVisibility(View.GONE);
            mTvMoneyRealy.setText("");

            mLLCommission.setVisibility(View.GONE);
            mTvCommission.setText("");

            mTvTimeTitle.setText("时间");

            mLLWithdraw.setVisibility(View.GONE);
            mTvWithdraw.setText("");
        }

        // These rows are filled the same way for every flag; the order id row shows the row's id
        // field.
        mTvTime.setText(mListBean.getCreateTime());

        mTvOrderId.setText(mListBean.getId());
        mTvRealMoney.setText(String.valueOf(mListBean.getRealMoney()));
        mTvRemark.setText(mListBean.getRemark());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
