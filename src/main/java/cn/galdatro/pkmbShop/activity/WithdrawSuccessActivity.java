/*
 * Shows the withdrawal success screen: init sets the title, and the back control finishes the
 * activity.
 */
package cn.galdatro.pkmbShop.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.R;

/**
 * 提现成功页面
 */
public class WithdrawSuccessActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }


    @Override
    protected void init() {
        mTvTitle.setText("提现成功");
    }

    @Override
    public void onClick(View v) {
        // Only the back control gets this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_withdraw_success;
    }
}
