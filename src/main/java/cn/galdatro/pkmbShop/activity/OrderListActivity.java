/*
 * Shows the order list as a web page in a WebView and lets the page call into the app through a
 * JavaScript bridge named PKAndroid. Each bridge method only posts a message to
 * OrderListActivityHandler, so the real work runs on the handler's thread, not the bridge thread.
 * Those messages close the screen, start re-login, copy text to the clipboard, push login data
 * back into the page, or print an order. Printing takes two steps: printOrder(String) parses the
 * JSON and encodes the QR code on a new thread, then posts SEND_QRCODE_MSG so that
 * printOrder(bean, bitmap) writes the receipt to the Bluetooth socket. After a successful
 * re-login, onActivityResult calls acceptInitData again. That method sends the data only when the
 * WebView's current URL has the same scheme and host as the order list URL.
 */
package cn.galdatro.pkmbShop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.OrderBean;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.BluetoothUtil;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.PrintUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单管理界面，订单在网页上完成功能
 *
 */

public class OrderListActivity extends BaseActivity {

    /**
     * These codes share one switch with the Contants message codes in handleMsg, so their values
     * must differ from all of those codes.
     */
    private static final int SEND_QRCODE_MSG = 1610; //二维码生成成功
    private static final int SEND_ACCEEPT_DATA_MSG = 1611; //发送初始化数据
    /**
     * This page is loaded at start. It is also the reference whose scheme and host isOrderPage
     * checks before the user's token is sent to the page.
     */
    private static final String ORDER_LIST_URL = "https://www.shop.example/off_shop_web_view";
    @BindView(R.id.webview)
    WebView mWebview;

