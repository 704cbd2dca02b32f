/*
 * Base for normal activities, built as a fixed template. onCreate sets the layout returned by
 * getContentResourceId and binds the ButterKnife fields. It then calls initView and then init, so
 * bound views are already set in both.
 */
package cn.galdatro.pkmbShop.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * 描述：页面基类
 * getContentResourceId      布局
 * initView                  初始化View
 * init                      初始化数据
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResourceId());
        ButterKnife.bind(this);
        initView();
        init();
    }

    protected abstract int getContentResourceId();

    protected abstract void initView();

    protected abstract void init();
}
