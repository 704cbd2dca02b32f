/*
 * Drives the pickup-code screens under Robolectric: a code handed to the scanner view as if
 * decoded, a code typed on the input screen, and the verification screen's answers from the
 * backend that the tests log into. Each test launches one screen and acts on its views. It then
 * checks which screen was started next, what text the screen shows, or which requests reached the
 * backend.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.galdatro.pkmbShop.activity.InputCodeActivity;
import cn.galdatro.pkmbShop.activity.ScanActivity;
import cn.galdatro.pkmbShop.activity.VerifyActivity;

/**
 * A pickup code scanned or typed, and its verification.
 */
public class ScanVerifyTest extends AppTest {

    /**
     * With false, the shadow's active network is cleared before the connectivity broadcast, so
     * receivers that ask ConnectivityManager see no connection; with true, the broadcast goes out
     * with the network unchanged. Idling the main looper runs those receivers before the caller
     * asserts.
     */
    private static void network(boolean connected) {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        if (!connected) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedCodeGoesToVerification() {
        ScanActivity scan = launch(ScanActivity.class).get();

        ((ZXingView) scan.findViewById(R.id.zxingView)).onDecoded("PK20001A");

        assertEquals("PK20001A", started(VerifyActivity.class).getStringExtra("code"));
    }

    @Test
    public void scanScreenTipsAfterAMinuteTellsOfOfflineAndOffersManualEntry() {
        ScanActivity scan = launch(ScanActivity.class).get();
        assertEquals("", text(scan, R.id.tv_reminder));

        // The reminder starts empty and changes only after a minute of looper time, so idleFor
        // advances the clock until that delayed task runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(scan.getString(R.string.scan_content), text(scan, R.id.tv_reminder));

        // Going offline after the tip has shown swaps the reminder to the offline text,
        // scan_content1.
        network(false);
        assertEquals(scan.getString(R.string.scan_content1), text(scan, R.id.tv_reminder));

        click(scan, R.id.ll_input);
        started(InputCodeActivity.class);
    }

    @Test
    public void typedCodeGoesToVerificationAndAnEmptyOneIsRefused() {
        InputCodeActivity input = launch(InputCodeActivity.class).get();
        // Submitting with nothing typed is refused with a toast, and no screen is started.
        click(input, R.id.tv_submit);
        assertEquals("请输入提货码", ShadowToast.getTextOfLatestToast());
        assertTrue(startedScreens().isEmpty());

        // The padding is deliberate: the extra asserted below is "PK20001C", so the screen trims
        // surrounding spaces before passing the code on.
        type(input, R.id.et_code, " PK20001C ");
        click(input, R.id.tv_submit);

        assertEquals("PK20001C", started(VerifyActivity.class).getStringExtra("code"));
    }

    @Test
    public void verificationListsTheOrderOrTellsWhyNot() throws Exception {
        login("shop001", "123456");
        VerifyActivity ok = launch(VerifyActivity.class, new Intent().putExtra("code", "PK20001A")).get();
        // The verification answer arrives on an HTTP thread, so the test polls until the success
        // panel is visible instead of asserting at once.
        waitFor(() -> ok.findViewById(R.id.ll_successful).getVisibility() == View.VISIBLE);
        assertEquals("核销成功", text(ok, R.id.tv_status));
        assertTrue(text(ok, R.id.tv_order_time).startsWith("订单编号：SN202612010001\n下单时间：2026-12-01 09:12:00\n矿泉水 x2"));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.tv_go_home).getVisibility());

        // the same code again: already used
        VerifyActivity used = launch(VerifyActivity.class, new Intent().putExtra("code", "PK20001A")).get();
        // The backend keeps state between launches, so the second launch with the same code gets
        // the failure panel, and its right title offers manual entry.
        waitFor(() -> used.findViewById(R.id.ll_faliure).getVisibility() == View.VISIBLE);
        assertEquals("核销失败", text(used, R.id.tv_status));
        assertEquals("该提货码已核销", text(used, R.id.tv_faliure_cause));
        assertEquals("手动核销", text(used, R.id.tv_right_title));
        click(used, R.id.tv_right_title);
        started(InputCodeActivity.class);
    }

    @Test
    public void withoutNetworkVerificationFailsAtOnce() throws Exception {
        login("shop001", "123456");
        network(false);

        VerifyActivity verify = launch(VerifyActivity.class, new Intent().putExtra("code", "PK20001A")).get();
        // A single idle is enough because, with no network, the failure is shown without a
        // request; the check below confirms that shopWriteOff never reached the backend.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("网络不可用", text(verify, R.id.tv_faliure_cause));
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("shopWriteOff")));
    }
}
