package cn.galdatro.pkmbShop.util;

import android.util.Log;

/**
 * 描述：日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
