package cn.galdatro.pkmbShop.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.galdatro.pkmbShop.contants.Contants;

/**
 * 描述：提示、键盘、尺寸换算
 */
public class ShowUtil {
    private static final ShowUtil sInstance = new ShowUtil();

    public static ShowUtil getInstance() {
        return sInstance;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从子线程发提示：交给 Handler 处理 Contants.SEND_TOAST_MSG
     */
    public void sendToast(Handler handler, String msg) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(Contants.SEND_TOAST_MSG, msg));
        }
    }

    public static void showKeyboard(Activity activity, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (imm == null || view == null) {
            return;
        }
        if (isShow) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        showKeyboard(activity, false);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
