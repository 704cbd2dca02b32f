/*
 * Keeps the logged-in merchant user in memory for the whole process and tracks whether any
 * activity is visible. On onCreate it restores the user from the JSON string stored under
 * Contants.USER_JSON and registers itself for activity lifecycle callbacks. Other code reads the
 * user through getInstance().getUserBean() and replaces it with one of the two putUser overloads.
 * Of the lifecycle callbacks, only start and stop do work: they count started activities and
 * broadcast leaveApp when the count falls to zero. They broadcast back2App when the count rises
 * again after such a fall.
 */
package cn.galdatro.pkmbShop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.SpUtils;

/**
 * 描述：应用入口，保存登录的用户，并在应用进入后台、回到前台时发出广播
 */
public class PkmbShopApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned only in onCreate, so getInstance returns null for any caller that runs before
     * Application.onCreate.
     */
    private static PkmbShopApplication sInstance;
    private UserBean mUser;
    // 正在显示的Activity数量
    private int mStartedCount = 0;
    // 已进入后台
    private boolean mInBackground = false;

    public static PkmbShopApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 读取上次登录保存的用户
        mUser = GetJsonDataUtil.getUser(SpUtils.getString(this, Contants.USER_JSON));
        // Registering this object is what makes onActivityStarted and onActivityStopped below run
        // for every activity of the app.
        registerActivityLifecycleCallbacks(this);
    }

    public UserBean getUserBean() {
        return mUser;
    }

    /**
     * 只改内存中的用户
     */
    public void putUser(UserBean user) {
        mUser = user;
    }

    /**
     * 改内存中的用户，并保存下来，重启后仍然登录
     */
    public void putUser(UserBean user, Context context) {
        // The saved value is what the next onCreate reads back.
        mUser = user;
        SpUtils.putString(context, Contants.USER_JSON, user == null ? null : GetJsonDataUtil.toJson(user));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the count before this start. On first launch the count is 0 but
        // mInBackground is false, so no back2App is sent. After Home, a stop takes the count 1 to
        // 0 and sets the flag, so the next start sends back2App.
        if (mStartedCount++ == 0 && mInBackground) {
            mInBackground = false;
            sendBroadcast(new Intent("cn.galdatro.pkmbshop.back2App"));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops. The count
        // goes 1, 2, 1 and never reaches zero, so switching screens sends no leaveApp.
        if (--mStartedCount == 0) {
            mInBackground = true;
            sendBroadcast(new Intent("cn.galdatro.pkmbshop.leaveApp"));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