    /**
     * One handler serves the JavaScript bridge, the QR-code thread and the handler's own delayed
     * messages.
     */
    private OrderListActivityHandler mHandler = new OrderListActivityHandler(OrderListActivity.this);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        WebSettings mWebSettings = mWebview.getSettings();
        // The page and the PKAndroid bridge both depend on JavaScript being enabled.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        mWebSettings.setDatabaseEnabled(true); //打开数据库
        mWebSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, so older devices keep their default
            // behaviour.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page reaches the bridge as window.PKAndroid, and each exposed method only queues a
        // message.
        mWebview.addJavascriptInterface(new MyJavascriptInterface(mHandler), "PKAndroid");

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any certificate error means a page with a bad certificate does not
                // load.
                handler.cancel();
            }
        });

        // Because a root is passed, inflate attaches the loading layout to the WebView and returns
        // the WebView itself. The progress bar is therefore looked up inside the WebView.
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.webview_loading_layout, mWebview);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100. Any lower value makes it visible again and sets its
                // progress, for example when a new page starts loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (progressBar.getVisibility() == View.INVISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void init() {
        mWebview.loadUrl(ORDER_LIST_URL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebview != null) {
            // The page is replaced with an empty document, then history is cleared and the WebView
            // destroyed. mWebview is set to null so the null check skips this work on a repeat
            // call.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            mWebview.destroy();
            mWebview = null;
        }
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_webview;
    }

    /**
     * The bridge is static and holds only the handler, not the activity.
     */
    static class MyJavascriptInterface {
        private Handler handler;

        private MyJavascriptInterface(Handler handler) {
            this.handler = handler;
        }

        @JavascriptInterface
        public void back() {
            // Removing any queued message of the same code first means repeated calls from the
            // page, made before the handler runs, collapse into one pending message.
            if (handler != null) {
                handler.removeMessages(Contants.JS_CALL_BACK_MSG);
            }
            handler.sendEmptyMessage(Contants.JS_CALL_BACK_MSG);
        }

        @JavascriptInterface
        public void getInitData() {
            if (handler != null) {
                handler.removeMessages(Contants.JS_CALL_GET_DATA_MSG);
            }
            handler.sendEmptyMessage(Contants.JS_CALL_GET_DATA_MSG);
        }

        @JavascriptInterface
        public void pkClipboard(String value) {
            if (handler != null) {
                handler.removeMessages(Contants.JS_CALL_CLIPBOARD_MSG);
            }
            // The copied text travels in obj. A null value is still posted, and the handler then
            // shows the failure toast.
            Message msg = new Message();
            msg.what = Contants.JS_CALL_CLIPBOARD_MSG;
            msg.obj = value;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void reLogin() {
            if (handler != null) {
                handler.removeMessages(Contants.JS_CALL_RELOAD_MSG);
            }
            handler.sendEmptyMessage(Contants.JS_CALL_RELOAD_MSG);
        }

        @JavascriptInterface
        public void printOrder(String value) {
            if (handler != null) {
                handler.removeMessages(Contants.JS_CALL_PRINT_ORDER_MSG);
            }
            Message msg = new Message();
            msg.what = Contants.JS_CALL_PRINT_ORDER_MSG;
            msg.obj = value;
            handler.sendMessage(msg);
        }
    }

    private void printOrder(String s) {
        // The JSON from the page is parsed on the calling thread. Only the QR-code encoding moves
        // to the new thread.
        final OrderBean.ListBean orderBean = GetJsonDataUtil.fromJson(s, OrderBean.ListBean.class);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String qrcode = orderBean.getQrCode();
                // A null QR code is encoded as the literal text "null", at size 250.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(qrcode == null ? "null" : qrcode, 250);
                // The map carries both results to the handler. The "qrcode" key is left out when
                // encoding returns null, so map.get gives null and the receipt prints without a QR
                // code.
                Map map = new HashMap();
                if (bitmap != null) {
                    map.put("qrcode", bitmap);
                }
                map.put("order", orderBean);
                if (mHandler != null) {
                    // Only the latest pending print request is kept.
                    mHandler.removeMessages(SEND_QRCODE_MSG);
                }
                Message message = new Message();
                message.obj = map;
                message.what = SEND_QRCODE_MSG;

                // Posting back to the handler makes the Bluetooth write happen on the handler's
                // thread.
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Writes a receipt to the Bluetooth socket's output stream as GBK text. The goods header
     * always prints, but item rows only print when the list is non-null. An IOException stops the
     * receipt at that point, and lines already written stay printed; the user is told of it.
     */
    private void printOrder(OrderBean.ListBean bean, Bitmap qrcode) {
        // With no Bluetooth socket, nothing is printed and the user is asked to connect a printer.
        if (BluetoothUtil.getInstance().mSocket == null) {
            ShowUtil.getInstance().showToast(this, "请先连接蓝牙打印机");
            return;
        }
        try {
            PrintUtil printUtil = new PrintUtil(BluetoothUtil.getInstance().mSocket.getOutputStream(), "GBK");
            printUtil.printAlignment(1);
            printUtil.printLargeText("【示例商店】");
            printUtil.printLine(2);
            printUtil.printText("------------在线支付------------");
            printUtil.printLine();
            printUtil.printAlignment(0);
            // TextUtils.isEmpty is true for null or "", so a missing shop name prints as an empty
            // line.
            printUtil.printText(TextUtils.isEmpty(bean.getShopNeme()) ? "" : bean.getShopNeme());
            printUtil.printLine();
            // String concatenation turns a null field into the text "null". The same applies to
            // the order number, address, receiver name and phone below.
            printUtil.printText("下单时间：" + bean.getCreateTime());
            printUtil.printLine();
            printUtil.printText("订单号编：" + bean.getOrderSn());
            printUtil.printLine();
            printUtil.printAlignment(1);
            printUtil.printText("--------------商品--------------");
            printUtil.printAlignment(0);
            printUtil.printLine();
            printUtil.printThreeColumn("商品", "数量", "单价");
            printUtil.printLine();
            if (bean.getGoodsList() != null) {
                for (OrderBean.ListBean.GoodsListBean goodsBean : bean.getGoodsList()) {
                    // Quantity and unit price are turned into text with + "", so a null boxed
                    // value prints as "null".
                    printUtil.printThreeColumn(
                            TextUtils.isEmpty(goodsBean.getGoodsName()) ? "" : goodsBean.getGoodsName(),
                            goodsBean.getAttrNum() + "",
                            goodsBean.getAttrPrice() + "");
                }
                printUtil.printLine();
            }
            printUtil.printAlignment(1);
            printUtil.printText("------------其他费用------------");
            printUtil.printAlignment(0);
            printUtil.printLine();
            printUtil.printTwoColumn("配送费：", bean.getExpressPrice());
            printUtil.printTwoColumn("包装费：", bean.getTotalPackPrice());
            printUtil.printLine();
            printUtil.printAlignment(1);
            printUtil.printDashLine();
            printUtil.printAlignment(0);
            printUtil.printLine();
            printUtil.printTwoColumn("总计：", bean.getTotalPrice());
            printUtil.printLine();
            printUtil.printDashLine();
            printUtil.printLine();
            printUtil.printText("配送地址:" + bean.getAddress());
            printUtil.printLine();
            printUtil.printText(bean.getReceiverName() + "：" + bean.getReceiverPhone());
            printUtil.printLine();
            printUtil.printAlignment(1);
            // The QR code prints only when encoding produced a bitmap.
            if (qrcode != null) {
                printUtil.printBitmap(qrcode);
            }
            printUtil.printDashLine();
            printUtil.printLine();
            printUtil.printText("谢谢惠顾，欢迎下次光临！");
            // Several blank lines feed the paper past the last printed text.
            printUtil.printLine(4);
        } catch (IOException e) {
            e.printStackTrace();
            ShowUtil.getInstance().showToast(this, "打印失败，请检查打印机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen reacts only to the re-login request returning RESULT_OK. Every other request
        // or result is ignored.
        switch (requestCode) {
            case Contants.USER_RELODIN_CODE:
                switch (resultCode) {
                    case Contants.RESULT_OK:
                        //重新登录成功，刷新主界面
                        acceptInitData();
                        break;
                }
        }
    }

    private void acceptInitData() {
        //这里执行重新登录或者是从其它activity返回到当前activity,都需要从新回调js
        UserBean reUserBean = PkmbShopApplication.getInstance().getUserBean();
        if (reUserBean == null) {
            // With no logged-in user, re-login starts under USER_RELODIN_CODE. Its success returns
            // through onActivityResult back into this method.
            DataUtil.getInstance().startReloginActivity(OrderListActivity.this, Contants.USER_RELODIN_CODE);
            return;
        }
        // The token and user ids are sent only while the WebView shows a page on the order list's
        // scheme and host.
        if (!isOrderPage(mWebview.getUrl())) {
            return;
        }
        Map map = new HashMap();
        map.put("DeviceType", "Android");
        map.put("AppId", reUserBean.getUserId());
        map.put("Authorization", reUserBean.getToken());
        map.put("statusBarHeight", 0);
        map.put("shopId", reUserBean.getShopId());
        // orderType comes from the launching intent. It is null when that extra is absent, and
        // null is then stored in the map.
        String type = getIntent().getStringExtra("orderType");
        map.put("orderType", type);
        map.put("onLineShop", reUserBean.getOnLineShop() + "");
        String source = GetJsonDataUtil.toJson(map);
        //调用网页的js函数
        String funcName = "acceptInitData";
        // The map becomes one JSON string, passed as a single quoted string argument. For example:
        // javascript:acceptInitData('{"DeviceType":"Android",...}').
        String js = "javascript:" + funcName + "('" + source + "')";
        // The value the page returns is ignored.
        mWebview.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    private static boolean isOrderPage(String url) {
        if (url == null) {
            return false;
        }
        Uri expected = Uri.parse(ORDER_LIST_URL);
        Uri current = Uri.parse(url);
        return expected.getScheme().equalsIgnoreCase(current.getScheme())
                && expected.getHost().equalsIgnoreCase(current.getHost());
    }

    /**
     * Runs every bridge request and both of the activity's own message codes. The current activity
     * is cast to OrderListActivity.
     */
    static class OrderListActivityHandler extends ActivityBaseHandler {

        private OrderListActivityHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity currentActivity) {
            OrderListActivity activity = (OrderListActivity) currentActivity;
            switch (msg.what) {
                case Contants.JS_CALL_BACK_MSG:
                    activity.finish();
                    break;
                case Contants.JS_CALL_RELOAD_MSG:
                    // Any further queued re-login request is dropped, so only one re-login screen
                    // starts.
                    activity.mHandler.removeMessages(Contants.JS_CALL_RELOAD_MSG);
                    DataUtil.getInstance().startReloginActivity(currentActivity, Contants.USER_RELODIN_CODE);
                    break;
                case Contants.JS_CALL_GET_DATA_MSG:
                    //发送数据字段给网页
                    activity.mHandler.sendEmptyMessageDelayed(SEND_ACCEEPT_DATA_MSG, 100);
                    break;
                case SEND_ACCEEPT_DATA_MSG:
                    activity.acceptInitData();
                    break;
                case Contants.JS_CALL_CLIPBOARD_MSG:
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (msg.obj != null) {
                        ClipData clipData = ClipData.newPlainText("Label", (String) msg.obj);
                        clipboardManager.setPrimaryClip(clipData);
                        ShowUtil.getInstance().showToast(currentActivity, "复制成功!");
                    } else {
                        ShowUtil.getInstance().showToast(currentActivity, "复制失败!");
                    }
                    break;
                case Contants.JS_CALL_PRINT_ORDER_MSG:
                    // This is the first print step: parse the JSON and encode the QR code on a
                    // background thread.
                    activity.printOrder((String) msg.obj);
                    break;
                case SEND_QRCODE_MSG:
                    // This is the second print step. The map holds the parsed order and possibly
                    // the QR bitmap.
                    Map map = (Map) msg.obj;
                    Bitmap qrcode = (Bitmap) map.get("qrcode");
                    OrderBean.ListBean bean = (OrderBean.ListBean) map.get("order");
                    activity.printOrder(bean, qrcode);
                    break;
            }
        }
    }
}
