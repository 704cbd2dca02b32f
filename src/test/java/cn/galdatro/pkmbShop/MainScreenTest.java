/*
 * Checks the main screen for the two seeded accounts and for no user: its two tabs, the shop
 * figures on the workbench, the screens each tab opens, and logout. Views of the second tab are
 * looked up only after its tab is shown, so tests wait for those ids before reading them. Expected
 * texts and extras come from the backend's seeded data for shop001 or shop002, loaded through
 * login() before the screen is launched.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;

import cn.galdatro.pkmbShop.activity.BluetoothDeviceListActivity;
import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.activity.MainActivity;
import cn.galdatro.pkmbShop.activity.MoneyCenterActivity;
import cn.galdatro.pkmbShop.activity.OrderListActivity;
import cn.galdatro.pkmbShop.activity.ScanActivity;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.dialog.LogOutActivity;
import cn.galdatro.pkmbShop.dialog.QRCodeShareActivity;
import cn.galdatro.pkmbShop.util.SpUtils;

/**
 * The main screen's tabs, the workbench, logout.
 */
public class MainScreenTest extends AppTest {

    @Test
    public void tabsShowTheWorkbenchAndTheShop() throws Exception {
        login("shop002", "654321");
        MainActivity main = launch(MainActivity.class).get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals("工作台", text(main, R.id.txt_indicator));
        assertEquals(2, tabs.getTabWidget().getTabCount());

        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        // The mine tab's views exist only after the tab click has been handled on the looper, so
        // the test waits for the shop name view first.
        waitFor(() -> main.findViewById(R.id.tv_shop_name) != null);
        assertEquals("北街水果店", text(main, R.id.tv_shop_name));
        assertEquals("139****1111", text(main, R.id.tv_mobile));

        click(main, R.id.tv_pay_qrcode);
        Intent share = started(QRCodeShareActivity.class);
        // The pay-code share screen gets type 2 and the shop's pay link from the seeded data.
        assertEquals(2, share.getIntExtra("qrcode_type", 0));
        assertEquals("https://shop.example/pay/20002", share.getStringExtra("qrcode_url"));
        click(main, R.id.tv_printer);
        started(BluetoothDeviceListActivity.class);
    }

    @Test
    public void withoutAUserTheMineTabAsksForLogin() {
        MainActivity main = launch(MainActivity.class).get();
        // With no user the main screen sends itself to login at once, flagged as a relogin.
        Intent relogin = started(LoginActivity.class);
        assertTrue(relogin.getBooleanExtra(Contants.IS_RELOGIN, false));

        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();

        // Tapping the mine tab without a user starts login again and leaves the workbench, tab 0,
        // selected.
        assertEquals(LoginActivity.class.getName(), startedScreens().get(0));
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void workbenchShowsTheShopsFiguresAndLeadsOn() throws Exception {
        login("shop001", "123456");
        MainActivity main = launch(MainActivity.class).get();
        // The figures come from a request made after launch, so the test waits for the balance
        // before reading the counts.
        waitFor(() -> text(main, R.id.tv_real_money).equals("1280.5"));
        assertEquals("全部订单\n4", text(main, R.id.tv_order_count));
        assertEquals("外卖订单\n1", text(main, R.id.tv_take_out_order_count));
        assertEquals("商品总额\n85.90", text(main, R.id.tv_total_sum));
        assertEquals("结算数量\n10", text(main, R.id.tv_quantity));
        // Clears the intents started so far, so each started() below matches the screen opened by
        // its own click.
        startedScreens();

        click(main, R.id.tv_money_center);
        Intent money = started(MoneyCenterActivity.class);
        // The money centre receives the shown balance as a float extra.
        assertEquals(1280.5f, money.getFloatExtra("money", 0), 0.001);

        click(main, R.id.tv_group_order_count);
        Intent orders = started(OrderListActivity.class);
        // The group order count opens the order list with orderType "2".
        assertEquals("2", orders.getStringExtra("orderType"));

        click(main, R.id.tv_scan);
        started(ScanActivity.class);
    }

    @Test
    public void logoutClearsTheUserAndClosesTheMainScreen() throws Exception {
        login("shop002", "654321");
        MainActivity main = launch(MainActivity.class).get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.tv_logout) != null);
        click(main, R.id.tv_logout);
        Intent open = started(LogOutActivity.class);

        // The dialog is only recorded as started, so the test launches it itself with that same
        // intent to press OK.
        LogOutActivity logout = launch(LogOutActivity.class, open).get();
        click(logout, R.id.tv_ok);

        assertNull(app().getUserBean());
        // Logout must clear both the user in memory and its SpUtils copy.
        assertNull(SpUtils.getString(app(), Contants.USER_JSON));
        started(LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
