package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import cn.galdatro.pkmbShop.activity.MainActivity;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.dialog.PrintOrderDialogActivity;
import cn.galdatro.pkmbShop.util.BluetoothUtil;

/**
 * The main screen polls for new orders, prints them on the connected printer and marks
 * them printed; without a printer the owner confirms them.
 */
public class NewOrdersTest extends AppTest {
    private static final String LIST = "GET /oms/order/listNotPrintedOrderPage";
    private static final int NEXT_POLL =
            ReflectionHelpers.getStaticField(MainActivity.class, "SEND_GET_PRINT_ORDER_LIST_REFRESH_MSG");

    private static long polls() {
        return backend.requests().stream().filter(LIST::equals).count();
    }

    /**
     * n polls made and the last one answered: the main screen's next poll is queued.
     */
    private static boolean answered(MainActivity main, int n) {
        Handler handler = ReflectionHelpers.getField(main, "mHandler");
        return polls() == n && handler.hasMessages(NEXT_POLL);
    }

    @Test
    public void newOrdersArePrintedAndMarkedPrinted() throws Exception {
        login("shop001", "123456");
        ByteArrayOutputStream printer = connectPrinter();

        launch(MainActivity.class);
        waitFor(() -> backend.requests().contains("GET /oms/order/updateOrderPrinted/50002"));

        assertTrue(backend.requests().contains("GET /oms/order/updateOrderPrinted/50001"));
        waitFor(() -> gbk(printer).contains("SN202612010002"));
        String receipt = gbk(printer);
        assertTrue(receipt.contains("订单号编：SN202612010001"));
        assertTrue(receipt.contains("矿泉水"));
        assertTrue(receipt.contains("总计："));
        assertTrue(receipt.contains("配送地址:城南路18号3单元"));
        assertTrue(receipt.contains("王先生：13811112222"));
        assertTrue("QR code raster", receipt.contains("\u001dv0"));
        assertFalse(startedScreens().contains(PrintOrderDialogActivity.class.getName()));
    }

    @Test
    public void ordersAPrinterFailsOnAreLeftForTheNextPoll() throws Exception {
        login("shop001", "123456");
        connectPrinter();
        // the printer goes away: writing to it fails
        shadowOf(BluetoothUtil.getInstance().mSocket).getOutputStreamSink().close();

        launch(MainActivity.class);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return polls() == 2;
        });
        assertFalse(backend.requests().contains("GET /oms/order/updateOrderPrinted/50001"));
    }

    @Test
    public void withoutAPrinterTheOwnerConfirmsAndAllAreMarked() throws Exception {
        login("shop001", "123456");
        MainActivity main = launch(MainActivity.class).get();
        Intent confirm = started(PrintOrderDialogActivity.class);

        PrintOrderDialogActivity dialog = launch(PrintOrderDialogActivity.class, confirm).get();
        click(dialog, R.id.tv_ok);
        shadowOf(main).receiveResult(confirm, shadowOf(dialog).getResultCode(), null);

        waitFor(() -> backend.requests().contains("POST /oms/order/batchUpStatus"));
        waitFor(() -> askBackend(HttpContants.LIST_NOT_PRINTED_ORDER_PAGE).equals("{\"list\":[]}"));
    }

    @Test
    public void pushFetchesAtOnceAndPollingStopsWhileTheAppIsAway() throws Exception {
        login("shop002", "654321");
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity main = controller.get();
        waitFor(() -> answered(main, 1));

        app().sendBroadcast(new Intent("cn.galdatro.pkmbshop.notify.message.arrived.printOrder"));
        waitFor(() -> answered(main, 2));

        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(200);
        assertEquals(2, polls());

        controller.restart().resume();
        waitFor(() -> answered(main, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> polls() == 4);
    }

    @Test
    public void aFailedFetchIsToldAndRetriedLater() throws Exception {
        login("shop002", "654321");
        withBackendDown(() -> {
            launch(MainActivity.class);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        });
        // the retry comes ten seconds (of the app's clock) after the failure
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return polls() == 1;
        });
    }
}
