package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.activity.OrderListActivity;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;

/**
 * The orders web page and its PKAndroid bridge.
 */
public class OrderPageTest extends AppTest {

    /**
     * What the page does: calls the bridge, whose calls reach the screen through its handler.
     */
    private static void page(WebView webView, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("PKAndroid");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        call.setAccessible(true);
        call.invoke(bridge, args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void initDataGoesOnlyToTheOrderHost() throws Exception {
        UserBean user = login("shop001", "123456");
        OrderListActivity screen = launch(OrderListActivity.class, new Intent().putExtra("orderType", "3")).get();
        WebView webView = screen.findViewById(R.id.webview);
        assertEquals("https://www.shop.example/off_shop_web_view", shadowOf(webView).getLastLoadedUrl());

        webView.loadUrl("https://elsewhere.example/page");
        page(webView, "getInitData");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        webView.loadUrl("https://www.shop.example/off_shop_web_view?page=2");
        page(webView, "getInitData");
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("javascript:acceptInitData('{"));
        assertTrue(js.contains("\"Authorization\":\"" + user.getToken() + "\""));
        assertTrue(js.contains("\"orderType\":\"3\""));
        assertTrue(js.contains("\"shopId\":\"20001\""));
    }

    @Test
    public void pageCopiesGoesBackAndAsksForLogin() throws Exception {
        login("shop001", "123456");
        OrderListActivity screen = launch(OrderListActivity.class).get();
        WebView webView = screen.findViewById(R.id.webview);

        page(webView, "pkClipboard", "SN202612010001");
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("SN202612010001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());

        page(webView, "reLogin");
        assertTrue(started(LoginActivity.class).getBooleanExtra(Contants.IS_RELOGIN, false));

        page(webView, "back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagePrintsAnOrderOnThePrinter() throws Exception {
        login("shop001", "123456");
        ByteArrayOutputStream printer = connectPrinter();
        OrderListActivity screen = launch(OrderListActivity.class).get();

        page(screen.findViewById(R.id.webview), "printOrder", "{\"orderSn\":\"SN9001\",\"qrCode\":\"PK9001\",\"createTime\":\"2026-12-05 10:00:00\","
                + "\"goodsList\":[{\"goodsName\":\"豆浆\",\"attrNum\":2,\"attrPrice\":\"3.00\"}],\"totalPrice\":\"6.00\","
                + "\"expressPrice\":\"0.00\",\"totalPackPrice\":\"0.00\",\"address\":\"到店自提\",\"receiverName\":\"陈\",\"receiverPhone\":\"138\"}");

        waitFor(() -> gbk(printer).contains("谢谢惠顾"));
        String receipt = gbk(printer);
        assertTrue(receipt.contains("订单号编：SN9001"));
        assertTrue(receipt.contains("豆浆"));
        assertTrue(receipt.contains("\u001dv0"));
    }
}
