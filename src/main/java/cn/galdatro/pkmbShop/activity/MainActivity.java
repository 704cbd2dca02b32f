/*
 * Runs the shop's main screen: a two-tab host plus a loop that polls the server for unprinted
 * orders and prints them. Every step of the loop passes through mHandler. A
 * SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG message runs queryNotPrintOrder, whose callback posts a
 * success or failure message. On success with orders, it plays a sound and then either prints the
 * orders one at a time over Bluetooth or opens PrintOrderDialogActivity. Afterwards, or on failure
 * or an empty list, the next poll is queued, 10 s later or at once. Printed order ids are cached
 * through SpUtils until the server acknowledges them, and broadcasts restart or cancel polling.
 */
package cn.galdatro.pkmbShop.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.AppVersionBean;
import cn.galdatro.pkmbShop.bean.OrderBean;
import cn.galdatro.pkmbShop.bean.Tab;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.callback.ConnectBluetoothCallBack;
import cn.galdatro.pkmbShop.callback.LogoutListener;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.dialog.PrintOrderDialogActivity;
import cn.galdatro.pkmbShop.dialog.UpDateDialog;
import cn.galdatro.pkmbShop.fragment.MineFragment;
import cn.galdatro.pkmbShop.fragment.WorkFragment;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.BluetoothUtil;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.PrintUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.galdatro.pkmbShop.util.SpUtils;
import cn.galdatro.pkmbShop.util.Utils;
import cn.galdatro.pkmbShop.widget.FragmentTabHost;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：主页面
 */
public class MainActivity extends BaseActivity {
    /**
     * Set to true in onRequestPermissionsResult when any storage permission is denied, and read
     * there right away to choose between a toast and the version request.
     */
    boolean hasePermissionDismiss = false;

    // 提示音播放的时间(这里的时间最好跟提示音时间一致)
    private static final int PLAYER_STOP_VOICE_TIME = 2500;
    // 获取未打印订单的刷新时间(10s)
    private static final int GET_PRINT_ORDER_LIST_REFRESH_TIME = 10 * 1000;

