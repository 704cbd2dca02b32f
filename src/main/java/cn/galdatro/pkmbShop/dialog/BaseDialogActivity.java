/*
 * Base for activities shown as dialogs. onCreate inflates setRootResID and binds ButterKnife. It
 * then applies the subclass's window size, offset, alpha and outside-touch choice to the window
 * attributes before calling initView and initData.
 */
package cn.galdatro.pkmbShop.dialog;

import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * 描述：对话框样式页面的基类，窗口大小、位置、透明度由子类给出
 * 宽高为0时包裹内容，透明度小于0时不改
 */
public abstract class BaseDialogActivity extends AppCompatActivity {

    protected Display mDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setRootResID());
        ButterKnife.bind(this);

        // Set before initView, so subclasses can size the window from the screen.
        mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width = setWidth();
        int height = setHeight();
        // Only 0 is mapped. Other values such as MATCH_PARENT pass through unchanged, and an exact
        // size of 0 px cannot be requested.
        params.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        params.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        params.x = setX();
        params.y = setY();
        float alpha = setAlph();
        // A negative return such as -1 leaves the theme's alpha untouched.
        if (alpha >= 0) {
            params.alpha = alpha;
        }
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(isFinishOnTouchOutside());

        initView();
        initData();
    }

    protected abstract int setRootResID();

    protected abstract int setWidth();

    protected abstract int setHeight();

    protected abstract int setX();

    protected abstract int setY();

    protected abstract float setAlph();

    protected abstract boolean isFinishOnTouchOutside();

    protected abstract void initView();

    protected abstract void initData();
}
