/*
 * Bluetooth base for activities: on creation it registers two broadcast receivers, one for adapter
 * on/off changes and one for discovery events, and in onDestroy it cancels discovery through
 * BluetoothUtil and then unregisters both. Discovery is started through checkPermission, which
 * first asks for fine location if it is not yet held and resumes discovery from
 * onRequestPermissionsResult once it is granted. Each receiver logs or toasts, then passes the
 * intent to an empty hook that subclasses override.
 */
package cn.galdatro.pkmbShop.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.galdatro.pkmbShop.util.BluetoothUtil;
import cn.galdatro.pkmbShop.util.LogUtil;

/**
 * 基类，主要是蓝牙打印需要用到的一些东西
 */

public abstract class BaseBluetoothActivity extends BaseActivity {

    /**
     * Uses the runtime subclass's simple name, so log lines from mReceiver name the concrete
     * activity, not this base class.
     */
    String tag = getClass().getSimpleName();
    private BluetoothSocket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregisterReceiver calls in onDestroy; if a receiver
        // were not registered, unregistering it there would throw IllegalArgumentException.
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so a scan started from this activity does not keep running
        // after it is destroyed.
        BluetoothUtil.getInstance().cancelDiscovery();
        unregisterReceiver(mBluetoothStateReceiver);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initReceiver() {
        /**
         * BluetoothAdapter.ACTION_STATE_CHANGED:蓝牙打开关闭时的广播
         * BluetoothDevice.ACTION_FOUND:搜寻到设备
         * BluetoothAdapter.ACTION_DISCOVERY_STARTED:开始扫描
         * BluetoothAdapter.ACTION_DISCOVERY_FINISHED:扫描结束
         */

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);  // 蓝牙开关状态广播
        registerReceiver(mBluetoothStateReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(BluetoothDevice.ACTION_FOUND);  // 用BroadcastReceiver来取得搜索结果
        intentFilter1.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter1.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, intentFilter1);
    }

    /**
     * Matched in onRequestPermissionsResult; results with any other request code fall to the
     * default branch and are ignored.
     */
    private static final int REQUEST_PERMISSION_BT = 1201; // 蓝牙搜索权限

    public void checkPermission() { // 检查蓝牙搜索所需的位置权限
        int locationPermission = PackageManager.PERMISSION_GRANTED;
        // Below API 23 permissions are granted at install, so locationPermission keeps its
        // PERMISSION_GRANTED default and discovery starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            locationPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            // 蓝牙搜索是与位置相关的
        }
        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            BluetoothUtil.getInstance().doDiscovery();
            return;
        }
        // Discovery is deferred here; the user's answer arrives asynchronously in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION_BT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_BT:
                // An empty grantResults (request cancelled) or a denial leaves discovery
                // unstarted, with no message shown.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BluetoothUtil.getInstance().doDiscovery();
                }
                break;

            default:
                break;
        }
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // -1 is returned when the extra is missing; it matches no case, so only the hook below
            // runs.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    // The toast fires on the transitional TURNING_ON and TURNING_OFF states;
                    // STATE_ON and STATE_OFF show nothing.
                    toast("蓝牙已开启");
                    break;
                case BluetoothAdapter.STATE_ON:
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    toast("蓝牙已关闭");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    break;
            }
            // Runs for every state intent, after any toast, including unknown states.
            onBluetoothStateChanged(intent);
        }
    };
    /**
     * Empty default; subclasses override it, reading EXTRA_STATE from the intent themselves.
     */
    public void onBluetoothStateChanged(Intent intent) {
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context content, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                LogUtil.i(tag, "扫描中....");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                LogUtil.i(tag, "开始扫描");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                LogUtil.i(tag, "扫描完成");
            }

            // Every intent passing the filter reaches the hook; for ACTION_FOUND the found device
            // is in the intent's EXTRA_DEVICE extra.
            onBluetoothBroadcastReceiver(intent);
        }
    };
    /**
     * Empty default so subclasses only override it when they handle scan results.
     */
    public void onBluetoothBroadcastReceiver(Intent intent) {
    }

}
