package cn.galdatro.pkmbShop.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 描述：主线程的Handler，弱引用持有Activity，Activity销毁后不再处理消息
 */
public abstract class ActivityBaseHandler extends Handler {

    private final WeakReference<Activity> mActivity;

    public ActivityBaseHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (activity != null && !activity.isDestroyed()) {
            handleMsg(msg, activity);
        }
    }

    protected abstract void handleMsg(Message msg, Activity activity);
}
