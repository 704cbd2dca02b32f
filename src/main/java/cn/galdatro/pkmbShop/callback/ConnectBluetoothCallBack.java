/*
 * Callback for a Bluetooth connection attempt: its start, success with the device, or failure.
 */
package cn.galdatro.pkmbShop.callback;

import android.bluetooth.BluetoothDevice;

public interface ConnectBluetoothCallBack {
    void onConnectSuccess(BluetoothDevice device);
    void onConnectFail();
    void onStartConnect();
}
