/*
 * Confirm-only dialog for printing an order: its single OK button returns Contants.RESULT_OK to
 * the caller and closes it, and touching outside does not dismiss it.
 */
package cn.galdatro.pkmbShop.dialog;

import android.view.View;

import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.contants.Contants;

public class PrintOrderDialogActivity extends BaseDialogActivity implements View.OnClickListener{
    @Override
    protected int setWidth() {
        return (int) (mDisplay.getWidth() * 0.80);
    }

    @Override
    protected int setHeight() {
        // Height is 40% of the display width, for example 432 pixels beside an 864-pixel width on
        // a 1080-wide display.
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
        return R.layout.dialog_print_order_confirm;
    }

    @Override
    public void onClick(View v) {
        // Only the OK id is handled; any other click falls through the switch with no effect.
        switch (v.getId()){
            case R.id.tv_ok:
                setResult(Contants.RESULT_OK);
                finish();
                break;
        }
    }
}
