package cn.galdatro.pkmbShop.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.galdatro.pkmbShop.callback.ConnectBluetoothCallBack;

/**
 * 描述：蓝牙打印机的连接，全局只有一个连接
 */
public class BluetoothUtil {
    // 串口服务的UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int REQUEST_ENABLE_BT = 1202;
    private static final BluetoothUtil sInstance = new BluetoothUtil();

    public BluetoothSocket mSocket;
    public BluetoothDevice mConnectedDevicce;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static BluetoothUtil getInstance() {
        return sInstance;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 已配对的设备
     */
    public List<BluetoothDevice> getPairedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter bluetoothAdapter = adapter();
        if (bluetoothAdapter != null && bluetoothAdapter.getBondedDevices() != null) {
            devices.addAll(bluetoothAdapter.getBondedDevices());
        }
        return devices;
    }

    public void doDiscovery() {
        BluetoothAdapter bluetoothAdapter = adapter();
        if (bluetoothAdapter == null) return;
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    public void cancelDiscovery() {
        BluetoothAdapter bluetoothAdapter = adapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter bluetoothAdapter = adapter();
        return bluetoothAdapter == null ? null : bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * 蓝牙已打开返回true，否则请求打开并返回false
     */
    public boolean checkBluetoothState(Activity activity) {
        BluetoothAdapter bluetoothAdapter = adapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        return false;
    }

    /**
     * 在子线程连接，结果回到主线程；成功后记住设备地址，下次启动自动连接
     */
    public void connectDevice(final Context context, final BluetoothDevice device, final ConnectBluetoothCallBack callBack) {
        callBack.onStartConnect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                } catch (Exception e) {
                    LogUtil.i("BluetoothUtil", "connect failed: " + e);
                    socket = null;
                }
                final BluetoothSocket connected = socket;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected == null) {
                            callBack.onConnectFail();
                            return;
                        }
                        if (mSocket != null && mSocket != connected) {
                            try {
                                mSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mSocket = connected;
                        mConnectedDevicce = device;
                        SpUtils.putString(context, "device_address", device.getAddress());
                        callBack.onConnectSuccess(device);
                    }
                });
            }
        }).start();
    }
}
