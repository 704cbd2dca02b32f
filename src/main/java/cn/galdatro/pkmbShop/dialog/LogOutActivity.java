/*
 * Confirmation dialog for logging out. Cancel only closes it. Confirm clears the user held by the
 * application object and the user info saved through SpUtils, starts the login screen, sends a
 * logout message through DataUtil and then finishes. Touching outside does not dismiss it, so the
 * two buttons are its exits.
 */
package cn.galdatro.pkmbShop.dialog;

import android.content.Intent;
import android.view.View;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.SpUtils;

public class LogOutActivity extends BaseDialogActivity implements View.OnClickListener {
    @Override
    protected int setWidth() {
        return (int) (mDisplay.getWidth() * 0.80);
    }

    @Override
    protected int setHeight() {
        // Height is 40% of the display width, not of its height, so a 1080-wide display gives an
        // 864 by 432 box.
        return (int) (mDisplay.getWidth() * 0.40);
    }

    @Override
    protected float setAlph() {
        return -1f;
    }

    @Override
    protected boolean isFinishOnTouchOutside() {
        return false;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_cannel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setX() {
        return 0;
    }

    @Override
    protected int setY() {
        return 0;
    }

    @Override
    protected int setRootResID() {
        return R.layout.log_out_dialog_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cannel:
                finish();
                break;
            case R.id.tv_ok:
                //退出登录，清除用户信息
                PkmbShopApplication.getInstance().putUser(null);
                // Both the in-memory user and the saved user info are cleared before the login
                // screen is opened.
                SpUtils.clearUserInfo(getApplicationContext());
                //跳转至登录界面
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                DataUtil.getInstance().sendLogoutMsg();
                finish();
                break;
        }
    }
}
