package cn.galdatro.pkmbShop.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galdatro.pkmbShop.contants.Contants;

/**
 * 描述：本地保存的键值
 */
public class SpUtils {
    private static final String SP_NAME = "pkmbShop";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存时返回 null
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /**
     * value 为 null 时删除
     */
    public static void putString(Context context, String key, String value) {
        if (value == null) {
            sp(context).edit().remove(key).apply();
        } else {
            sp(context).edit().putString(key, value).apply();
        }
    }

    public static void clearUserInfo(Context context) {
        putString(context, Contants.USER_JSON, null);
    }
}
