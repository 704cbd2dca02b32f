/*
 * Drives the printer list and the main screen through Robolectric's Bluetooth shadows.
 * ACTION_FOUND broadcasts stand for discovery, and ACTION_STATE_CHANGED broadcasts stand for the
 * adapter being switched on. Connecting stores the printer's address under "device_address", and
 * the third test seeds that key so the main screen reconnects at start.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import cn.galdatro.pkmbShop.activity.BluetoothDeviceListActivity;
import cn.galdatro.pkmbShop.activity.MainActivity;
import cn.galdatro.pkmbShop.util.BluetoothUtil;
import cn.galdatro.pkmbShop.util.SpUtils;

/**
 * The printer list, connecting, the test receipt, and reconnecting at start.
 */
public class PrinterTest extends AppTest {

    @Test
    public void listConnectAndPrintATestReceipt() {
        pairedPrinter("58mm 打印机", "00:11:22:33:44:55");
        BluetoothDeviceListActivity screen = launch(BluetoothDeviceListActivity.class).get();
        ListView list = screen.findViewById(R.id.lv_paired_devices);
        // Only the paired printer is listed before any discovery.
        assertEquals(1, list.getAdapter().getCount());

        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(found).setName("厨房打印机");
        // The same device is reported twice, yet the count below goes only from 1 to 2, so a
        // repeated find adds no second row.
        for (int i = 0; i < 2; i++) {
            app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is the paired printer, as the title checked below shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Connecting completes asynchronously, so the test polls for the title instead of
        // asserting right away.
        waitFor(() -> text(screen, R.id.tv_title).equals("已连接：58mm 打印机"));
        TextView state = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_device_select);
        assertEquals("已连接", state.getText().toString());
        // The same key that the reconnect test seeds before starting the main screen.
        assertEquals("00:11:22:33:44:55", SpUtils.getString(app(), "device_address"));

        ByteArrayOutputStream printer = printerOutput();
        click(screen, R.id.tv_right_title);
        // The receipt is written asynchronously, so the test waits for the closing line before
        // checking other content.
        waitFor(() -> gbk(printer).contains("谢谢惠顾，欢迎下次光临！"));
        assertTrue(gbk(printer).contains("【示例商店】"));
    }

    @Test
    public void withBluetoothOffTheTestPrintIsRefusedAndSwitchingItOnListsThePrinters() {
        BluetoothDeviceListActivity screen = launch(BluetoothDeviceListActivity.class).get();
        ListView list = screen.findViewById(R.id.lv_paired_devices);
        assertEquals(0, list.getAdapter().getCount());
        click(screen, R.id.tv_right_title);
        // With no connected printer, the test print is refused with a toast.
        assertEquals("请先连接蓝牙打印机", ShadowToast.getTextOfLatestToast());

        // the owner switches Bluetooth on: the paired printers are known once it is on
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The printer is paired only after the TURNING_ON broadcast has been handled, so the row
        // counted below must come from handling STATE_ON.
        pairedPrinter("58mm 打印机", "00:11:22:33:44:55");
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theLastPrinterIsReconnectedWhenTheMainScreenStarts() throws Exception {
        pairedPrinter("58mm 打印机", "00:11:22:33:44:55");
        SpUtils.putString(app(), "device_address", "00:11:22:33:44:55");
        // A logged-in user is set up before the main screen is launched.
        login("shop002", "654321");

        launch(MainActivity.class);

        // The reconnect finishes after launch, so the test polls the BluetoothUtil singleton; the
        // field name mConnectedDevicce is used as it stands.
        waitFor(() -> BluetoothUtil.getInstance().mConnectedDevicce != null);
        assertEquals("00:11:22:33:44:55", BluetoothUtil.getInstance().mConnectedDevicce.getAddress());
    }
}
