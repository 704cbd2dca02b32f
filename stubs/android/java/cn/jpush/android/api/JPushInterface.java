/*
 * Stand-in for the push service's client (JPush), which can't be had here: it only keeps the
 * alias the app sets. A push that arrives is the broadcast
 * cn.galdatro.pkmbshop.notify.message.arrived.printOrder, which the main screen handles.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String sAlias;

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static String getAlias() {
        return sAlias;
    }
}
