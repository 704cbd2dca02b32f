package cn.galdatro.pkmbShop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.galdatro.pkmbShop.util.NetUtils;

/**
 * 描述：网络变化的广播，断网和联网时通知监听者
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private NetworkChangeLinstener mLinstener;

    public void setNetworkChangeLinstener(NetworkChangeLinstener linstener) {
        mLinstener = linstener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mLinstener == null) {
            return;
        }
        if (NetUtils.getNetWorkState(context) == -1) {
            mLinstener.onNetDisConnRefreshData();
        } else {
            mLinstener.onNetConnRefreshData();
        }
    }

    public interface NetworkChangeLinstener {
        void onNetDisConnRefreshData();

        void onNetConnRefreshData();
    }
}
