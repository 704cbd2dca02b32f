/*
 * Lists the phone's paired Bluetooth devices, plus any named device reported by discovery, and
 * connects to the one the user taps through the shared BluetoothUtil singleton. The same screen
 * can print a sample receipt over the connected socket. init loads the list from getPairedDevices
 * and then calls checkPermission. The base class hands Bluetooth state changes and discovery
 * broadcasts to the two callbacks, which reload or append to mPrinterDevices and the adapter
 * together. Rows read the connected device from BluetoothUtil each time they are bound, so calling
 * notifyDataSetChanged after a connect result refreshes every row's connected mark.
 */
package cn.galdatro.pkmbShop.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.callback.ConnectBluetoothCallBack;
import cn.galdatro.pkmbShop.util.BluetoothUtil;
import cn.galdatro.pkmbShop.util.PrintUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BluetoothDeviceListActivity extends BaseBluetoothActivity implements View.OnClickListener {
    TextView mTvTitle;
    ListView mLvPairedDevices;

    DeviceListAdapter mAdapter;
    /**
     * Holds the same devices as the adapter, in the same order, so discovery can check addresses
     * for duplicates; fillAdapter replaces it with whatever list getPairedDevices returns.
     */
    List<BluetoothDevice> mPrinterDevices = new ArrayList<>();
    /**
     * Index of the last tapped row; -1 means no row has been tapped, and connectDevice then does
     * nothing.
     */
    int mSelectedPosition = -1;
    RelativeLayout mLoadingView;

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_bluetooth_device_list;
    }

    @Override
    protected void initView() {
        initViews();

    }

    @Override
    protected void init() {
        // fillAdapter dereferences mAdapter, so it depends on initViews having already created the
        // adapter.
        fillAdapter();
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("蓝牙设备");
        ((TextView) findViewById(R.id.tv_right_title)).setText("测试打印");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_right_title).setOnClickListener(this);

        mLvPairedDevices = findViewById(R.id.lv_paired_devices);

        // A tap records the row index and starts connecting straight away; there is no separate
        // confirm step.
        mLvPairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPosition = position;
                connectDevice();
            }
        });
        mAdapter = new DeviceListAdapter(this);
        mLvPairedDevices.setAdapter(mAdapter);
        mLoadingView = findViewById(R.id.rl_loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right_title:
                printTest();
                break;
        }
    }

    /**
     * Static because it only uses the shared BluetoothUtil socket. With no printer connected, or
     * when writing fails, the user is told so.
     */
    public static void printTest() {
        // A non-null shared socket is the only check for a connected printer; without one, a toast
        // is shown and nothing is written.
        if (BluetoothUtil.getInstance().mSocket == null) {
            ShowUtil.getInstance().showToast(PkmbShopApplication.getInstance(), "请先连接蓝牙打印机");
            return;
        }
        try {
            // Every print call below writes to the connected socket's output stream, with text
            // encoded using the GBK charset name.
            PrintUtil printUtil = new PrintUtil(BluetoothUtil.getInstance().mSocket.getOutputStream(), "GBK");
            // printAlignment(1) comes before the title and section headers, and printAlignment(0)
            // switches back before the body rows.
            printUtil.printAlignment(1);
            printUtil.printLargeText("【示例商店】");
            printUtil.printLine(2);
            printUtil.printText("------------在线支付------------");
            printUtil.printLine();
            printUtil.printAlignment(0);
            printUtil.printText("技术部");
            printUtil.printLine();
            Date date = new Date();
            // getDateInstance formats the date only, with no time of day, in the default locale.
            DateFormat sdf = SimpleDateFormat.getDateInstance();
            printUtil.printText("下单时间：" + sdf.format(date));
            printUtil.printLine();
            printUtil.printText("订单号编：12345678901234567890");
            printUtil.printLine();
            printUtil.printAlignment(1);
            printUtil.printText("--------------商品--------------");
            printUtil.printAlignment(0);
            printUtil.printLine();
            printUtil.printThreeColumn("商品", "数量", "单价");
            printUtil.printLine();
            printUtil.printThreeColumn("iphone6", "1", "4999.00");
            // The over-long product name shows how printThreeColumn handles a name wider than its
            // column.
            printUtil.printThreeColumn("测试一个超长名字的产品看看打印出来会怎么样哈哈哈哈哈哈", "1", "4999.00");
            printUtil.printLine();
            printUtil.printAlignment(1);
            printUtil.printText("------------其他费用------------");
            printUtil.printAlignment(0);
            printUtil.printLine();
            printUtil.printTwoColumn("配送费：", "0.0");
            printUtil.printTwoColumn("包装费：", "0.0");
            printUtil.printLine();
            printUtil.printAlignment(1);
            printUtil.printDashLine();
            printUtil.printAlignment(0);
            printUtil.printLine();
            printUtil.printTwoColumn("总计：", "9998.0");
            printUtil.printLine();
            printUtil.printDashLine();
            printUtil.printLine();
            printUtil.printText("配送地址:示例配送中心");
            printUtil.printLine();
            printUtil.printText("大大：12345678901");
            printUtil.printLine();
            printUtil.printDashLine();
            printUtil.printLine();
            printUtil.printAlignment(1);
            printUtil.printText("谢谢惠顾，欢迎下次光临！");
            printUtil.printLine(4);
        } catch (IOException e) {
            e.printStackTrace();
            ShowUtil.getInstance().showToast(PkmbShopApplication.getInstance(), "打印失败，请检查打印机");
        }
    }

    private void fillAdapter() {
        // Replaces the list object, so devices added earlier by discovery drop out of the list on
        // every reload.
        mPrinterDevices = BluetoothUtil.getInstance().getPairedDevices();
        mAdapter.clear();
        mAdapter.addAll(mPrinterDevices);
    }

    @Override
    public void onBluetoothStateChanged(Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (state) {
            case BluetoothAdapter.STATE_TURNING_OFF:
                toast("蓝牙已关闭");
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                toast("蓝牙已开启");
                break;
            // Once Bluetooth is on again, the paired list is reloaded and permission is checked
            // again.
            case BluetoothAdapter.STATE_ON:
                fillAdapter();
                checkPermission();
                break;
        }
    }

    @Override
    public void onBluetoothBroadcastReceiver(Intent intent) {
        String action = intent.getAction();
        // Any action other than ACTION_FOUND is ignored.
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Devices with a null or empty name are never listed.
            if (device.getName() == null || device.getName().length() <= 0) {
                return;
            }

            if (mPrinterDevices.size() == 0) {
                mPrinterDevices.add(device);
                mAdapter.add(device);
            } else {
                // Duplicates are found by address. If the same address is reported twice, the
                // second broadcast finds a match and adds nothing. The empty-list branch above
                // adds without scanning.
                boolean check = false;
                for (BluetoothDevice d : mPrinterDevices) {
                    if (d.getAddress().equals(device.getAddress())) {
                        check = true;
                        break;
                    }
                }

                if (!check) {
                    mPrinterDevices.add(device);
                    mAdapter.add(device);
                }
            }
        }
    }

    /**
     * 连接蓝牙设备
     */
    private void connectDevice() {
        if (mSelectedPosition < 0) {
            return;
        }

        // Reads from the adapter by row index; every add goes to both the adapter and
        // mPrinterDevices, so the two stay aligned.
        BluetoothDevice device = mAdapter.getItem(mSelectedPosition);
        // If checkBluetoothState returns false, or the row has no device, no connection is
        // attempted and no callback runs.
        if (BluetoothUtil.getInstance().checkBluetoothState(BluetoothDeviceListActivity.this)
                && device != null) {
            BluetoothUtil.getInstance().connectDevice(this, device, new ConnectBluetoothCallBack() {
                @Override
                public void onStartConnect() {
                    // The loading overlay stays up from the start of the connection until success
                    // or failure hides it.
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onConnectSuccess(BluetoothDevice device) {
                    mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(getApplicationContext(), "连接成功！");
                    mTvTitle.setText("已连接：" + device.getName());
                    // Re-binds the rows so getView picks up the newly connected device and marks
                    // its row.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onConnectFail() {
                    mLoadingView.setVisibility(View.GONE);
                    mTvTitle.setText("蓝牙设备");
                    ShowUtil.getInstance().showToast(getApplicationContext(), "连接失败！请重试");
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Passes 0 as the layout resource because getView always inflates its own row layout.
     */
    class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {
        public DeviceListAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BluetoothDevice device = getItem(position);
            // Recycled rows reuse their view, so both branches below set the label and checkbox to
            // avoid showing a previous row's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_bluetooth_device, parent, false);
            }
            TextView tvDeviceName = convertView.findViewById(R.id.tv_device_name);
            TextView tvDeviceState = convertView.findViewById(R.id.tv_device_select);
            CheckBox cbDevice = convertView.findViewById(R.id.cb_device);

            tvDeviceName.setText(device.getName() == null ? "" : device.getName());
            // A row counts as connected only when its address equals the address of
            // BluetoothUtil's mConnectedDevicce.
            if (BluetoothUtil.getInstance().mConnectedDevicce != null && BluetoothUtil.getInstance().mConnectedDevicce.getAddress().equals(device.getAddress())) {
                tvDeviceState.setText("已连接");
                cbDevice.setChecked(true);
            } else {
                tvDeviceState.setText("未连接");
                cbDevice.setChecked(false);
            }
            return convertView;
        }
    }
}
