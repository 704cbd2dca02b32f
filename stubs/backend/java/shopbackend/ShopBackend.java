/*
 * Stand-in for the shop's backend, which can't be had here: a small working HTTP server on
 * 127.0.0.1 that serves the paths the app calls, keeps its state in memory and starts from
 * seed.json beside it. The SMS channel is standard output: each code it "sends" is printed.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=shopbackend.ShopBackend -Dexec.args=8080
 */
package shopbackend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.zhy.http.okhttp.OkHttpUtils;

public class ShopBackend {
    private static final String APK_PATH = "/download/pkms.apk";
    private static final String OK = "00";
    private static final String PHONE_CHANGE_NOT_OPEN = "E100016";

    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final HttpServer mServer;
    private Seed mData;
    // userKey -> tokenKey, each pair good for one decryption
    private final Map<String, String> mKeys = new HashMap<>();
    // phone number -> the last code sent to it
    private final Map<String, String> mSmsCodes = new HashMap<>();
    // "METHOD path" of each request since the last reset
    private final List<String> mRequests = new ArrayList<>();
    // path -> body of the last request to it
    private final Map<String, String> mBodies = new HashMap<>();
    private int mNextLogId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopBackend backend = new ShopBackend(port);
        System.out.println("Shop backend on " + backend.baseUrl());
    }

    /**
     * Starts on 127.0.0.1 at that port (0 picks a free one).
     */
    public ShopBackend(int port) throws IOException {
        reset();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Back to the seed's state.
     */
    public synchronized void reset() {
        try (InputStream in = ShopBackend.class.getResourceAsStream("seed.json")) {
            mData = mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json can't be read", e);
        }
        for (LogEntry entry : mData.moneyLog) {
            entry.createTime = relativeMonth(entry.createTime);
            entry.realMoney = Float.parseFloat(entry.money);
        }
        mKeys.clear();
        mSmsCodes.clear();
        mRequests.clear();
        mBodies.clear();
    }

    /**
     * What the backend received since the last reset, as "METHOD path".
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    /**
     * The body of the last request to that path.
     */
    public synchronized String lastBody(String path) {
        return mBodies.get(path);
    }

    /**
     * The last code sent to that number, as printed on the SMS channel.
     */
    public synchronized String smsCode(String mobile) {
        return mSmsCodes.get(mobile);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(APK_PATH)) {
            // This stub answers the download with 64 KiB of bytes from a Random seeded with 7, the
            // same bytes on every request, where a real app download serves an Android package
            // that a device can install.
            byte[] apk = new byte[64 * 1024];
            new Random(7).nextBytes(apk);
            send(exchange, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        if (!path.startsWith("/oms/")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data;
            synchronized (this) {
                mRequests.add(exchange.getRequestMethod() + " " + path);
                Request request = new Request(exchange);
                mBodies.put(path, request.body);
                data = route(path, request);
            }
            answer.put("code", OK);
            answer.put("msg", "成功");
            if (data != null) {
                answer.put("data", data);
            }
        } catch (Fail fail) {
            answer.put("code", fail.code);
            answer.put("msg", fail.getMessage());
        } catch (NotFound notFound) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String path, Request request) {
        switch (path) {
            case "/oms/sysUser/getDynamicSecretKey":
                return secretKey();
            case "/oms/sysUser/login":
                return login(request);
            default:
                break;
        }
        User user = auth(request);
        String rest;
        if ((rest = after(path, "/oms/sysUser/getSmsCodeNewMobile/")) != null) {
            requirePhoneChange(user);
            sendSms(rest);
            return null;
        }
        if ((rest = after(path, "/oms/sysUser/validatePayPhone/")) != null) {
            checkSms(user.mobile, rest);
            user.payPhoneChecked = true;
            return null;
        }
        if ((rest = after(path, "/oms/sysUser/validateOldPhone/")) != null) {
            checkSms(user.mobile, rest);
            user.phoneChangeOpen = true;
            return null;
        }
        if ((rest = after(path, "/oms/order/updateOrderPrinted/")) != null) {
            order(user, rest).printed = true;
            return null;
        }
        if ((rest = after(path, "/oms/shopAppHome/getShopTopData/")) != null) {
            return topData(user, rest);
        }
        if ((rest = after(path, "/oms/shopInfo/shopWriteOff/")) != null) {
            return writeOff(user, rest);
        }
        if ((rest = after(path, "/oms/withdraw/countWithdraw/")) != null) {
            return countWithdraw(user, rest);
        }
        switch (path) {
            case "/oms/sysUser/getSmsCode/":
                sendSms(user.mobile);
                return null;
            case "/oms/sysUser/retrievePayPassword":
                return retrievePayPassword(user, request.json());
            case "/oms/sysUser/retrievePassword/":
                return retrievePassword(user, request.form());
            case "/oms/sysUser/updateMobile/":
                return updateMobile(user, request.form());
            case "/oms/sysUser/querySysUser":
                return userJson(user);
            case "/oms/order/listNotPrintedOrderPage":
                return notPrintedOrders(user);
            case "/oms/order/batchUpStatus":
                for (JsonElement id : request.json().getAsJsonArray("orderIdList")) {
                    order(user, id.getAsString()).printed = true;
                }
                return null;
            case "/oms/common/getVersion":
                return version();
            case "/oms/shopMoneyLog/shopMoneyBudgetCount/":
                return budgetCount(user, request.json());
            case "/oms/shopMoneyLog/getShopMoneyLogPage/":
                return moneyLogPage(user, request.json());
            case "/oms/dict/getDictInfo/shopMoneyLogFlag":
                return Collections.singletonMap("itemList", mData.moneyLogFlags);
            case "/oms/withdraw/withdrawType/":
                return mData.withdrawTypes;
            case "/oms/withdraw/addWithdraw":
                return addWithdraw(user, request.json());
            default:
                throw new NotFound();
        }
    }

    private static String after(String path, String prefix) {
        return path.startsWith(prefix) && path.length() > prefix.length() ? path.substring(prefix.length()) : null;
    }

    // ---------------------------------------------------------------- accounts

    private Object secretKey() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder tokenKey = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            tokenKey.append(alphabet.charAt(mRandom.nextInt(alphabet.length())));
        }
        String userKey = UUID.randomUUID().toString();
        mKeys.put(userKey, tokenKey.toString());
        Map<String, String> keys = new LinkedHashMap<>();
        keys.put("tokenKey", tokenKey.toString());
        keys.put("userKey", userKey);
        return keys;
    }

    /**
     * Decrypts a field with the tokenKey handed out with that userKey (AES, Base64 text).
     */
    private String decrypt(String userKey, String encrypted) {
        String tokenKey = userKey == null ? null : mKeys.remove(userKey);
        if (tokenKey == null || encrypted == null) {
            throw new Fail("E100005", "密钥已失效，请重试");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tokenKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("E100005", "密钥已失效，请重试");
        }
    }

    private Object login(Request request) {
        Map<String, String> form = request.form();
        User user = null;
        for (User u : mData.users) {
            if (u.userName.equals(form.get("userName"))) {
                user = u;
            }
        }
        String password = decrypt(form.get("userKey"), form.get("password"));
        if (user == null || !user.password.equals(password)) {
            throw new Fail("E100003", "用户名或密码错误");
        }
        // a new login replaces the session before it
        user.token = user.status == 0 ? UUID.randomUUID().toString() : null;
        return userJson(user);
    }

    private User auth(Request request) {
        String userId = request.header("AppId");
        String token = request.header("Authorization");
        for (User user : mData.users) {
            if (user.userId.equals(userId) && user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        throw new Fail(OkHttpUtils.RELOGIN_CODE, "登录已失效，请重新登录");
    }

    private static Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("userId", user.userId);
        json.put("token", user.token);
        json.put("mobile", user.mobile);
        json.put("shopId", user.shopId);
        json.put("status", user.status);
        json.put("shopTempId", user.shopTempId);
        json.put("isPayPassword", user.payPassword == null ? 0 : 1);
        json.put("onLineShop", user.onLineShop);
        json.put("shopName", user.shopName);
        json.put("shopQrcodeUrl", user.shopQrcodeUrl);
        json.put("payQrcodeUrl", user.payQrcodeUrl);
        return json;
    }

    private void sendSms(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(mobile, code);
        System.out.println("[SMS] to " + mobile + ": " + code);
    }

    private void checkSms(String mobile, String code) {
        if (code == null || !code.equals(mSmsCodes.get(mobile))) {
            throw new Fail("E100006", "验证码错误");
        }
        mSmsCodes.remove(mobile);
    }

    private Object retrievePayPassword(User user, JsonObject json) {
        if (!user.payPhoneChecked) {
            throw new Fail("E100007", "请先验证手机号");
        }
        user.payPassword = decrypt(text(json, "userKey"), text(json, "newPayPassword"));
        user.payPhoneChecked = false;
        return null;
    }

    private Object retrievePassword(User user, Map<String, String> form) {
        checkSms(user.mobile, form.get("smsCode"));
        user.password = decrypt(form.get("userKey"), form.get("newPassword"));
        user.token = null;
        return null;
    }

    private void requirePhoneChange(User user) {
        if (!user.phoneChangeOpen) {
            throw new Fail(PHONE_CHANGE_NOT_OPEN, "请先验证原手机号");
        }
    }

    private Object updateMobile(User user, Map<String, String> form) {
        requirePhoneChange(user);
        checkSms(form.get("mobile"), form.get("smsCode"));
        user.mobile = form.get("mobile");
        user.phoneChangeOpen = false;
        return null;
    }

    // ---------------------------------------------------------------- orders

    private Order order(User user, String orderId) {
        for (Order order : mData.orders) {
            if (order.orderId.equals(orderId) && order.shopId.equals(user.shopId)) {
                return order;
            }
        }
        throw new Fail("E100008", "订单不存在");
    }

    private Object notPrintedOrders(User user) {
        List<Order> list = new ArrayList<>();
        for (Order order : mData.orders) {
            if (order.shopId.equals(user.shopId) && !order.printed) {
                list.add(order);
            }
        }
        return Collections.singletonMap("list", list);
    }

    private Object version() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("versionNum", mData.version.versionNum);
        json.put("androidUrl", baseUrl() + mData.version.androidUrl);
        json.put("isUpdate", mData.version.isUpdate);
        return json;
    }

    private Object topData(User user, String shopId) {
        if (!shopId.equals(user.shopId)) {
            throw new Fail("E100009", "无权查看该店铺");
        }
        int[] byType = new int[5];
        int orderCount = 0;
        double totalSum = 0;
        for (Order order : mData.orders) {
            if (order.shopId.equals(shopId)) {
                orderCount++;
                byType[Integer.parseInt(order.orderType)]++;
                totalSum += Double.parseDouble(order.totalPrice);
            }
        }
        int settled = 0;
        for (LogEntry entry : mData.moneyLog) {
            if (entry.shopId.equals(shopId) && "0".equals(entry.logType)) {
                settled++;
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderCount", orderCount);
        json.put("productOrderCount", byType[1]);
        json.put("groupOrderCount", byType[2]);
        json.put("takeOutOrderCount", byType[3]);
        json.put("treasureOrderCount", byType[4]);
        json.put("quantity", String.valueOf(settled));
        json.put("totalSum", money(totalSum));
        json.put("realMoney", user.balance);
        return json;
    }

    private Object writeOff(User user, String code) {
        for (PickupCode pickup : mData.pickupCodes) {
            if (pickup.code.equals(code) && pickup.shopId.equals(user.shopId)) {
                if (pickup.used) {
                    throw new Fail("E100011", "该提货码已核销");
                }
                pickup.used = true;
                Order order = order(user, pickup.orderId);
                List<String> lines = new ArrayList<>();
                lines.add("订单编号：" + order.orderSn);
                lines.add("下单时间：" + order.createTime);
                for (Goods goods : order.goodsList) {
                    lines.add(goods.goodsName + " x" + goods.attrNum);
                }
                lines.add("合计：¥" + order.totalPrice);
                return lines;
            }
        }
        throw new Fail("E100010", "提货码不存在");
    }

    // ---------------------------------------------------------------- money

    private List<LogEntry> entries(User user, JsonObject query) {
        String begin = text(query, "beginTime");
        String end = text(query, "endTime");
        String flag = text(query, "flag");
        List<LogEntry> list = new ArrayList<>();
        for (LogEntry entry : mData.moneyLog) {
            if (entry.shopId.equals(user.shopId)
                    && (begin == null || entry.createTime.compareTo(begin) >= 0)
                    && (end == null || entry.createTime.compareTo(end) <= 0)
                    && (flag == null || flag.equals(entry.flag))) {
                list.add(entry);
            }
        }
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return list;
    }

    private Object budgetCount(User user, JsonObject query) {
        double income = 0;
        double pay = 0;
        for (LogEntry entry : entries(user, query)) {
            if ("0".equals(entry.logType)) {
                income += Double.parseDouble(entry.money);
            } else {
                pay += Double.parseDouble(entry.money);
            }
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("incomeCount", Double.parseDouble(money(income)));
        json.put("payCount", Double.parseDouble(money(pay)));
        return json;
    }

    private Object moneyLogPage(User user, JsonObject query) {
        List<LogEntry> list = entries(user, query);
        int page = Math.max(1, Integer.parseInt(text(query, "page")));
        int size = Math.max(1, Integer.parseInt(text(query, "size")));
        int from = Math.min(list.size(), (page - 1) * size);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("total", list.size());
        json.put("pages", (list.size() + size - 1) / size);
        json.put("list", list.subList(from, Math.min(list.size(), from + size)));
        return json;
    }

    private double withdrawable(User user, String text) {
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (RuntimeException e) {
            throw new Fail("E100012", "提现金额有误");
        }
        if (!(amount > 0)) {
            throw new Fail("E100012", "提现金额必须大于0");
        }
        if (amount > user.balance) {
            throw new Fail("E100013", "提现金额超出可提现余额");
        }
        return amount;
    }

    private Object countWithdraw(User user, String text) {
        double amount = withdrawable(user, text);
        double commission = Double.parseDouble(money(amount * mData.feeRate));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("accountMoney", Double.parseDouble(money(amount - commission)));
        json.put("commission", commission);
        json.put("feeRate", mData.feeRate);
        return json;
    }

    private Object addWithdraw(User user, JsonObject json) {
        String payPassword = decrypt(text(json, "userKey"), text(json, "payPassword"));
        if (user.payPassword == null) {
            throw new Fail("E100014", "请先设置交易密码");
        }
        if (!user.payPassword.equals(payPassword)) {
            throw new Fail("E100015", "交易密码错误");
        }
        double amount = withdrawable(user, text(json, "money"));
        int type = Integer.parseInt(text(json, "withdrawalType"));
        boolean complete = text(json, "name") != null && (type == 0
                ? text(json, "aliAccount") != null
                : text(json, "bank") != null && text(json, "cardnum") != null);
        if (!complete) {
            throw new Fail("E100017", "收款账户信息不完整");
        }
        double commission = Double.parseDouble(money(amount * mData.feeRate));
        user.balance = Double.parseDouble(money(user.balance - amount));
        LogEntry entry = new LogEntry();
        entry.id = "W" + (mNextLogId++);
        entry.shopId = user.shopId;
        entry.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Calendar.getInstance().getTime());
        entry.remark = "提现";
        entry.logType = "1";
        entry.money = money(amount);
        entry.flag = "4";
        entry.commission = money(commission);
        entry.accountMoney = money(amount - commission);
        entry.realMoney = (float) amount;
        entry.logTypeDict = "支出";
        entry.withdrawalType = type;
        mData.moneyLog.add(entry);
        return Collections.singletonMap("id", entry.id);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String text(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * "{M-n}-dd HH:mm:ss" in the seed: day dd of the month n months before this one.
     */
    private static String relativeMonth(String createTime) {
        if (!createTime.startsWith("{M-")) {
            return createTime;
        }
        int close = createTime.indexOf('}');
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -Integer.parseInt(createTime.substring(3, close)));
        return new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(calendar.getTime()) + createTime.substring(close + 1);
    }

    // ---------------------------------------------------------------- request and state

    private static class Request {
        private final HttpExchange exchange;
        private final String body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return form;
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail("E100002", "请求格式错误");
            }
        }
    }

    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class NotFound extends RuntimeException {
    }

    private static class Seed {
        Version version;
        double feeRate;
        List<User> users;
        List<Order> orders;
        List<PickupCode> pickupCodes;
        List<LogEntry> moneyLog;
        List<Map<String, String>> moneyLogFlags;
        List<Map<String, Object>> withdrawTypes;
    }

    private static class Version {
        long versionNum;
        String androidUrl;
        int isUpdate;
    }

    private static class User {
        String userId;
        String userName;
        String password;
        String payPassword;
        String mobile;
        String shopId;
        int status;
        String shopTempId;
        int onLineShop;
        String shopName;
        String shopQrcodeUrl;
        String payQrcodeUrl;
        double balance;
        transient String token;
        transient boolean payPhoneChecked;
        transient boolean phoneChangeOpen;
    }

    private static class Order {
        String orderId;
        String shopId;
        String orderType;
        String createTime;
        String qrCode;
        String shopNeme;
        String orderSn;
        List<Goods> goodsList;
        String expressPrice;
        String totalPackPrice;
        String totalPrice;
        String address;
        String receiverName;
        String receiverPhone;
        boolean printed;
    }

    private static class Goods {
        String goodsName;
        int attrNum;
        String attrPrice;
    }

    private static class PickupCode {
        String code;
        String shopId;
        String orderId;
        boolean used;
    }

    private static class LogEntry {
        String id;
        String shopId;
        String createTime;
        String remark;
        String logType;
        String money;
        String flag;
        String commission;
        String accountMoney;
        float realMoney;
        String logTypeDict;
        int withdrawalType;
    }
}