    /**
     * Each code is a case in MainHandler.handleMsg, alongside Contants.USER_RELOGIN_MSG, so all of
     * them must stay distinct or the switch will not compile.
     */
    private static final int SEND_QRCODE_MSG = 1610;  //二维码返回的Msg
    private static final int SEND_GET_PRINT_ORDER_LIST_FAILURE_MSG = 1410;   //请求订单结果 - 失败
    private static final int SEND_GET_PRINT_ORDER_LIST_SUCCESSFUL_MSG = 1411;   //请求订单结果 - 成功
    private static final int SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG = 1412;  //定时重新请求订单
    private static final int SEND_PLAYER_STOP_VOICE_MSG = 1413;  //定时关闭提示音
    /**
     * Used as a request code for startActivityForResult and matched in onActivityResult, not sent
     * as a handler message.
     */
    private static final int SHOW_PRINT_ORDDER_DIALOG = 1810; //显示打印订单Activity
    /**
     * Message whose obj carries the parsed AppVersionBean from getVersino.
     */
    private static final int SEND_VERSION_MSG = 10000;

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Polling, the step from one printed order to the next, toasts and dialogs all go through this
     * handler, so handleMsg does that work in one place instead of in network or worker-thread
     * callbacks.
     */
    private MainHandler mHandler = new MainHandler(this);
    private LayoutInflater mInflater;
    private FragmentTabHost mTabhost;
    /**
     * List order is tab index: index 0 (work) opens without a login check, and every later index
     * is guarded in initTab.
     */
    private List<Tab> mTabs = new ArrayList<>();
    /**
     * Replaced by each successful query. printOrder walks this list by index, so no refresh
     * message is queued while a batch prints.
     */
    private OrderBean mOrderBean; // 未打印的订单
    /**
     * One player is reused for every notification sound. It is released and set to null in
     * onDestroy, which is why playVoice checks for null.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * True from printOrder(0) until the batch ends or a print fails with IOException. While it is
     * true, the broadcasts do not restart polling, because printOrder restarts it itself.
     */
    private boolean isPrint = false;

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_main;
    }


    @Override
    protected void initView() {
        initTab();
    }

    @Override
    protected void init() {
        // With no logged-in user, the relogin screen is opened for a result, and polling starts
        // from onActivityResult once login succeeds.
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
        } else {
            // 请求获取未打印的订单
            LogUtil.i(TAG, "timer start");
            // Any queued refresh is removed before sending a new one, so only one poll chain
            // exists. For example, if a delayed refresh is queued 10 s ahead and an immediate one
            // is sent without removal, both would run queries. The same pattern is used everywhere
            // polling restarts.
            if (mHandler != null) {
                mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
            }
            mHandler.sendEmptyMessage(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
        }

        // 自动连接上次的蓝牙设备
        String deviceAddress = SpUtils.getString(this, "device_address");
        // A reconnect is tried only when an address was stored by an earlier connection. A failed
        // reconnect is ignored here.
        if (deviceAddress != null) {
            // 有以前的缓存
            BluetoothDevice bluetoothDevice = BluetoothUtil.getInstance().getRemoteDevice(deviceAddress);
            BluetoothUtil.getInstance().connectDevice(this, bluetoothDevice, new ConnectBluetoothCallBack() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onConnectFail() {

                }

                @Override
                public void onConnectSuccess(BluetoothDevice bluetoothDevice) {
                    // Announces the connection through a broadcast so other components can react
                    // to it.
                    Intent intent = new Intent();
                    intent.setAction("cn.galdatro.pkmbshop.connect.bluetooth.action.success");
                    sendBroadcast(intent);
                }
            });
        }

        // 退出登录时关闭主页
        DataUtil.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                finish();
            }
        });

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.galdatro.pkmbshop.notify.message.arrived.printOrder");// 通知栏来通知消息
        filter.addAction("cn.galdatro.pkmbshop.back2App");
        filter.addAction("cn.galdatro.pkmbshop.leaveApp");
        registerReceiver(mReceiver, filter);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The sound plays even during printing; only the new fetch is skipped.
                case "cn.galdatro.pkmbshop.notify.message.arrived.printOrder":// 通知栏来通知消息
                    LogUtil.i(TAG, "cn.galdatro.pkmbshop.notify.message.arrived.printOrder");
                    // 收到新的消息,播放提示音
                    playVoice();
                    if (isPrint) {//正在打印
                        return;
                    }
                    // 并请求获取未打印的订单
                    if (mHandler != null) {
                        mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                    }
                    mHandler.sendEmptyMessage(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                    break;
                // Returning to the foreground polls at once instead of waiting for a delayed
                // refresh.
                case "cn.galdatro.pkmbshop.back2App": // 从后台回到前台
                    if (isPrint) {//正在打印，打印完会继续请求
                        return;
                    }
                    if (mHandler != null) {
                        mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                    }
                    mHandler.sendEmptyMessage(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                    break;
                // Leaving the app only cancels queued refreshes; the back2App action starts
                // polling again.
                case "cn.galdatro.pkmbshop.leaveApp": // 离开App
                    if (mHandler != null) {
                        mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initTab() {
        Tab workTab = new Tab(WorkFragment.class, R.string.work, R.drawable.tab_work);
        Tab mineTab = new Tab(MineFragment.class, R.string.mine, R.drawable.tab_mine);
        mTabs.add(workTab);
        mTabs.add(mineTab);

        mInflater = LayoutInflater.from(this);
        mTabhost = this.findViewById(android.R.id.tabhost);
        // setup is called before any addTab, binding the host to the fragment manager and the
        // R.id.realtabcontent container.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        for (Tab tab : mTabs) {
            // The tab tag is the title string. onActivityResult reads the current tag back to find
            // that tab's fragment with findFragmentByTag.
            TabHost.TabSpec tabSpec = mTabhost.newTabSpec(getString(tab.getTitle()));
            tabSpec.setIndicator(buildIndicator(tab));
            mTabhost.addTab(tabSpec, tab.getFragment(), null);
        }

        mTabhost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        mTabhost.setCurrentTab(0);

        // Index 0 keeps the default switching. Every other tab's click is replaced by a listener
        // that opens LoginActivity and stays on the current tab when no user is logged in.
        for (int i = 0; i < mTabs.size(); i++) {
            final int finalI = i;
            if (i != 0) {
                mTabhost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PkmbShopApplication.getInstance().getUserBean() == null) {
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        } else {
                            // 选项卡响应动作
                            mTabhost.setCurrentTab(finalI);
                        }
                    }
                });

            }
        }
    }

    private View buildIndicator(Tab tab) {

        // Inflated with no parent because the tab host attaches the indicator view itself when the
        // tab is added.
        View view = mInflater.inflate(R.layout.tab_indicator, null);
        ImageView iconTab = view.findViewById(R.id.icon_tab);
        TextView textView = view.findViewById(R.id.txt_indicator);
        iconTab.setImageResource(tab.getIcon());
        textView.setText(tab.getTitle());
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume, so the version request and the notification prompt
        // repeat each time the screen returns.
        checkPermission();
        checkNotifySetting();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Set to null after release so playVoice sees that no player is left.
        mPlayer.release();
        mPlayer = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Contants.USER_RELODIN_CODE:
                // Only a successful relogin restarts polling; a cancelled one leaves it stopped.
                if (resultCode != Contants.RESULT_OK) {
                    return;
                }
                LogUtil.i(TAG, "timer start");
                //登录成功后，重新请求未打印的订单
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                }
                mHandler.sendEmptyMessage(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);

                break;
            case 66:
                if (resultCode != Contants.RESULT_OK) {
                    return;
                }
                // Results for codes 66 and 77 are forwarded to the fragment on the current tab.
                // The casts need the work tab to be current for 66 and the mine tab to be current
                // for 77.
                String currentTabTag = mTabhost.getCurrentTabTag();
                WorkFragment mCurrWorkFragment = (WorkFragment) getSupportFragmentManager().findFragmentByTag(currentTabTag);
                mCurrWorkFragment.onActivityResult(requestCode, resultCode, data);

                break;
            case 77:
                if (resultCode != Contants.RESULT_OK) {
                    return;
                }
                currentTabTag = mTabhost.getCurrentTabTag();
                MineFragment fragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(currentTabTag);
                fragment.onActivityResult(requestCode, resultCode, data);

                break;
            case SHOW_PRINT_ORDDER_DIALOG:
                // Runs for any result code: every order in the current mOrderBean is counted as
                // printed. With orders A and B, both ids are cached with their create times, one
                // batch request sends [A, B], and an immediate poll follows.
                List<String> orderIds = new ArrayList<>();
                // 不是连接蓝牙打印,则获取所有打印了的订单，再传回服务器
                for (int i = 0; i < mOrderBean.getList().size(); i++) {
                    OrderBean.ListBean listBean = mOrderBean.getList().get(i);
                    orderIds.add(listBean.getOrderId());
                    // 缓存已经打印了的订单
                    SpUtils.putString(this, listBean.getOrderId(), listBean.getCreateTime());
                }
                // 发送服务器标记所有打印了的订单
                sendPrintSuccess(orderIds);
                // 并继续请求获取未打印的订单
                LogUtil.i(TAG, "timer continue");
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                }
                mHandler.sendEmptyMessage(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                break;
            default:
                break;
        }
    }

    /**
     * 查询未打印的订单
     */
    private void queryNotPrintOrder() {
        LogUtil.i(TAG, "queryNotPrintOrder");
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        // With no user, no request is made and no further poll is queued, so polling stays stopped
        // until something sends a refresh message again.
        if (user == null) return;

        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.LIST_NOT_PRINTED_ORDER_PAGE, this, new NetCallback() {
            @Override
            public void onFailure(String code, String message) {
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_FAILURE_MSG);
                }
                Message msg = new Message();
                msg.what = SEND_GET_PRINT_ORDER_LIST_FAILURE_MSG;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponseSuccessful(String response) {
                // A null response sends no message, so no further poll is queued from this
                // request.
                if (response == null) {
                    return;
                }
                // Stored before the message is sent, because the SUCCESSFUL handler case reads
                // mOrderBean rather than the message.
                mOrderBean = GetJsonDataUtil.getParesBean(response, OrderBean.class);
                if (mHandler != null) {
                    mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_SUCCESSFUL_MSG);
                }
                mHandler.sendEmptyMessage(SEND_GET_PRINT_ORDER_LIST_SUCCESSFUL_MSG);// 发送成功信息去分析

            }

            @Override
            public void onReLogin() {
                // An expired login is turned into a USER_RELOGIN_MSG for the handler, which opens
                // the relogin screen.
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * 发送打印成功的信息
     */
    private void sendPrintSuccess(final String orderId) {
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) return;
        // Acknowledges one order with a GET whose URL ends in the order id.
        String url = HttpContants.MANAGE_SYS_BASE_URL + HttpContants.LIST_UPDATE_ORDER_PRINTED + orderId;
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), url, this, new NetCallback() {
            @Override
            public void onResponseSuccessful(String response) {
                if (response == null) {
                    return;
                }
                // Writing null clears the pending mark; printOrder checks with TextUtils.isEmpty,
                // so null and "" both mean nothing is pending. On failure the mark stays, and the
                // next batch re-sends the acknowledgement instead of printing the order again.
                SpUtils.putString(MainActivity.this, orderId, null);
            }

            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * 发送已打印了的订单
     */
    private void sendPrintSuccess(final List<String> orderIds) {
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) return;
        // The body is serialized as {"orderIdList": [...]}. For ids A and B that is
        // {"orderIdList":["A","B"]}.
        Map<String, List<String>> hashMap = new HashMap<>();
        hashMap.put("orderIdList", orderIds);
        OkHttpUtils.getInstance().postJsonStringWithHeader(user.getUserId(), user.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.BATCH_UP_ORDER_STATUS, GetJsonDataUtil.toJson(hashMap), this, new NetCallback() {
            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onResponseSuccessful(String response) {
                if (response == null) {
                    return;
                }
                // Pending marks are cleared only after a non-null success response, so on a
                // failure they stay and the orders are re-acknowledged later.
                for (int i = 0; i < orderIds.size(); i++) {
                    SpUtils.putString(MainActivity.this, orderIds.get(i), null);
                }
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * 播放提示音
     */
    private void playVoice() {
        if (mPlayer != null) {
            // A sound already playing is not restarted, so a burst of notifications gives one
            // sound.
            if (mPlayer.isPlaying()) {
                return;
            }
            // reset returns the player to its idle state, which setDataSource needs before it can
            // take a new source.
            mPlayer.reset();
            // Points at the raw resource R.raw.normalvoice inside this app's package.
            Uri mMediaUri = Uri.parse("android.resource://cn.galdatro.pkmbShop/" + R.raw.normalvoice);
            try {
                mPlayer.setDataSource(this, mMediaUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // prepare is synchronous, so the player is ready when it returns.
                mPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
        }
    }

    /**
     * 打印订单
     */
    private void printOrder(final int index) {
        // Walks mOrderBean's list one order at a time. Reaching the end finishes the batch by
        // clearing isPrint and polling at once. For a list [A cached, B], printOrder(0)
        // re-acknowledges A and calls printOrder(1). That call encodes B's QR code on a worker
        // thread; the handler prints B and calls printOrder(2), which ends the batch.
        if (index >= mOrderBean.getList().size()) {
            // 全部打印完了，则继续请求未打印的订单
            isPrint = false;
            LogUtil.i(TAG, "timer continue");
            if (mHandler != null) {
                mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
            }
            mHandler.sendEmptyMessage(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
            return;
        }
        final OrderBean.ListBean order = mOrderBean.getList().get(index);
        String value = SpUtils.getString(this, order.getOrderId());
        // An order cached as printed but not acknowledged is re-sent to the server and skipped, so
        // it is not printed twice.
        if (!TextUtils.isEmpty(value)) {
            // 该订单已经被打印了，还没来得及传到服务器
            sendPrintSuccess(order.getOrderId());
            printOrder(index + 1);
            return;
        }

        // 生成二维码
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Encoding runs off the handler's thread, and the result comes back as a message.
                // A null QR code is encoded as the text "null", at size 250.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(order.getQrCode() == null ? "null" : order.getQrCode(), 250);
                Map<String, Object> map = new HashMap<>();
                // If encoding yields no bitmap, the key is left out, so the handler gets null and
                // prints no image.
                if (bitmap != null) {
                    map.put("qrcode", bitmap);
                }
                map.put("order", order);
                // The index travels with the message so the handler knows which position to
                // continue from.
                map.put("index", index);

                // 回到主线程
                Message msg = new Message();
                msg.obj = map;
                msg.what = SEND_QRCODE_MSG;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Runtime permissions apply from API 23. If any permission is missing, the whole array is
        // requested. The version check runs only once both permissions are held; on older systems
        // it runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < permission.length; i++) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission[i]);
                }
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(permission, Contants.REQUEST_CODE_CONTACT);
            } else {
                getVersino();
            }
        } else {
            getVersino();
        }
    }

    /**
     * 检查通知设置
     */
    private void checkNotifySetting() {
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isOpened) {
            // Shown on each resume while notifications are off for this app.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")//设置对话框标题
                    .setMessage("请在“通知”中打开通知权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent();
                            // API 26 and above takes the package through the
                            // android.provider.extra.APP_PACKAGE extra. API 21 to 25 takes
                            // app_package and app_uid instead.
                            if (Build.VERSION.SDK_INT >= 26) {
                                // android 8.0引导
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            } else if (Build.VERSION.SDK_INT >= 21) {
                                // android 5.0-7.0
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            }
                            startActivity(intent);
                        }
                    }).create();
            alertDialog.show();
            // Button colors are set after show because AlertDialog creates its buttons only when
            // it is shown.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

    //获取版本号
    private void getVersino() {
        Log.i(TAG, "getVersino: ");

        UserBean userBean = PkmbShopApplication.getInstance().getUserBean();
        // Needs a logged-in user for the header. Otherwise no version check is made on this
        // resume.
        if (userBean == null) return;
        HashMap<String, String> params = new HashMap<>();
        // Posts an empty parameter map. The parsed bean goes to the handler, which compares
        // versions in the SEND_VERSION_MSG case.
        OkHttpUtils.getInstance().postJsonWithHeader(userBean.getUserId(), userBean.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_VERSION_URL, params, this, new NetCallback() {
            @Override
            public void onResponseSuccessful(String response) {
                LogUtil.i(TAG, "getVersino onResponseSuccessful: " + response);
                if (mHandler != null) {
                    AppVersionBean appVersionBean = GetJsonDataUtil.getParesBean(response, AppVersionBean.class);
                    Message msg = mHandler.obtainMessage(SEND_VERSION_MSG);
                    msg.obj = appVersionBean;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Log.i(TAG, "getVersino onFailure: " + message);
            }

            @Override
            public void onReLogin() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int mRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(mRequestCode, permissions, grantResults);

        LogUtil.i(TAG, "onRequestPermissionsResult: adadadadasda");
        switch (mRequestCode) {
            case Contants.REQUEST_CODE_CONTACT:
                // An empty grantResults array (an interrupted request) shows neither the toast nor
                // the version check.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//有权限被拒绝，则hasePermissionDismiss =true
                            hasePermissionDismiss = true;
                        }
                    }
                    if (hasePermissionDismiss) {//如果没有获取权限，那么可以提示用户去设置界面--->>>权限管理---->>>开启
                        DataUtil.getInstance().showToast(getApplicationContext(), "您的获取存储权限未允许，请打开设置开启权限");
                    } else {
                        getVersino();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * As an inner class, it reads and writes the activity's fields directly, such as isPrint,
     * mOrderBean and mPlayer. The activity argument is used where a Context is needed.
     */
    private class MainHandler extends ActivityBaseHandler {
        public MainHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            switch (msg.what) {
                case SEND_QRCODE_MSG: // 二维码生成了
                    // The map is built in printOrder's worker thread. "qrcode" may be absent, in
                    // which case the bitmap is null.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    Bitmap bitmap = (Bitmap) map.get("qrcode");
                    OrderBean.ListBean order = (OrderBean.ListBean) map.get("order");
                    int index = (int) map.get("index");
                    // 打印
                    try {
                        // Writes straight to the Bluetooth socket's output stream with GBK-encoded
                        // text. Any IOException on the way skips to the catch, and the rest of the
                        // batch is not printed.
                        PrintUtil printUtil = new PrintUtil(BluetoothUtil.getInstance().mSocket.getOutputStream(), "GBK");
                        printUtil.printAlignment(1);
                        printUtil.printLargeText("【屏客名榜】");
                        printUtil.printLine(2);
                        printUtil.printText("------------在线支付------------");
                        printUtil.printLine();
                        printUtil.printAlignment(0);
                        printUtil.printText(order.getShopNeme() == null ? "" : order.getShopNeme());
                        printUtil.printLine();
                        printUtil.printText("下单时间：" + (order.getCreateTime() == null ? "" : order.getCreateTime()));
                        printUtil.printLine();
                        printUtil.printText("订单号编：" + (order.getOrderSn() == null ? "" : order.getOrderSn()));
                        printUtil.printLine();
                        printUtil.printAlignment(1);
                        printUtil.printText("--------------商品--------------");
                        printUtil.printAlignment(0);
                        printUtil.printLine();
                        printUtil.printThreeColumn("商品", "数量", "单价");
                        printUtil.printLine();
                        // One three-column row per item: name, quantity and unit price. A null
                        // name prints as an empty cell.
                        for (OrderBean.ListBean.GoodsListBean goods : order.getGoodsList()) {
                            printUtil.printThreeColumn(goods.getGoodsName() == null ? "" : goods.getGoodsName(),
                                    "" + goods.getAttrNum(), "" + goods.getAttrPrice());
                        }
                        printUtil.printLine();
                        printUtil.printAlignment(1);
                        printUtil.printText("------------其他费用------------");
                        printUtil.printAlignment(0);
                        printUtil.printLine();
                        printUtil.printTwoColumn("配送费：", order.getExpressPrice() == null ? "" : order.getExpressPrice());
                        printUtil.printTwoColumn("包装费：", order.getTotalPackPrice() == null ? "" : order.getTotalPackPrice());
                        printUtil.printLine();
                        printUtil.printAlignment(1);
                        printUtil.printDashLine();
                        printUtil.printAlignment(0);
                        printUtil.printLine();
                        printUtil.printTwoColumn("总计：", order.getTotalPrice() == null ? "" : order.getTotalPrice());
                        printUtil.printLine();

                        printUtil.printDashLine();

                        printUtil.printLine();
                        printUtil.printText("配送地址:" + (order.getAddress() == null ? "" : order.getAddress()));
                        printUtil.printLine();
                        // 没有收货人时打印空行
                        printUtil.printText(order.getReceiverName() == null ? "" : order.getReceiverName() + "：" + (order.getReceiverPhone() == null ? "" : order.getReceiverPhone()));
                        printUtil.printLine();

                        printUtil.printAlignment(1);
                        if (bitmap != null) {
                            printUtil.printBitmap(bitmap);
                        }
                        printUtil.printDashLine();
                        printUtil.printLine();
                        printUtil.printText("谢谢惠顾，欢迎下次光临！");
                        printUtil.printLine(4);

                        // The order is cached before the acknowledgement is sent. If the request
                        // fails, the entry remains and printOrder later re-sends it instead of
                        // printing the order again.
                        SpUtils.putString(activity, order.getOrderId(), order.getCreateTime());
                        sendPrintSuccess(order.getOrderId());

                        // Chaining to the next index only after this receipt is written keeps the
                        // orders printing in list order, one at a time.
                        printOrder(index + 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // 打印失败，停止打印，稍后重新请求未打印的订单
                        isPrint = false;
                        mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                        mHandler.sendEmptyMessageDelayed(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG, GET_PRINT_ORDER_LIST_REFRESH_TIME);
                    }
                    break;
                // Shows the failure text and retries in 10 s, so a failing server is polled every
                // 10 s rather than in a tight loop.
                case SEND_GET_PRINT_ORDER_LIST_FAILURE_MSG: // 请求订单失败
                    // 提示获取订单失败
                    ShowUtil.getInstance().showToast(activity, (String) msg.obj);
                    // 请求获取未打印的订单
                    if (mHandler != null) {
                        mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                    }
                    mHandler.sendEmptyMessageDelayed(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG, GET_PRINT_ORDER_LIST_REFRESH_TIME);
                    break;
                case SEND_GET_PRINT_ORDER_LIST_SUCCESSFUL_MSG: // 请求订单成功
                    // A non-empty list suspends polling: no refresh is queued until printing or
                    // the dialog finishes.
                    if (mOrderBean.getList().size() > 0) {// 有未打印的订单
                        // 定时器暂停
                        LogUtil.i(TAG, "timer suspend");
                        // 播放提示音
                        playVoice();
                        // With a connected device, the orders print automatically. Otherwise the
                        // dialog activity is opened, and polling resumes in onActivityResult under
                        // SHOW_PRINT_ORDDER_DIALOG.
                        if (BluetoothUtil.getInstance().mConnectedDevicce != null) {
                            // 有连接蓝牙
                            isPrint = true;
                            // 进行打印
                            printOrder(0);
                        } else {
                            // 没有连接蓝牙, 跳到打印订单页面,手动点确认打印结束的时候继续请求未打印的订单
                            Intent intent = new Intent(getApplicationContext(), PrintOrderDialogActivity.class);
                            startActivityForResult(intent, SHOW_PRINT_ORDDER_DIALOG);
                        }
                    } else {
                        // 没有订单, 则继续请求定时器，
                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG);
                        }
                        mHandler.sendEmptyMessageDelayed(SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG, GET_PRINT_ORDER_LIST_REFRESH_TIME);
                    }
                    break;
                case SEND_VERSION_MSG:
                    AppVersionBean appVersionBean = (AppVersionBean) msg.obj;
                    if (appVersionBean == null) return;
                    long versionCode = Utils.getVersionCode(activity.getApplicationContext());
                    LogUtil.i("MainActivity", versionCode + "---->hadleMsg: " + appVersionBean.toString());
                    // A dialog appears only when the server's version number is higher, for
                    // example local 12 against server 13. The URL and the forced flag are stored
                    // in static Contants fields before the dialog is shown, and an empty URL shows
                    // nothing. An isUpdate of 1 marks the update as forced.
                    if (versionCode < appVersionBean.getVersionNum()) {
                        Contants.APK_URL = appVersionBean.getAndroidUrl();
                        if (DataUtil.isEmpty(Contants.APK_URL)) return;
                        Contants.IS_FORCED_UPDATING = appVersionBean.getIsUpdate() == 1;
                        UpDateDialog upDateDialog = new UpDateDialog();
                        upDateDialog.show(((MainActivity) activity).getSupportFragmentManager(), "updateDialog");
                    }
                    break;
                case SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG:
                    // The single entry point of every poll: all restarts, immediate or delayed,
                    // end up here.
                    queryNotPrintOrder();
                    break;
                case Contants.USER_RELOGIN_MSG: // 需要重新登录
                    // Removes any other queued relogin messages, so several failed requests in a
                    // row open the relogin screen only once.
                    mHandler.removeMessages(Contants.USER_RELOGIN_MSG);
                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);
                    break;
                case SEND_PLAYER_STOP_VOICE_MSG: //停止播放提示音
                    // Stops the sound only if it is still playing.
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
