/*
 * Lets the user type a pickup code and opens VerifyActivity with it under Contants.CODE if the
 * trimmed text is not empty; empty input only shows a toast. The views are filled by
 * InputCodeActivity_ViewBinding and must be bound before initView attaches the click listener to
 * mTvSubmit.
 */
package cn.galdatro.pkmbShop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.util.ShowUtil;

/**
 * desc: 输入提货码
 */

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mTvTitle.setText("到店自提核销");
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_input_code;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            sumbitCode();
        }
    }

    private void sumbitCode() {
        String trim = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ShowUtil.getInstance().showToast(this, getString(R.string.sweep_content4));
            return;
        }
        Intent intent = new Intent(this, VerifyActivity.class);
        // This screen is not finished, so returning from verification shows the entered code
        // again.
        intent.putExtra(Contants.CODE, trim);
        startActivity(intent);
    }
}
