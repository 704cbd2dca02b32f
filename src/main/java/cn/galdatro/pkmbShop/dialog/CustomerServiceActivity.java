/*
 * Shows a customer-service dialog that fills its image view with the service QR drawable. Its size
 * is derived from the display width, and touching outside closes it.
 */
package cn.galdatro.pkmbShop.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.R;

public class CustomerServiceActivity extends BaseDialogActivity{
    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.iv)
    ImageView mIv;

    @Override
    protected int setRootResID() {
        return R.layout.dialog_customer_service;
    }

    @Override
    protected float setAlph() {
        return -1f;
    }

    @Override
    protected boolean isFinishOnTouchOutside() {
        return true;
    }

    @Override
    protected int setWidth() {
        // Width is 80% of the display width, truncated to an int; a 1080-pixel display gives 864.
        return (int) (mDisplay.getWidth() * 0.80);
    }

    @Override
    protected int setHeight() {
        // Height keeps a 3:4 width-to-height shape from the same truncated width: 864 * 4 / 3 =
        // 1152, with the multiply done before the integer divide.
        return ((int) (mDisplay.getWidth() * 0.80)) * 4 / 3;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The cast requires the image view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIv.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mIv.setLayoutParams(lp);
        mIv.setImageResource(R.drawable.service_qr);
    }

    @Override
    protected int setX() {
        return 0;
    }

    @Override
    protected int setY() {
        return 0;
    }
}
