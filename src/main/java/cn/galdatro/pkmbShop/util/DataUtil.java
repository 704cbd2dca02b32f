package cn.galdatro.pkmbShop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.callback.LogoutListener;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.receiver.NetworkConnectChangedReceiver;

/**
 * 描述：重新登录、退出登录、网络监听等公共操作
 */
public class DataUtil {
    private static final DataUtil sInstance = new DataUtil();
    private LogoutListener mLogoutListener;

    public static DataUtil getInstance() {
        return sInstance;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 打开登录页，登录成功后以 Contants.RESULT_OK 返回 requestCode
     */
    public void startReloginActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(Contants.IS_RELOGIN, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public void sendReLoginMsg(Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(Contants.USER_RELOGIN_MSG);
        }
    }

    public void showToast(Context context, String msg) {
        ShowUtil.getInstance().showToast(context, msg);
    }

    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    public void sendLogoutMsg() {
        if (mLogoutListener != null) {
            mLogoutListener.onLogout();
        }
    }

    public void registerNetwork(NetworkConnectChangedReceiver receiver, Context context,
                                NetworkConnectChangedReceiver.NetworkChangeLinstener linstener) {
        receiver.setNetworkChangeLinstener(linstener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterNetwork(Context context, NetworkConnectChangedReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
