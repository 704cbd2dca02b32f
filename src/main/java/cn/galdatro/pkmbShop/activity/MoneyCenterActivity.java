/*
 * Shows the account balance passed in by the opening screen and links to the funds detail and
 * withdrawal screens. The balance arrives as the float extra "money" and is forwarded unchanged to
 * WithdrawActivity, while the right-hand title opens MoneyLogActivity.
 */
package cn.galdatro.pkmbShop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.R;

/**
 * 资金中心
 */

public class MoneyCenterActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right_title)
    TextView mTvRightTitle;
    @BindView(R.id.tv_money)
    TextView mTvMoney;

    /**
     * 账户余额
     */
    private float money;

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTvRightTitle.setOnClickListener(this);
        findViewById(R.id.rl_withdrawal).setOnClickListener(this);
    }

    @Override
    protected void init() {
        mTvTitle.setText("资金中心");
        mTvRightTitle.setText("资金明细");

        // A missing extra gives 0.00F, which String.valueOf shows as "0.0". A value of 12.5F shows
        // as "12.5".
        money = getIntent().getFloatExtra("money", 0.00F);
        mTvMoney.setText(String.valueOf(money));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_withdrawal:
                Intent intent = new Intent(MoneyCenterActivity.this, WithdrawActivity.class);
                // Passes the balance under the same "money" key that init reads.
                intent.putExtra("money", this.money);
                startActivity(intent);
                break;
            case R.id.tv_right_title:
                startActivity(new Intent(this, MoneyLogActivity.class));
                break;
        }
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_money_center;
    }
}
