package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.callback.ConnectBluetoothCallBack;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.util.AESUtil;
import cn.galdatro.pkmbShop.util.BluetoothUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;
import shopbackend.ShopBackend;

/**
 * Base of the app's tests: the stand-in backend in-process on a free port (the base-address
 * setting points the app at it), back to its seed before each test, and helpers that wait for
 * the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A key answer whose empty key encrypts nothing.
     */
    protected static final String UNUSABLE_KEY = "{\"code\":\"00\",\"data\":{\"tokenKey\":\"\",\"userKey\":\"u1\"}}";
    protected static ShopBackend backend;
    private final List<ActivityController<?>> mLaunched = new ArrayList<>();

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = new ShopBackend(0);
            System.setProperty("manage.sys.base.url", backend.baseUrl());
        }
        backend.reset();
        // the phone plays the new-order tone
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(),
                Uri.parse("android.resource://cn.galdatro.pkmbShop/" + R.raw.normalvoice)), new ShadowMediaPlayer.MediaInfo(300, 0));
        BluetoothUtil.getInstance().mSocket = null;
        BluetoothUtil.getInstance().mConnectedDevicce = null;
    }

    /**
     * Screens opened by the test are destroyed after it, so that nothing of theirs (a poll, an
     * answer still on its way) runs into the next test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mLaunched) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        return launch(screen, null);
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mLaunched.add(controller);
        return controller;
    }

    /**
     * Runs the steps while the backend can't be reached, then brings it back on the same port.
     */
    protected static void withBackendDown(Runnable steps) throws IOException {
        int port = java.net.URI.create(backend.baseUrl()).getPort();
        backend.stop();
        try {
            steps.run();
        } finally {
            backend = new ShopBackend(port);
        }
    }

    /**
     * Runs the steps while another server stands on the backend's port and answers each request
     * with what answer gives for its path; then brings the backend back.
     */
    protected static void withBackendAnswering(Function<String, String> answer, Runnable steps) throws IOException {
        int port = java.net.URI.create(backend.baseUrl()).getPort();
        withBackendDown(() -> {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", exchange -> {
                byte[] body = answer.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            try {
                steps.run();
            } finally {
                server.stop(0);
            }
        });
    }

    protected static PkmbShopApplication app() {
        return (PkmbShopApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Logs in on the backend as the login screen does, and keeps the user as the app does.
     */
    protected static UserBean login(String userName, String password) throws Exception {
        String keys = call(HttpContants.MANAGE_SYS_BASE_URL + HttpContants.GET_DYN_SK_URL, null);
        org.json.JSONObject json = new org.json.JSONObject(keys);
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("userName", userName);
        form.put("password", AESUtil.aesEncode(password, json.getString("tokenKey")));
        form.put("userKey", json.getString("userKey"));
        form.put("timestamp", "0");
        UserBean user = GetJsonDataUtil.getUser(call(HttpContants.MANAGE_SYS_BASE_URL + HttpContants.USER_LOGIN_URL, form));
        app().putUser(user, app());
        return user;
    }

    /**
     * Asks the backend as the logged-in user; gives the answer's data, or "failure CODE MSG" or
     * "relogin".
     */
    protected static String askBackend(String path) {
        UserBean user = app().getUserBean();
        return call(HttpContants.MANAGE_SYS_BASE_URL + path, null, user.getUserId(), user.getToken());
    }

    private static String call(String url, java.util.Map<String, String> form) {
        return call(url, form, null, null);
    }

    private static String call(String url, java.util.Map<String, String> form, String userId, String token) {
        AtomicReference<String> answer = new AtomicReference<>();
        NetCallback callback = new NetCallback() {
            @Override
            public void onFailure(String code, String msg) {
                answer.set("failure " + code + " " + msg);
            }

            @Override
            public void onResponseSuccessful(String data) {
                answer.set(data);
            }

            @Override
            public void onReLogin() {
                answer.set("relogin");
            }
        };
        if (userId != null) {
            OkHttpUtils.getInstance().requestGetWayWithHeader(userId, token, url, null, callback);
        } else if (form == null) {
            OkHttpUtils.getInstance().requestGetWay(url, null, callback);
        } else {
            OkHttpUtils.getInstance().postForm(url, form, null, callback);
        }
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on OkHttp's threads and post
     * back to it).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until the app has started that screen, and gives its intent (what was started before
     * it is passed over).
     */
    protected static Intent started(Class<?> screen) {
        return startedWhere(intent -> intent.getComponent() != null
                && intent.getComponent().getClassName().equals(screen.getName()));
    }

    protected static Intent startedWhere(Predicate<Intent> wanted) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            for (Intent intent : drainStarted()) {
                if (wanted.test(intent)) {
                    found.set(intent);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * The screens of the app started since the last look, oldest first.
     */
    protected static List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent intent : drainStarted()) {
            if (intent.getComponent() != null) {
                screens.add(0, intent.getComponent().getClassName());
            }
        }
        return screens;
    }

    private static List<Intent> drainStarted() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays a list out (as a frame would) and taps the row at that position.
     */
    protected static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A printer paired with the phone, whose Bluetooth is on.
     */
    protected static BluetoothDevice pairedPrinter(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(address);
        shadowOf(printer).setName(name);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
        return printer;
    }

    /**
     * Connects the app to a paired printer as the printer list does; gives what it receives.
     */
    protected static ByteArrayOutputStream connectPrinter() {
        BluetoothUtil.getInstance().connectDevice(app(), pairedPrinter("58mm", "00:11:22:33:44:55"), new ConnectBluetoothCallBack() {
            @Override
            public void onConnectSuccess(BluetoothDevice device) {
            }

            @Override
            public void onConnectFail() {
            }

            @Override
            public void onStartConnect() {
            }
        });
        waitFor(() -> BluetoothUtil.getInstance().mConnectedDevicce != null);
        return printerOutput();
    }

    /**
     * What the connected printer receives, collected as it arrives.
     */
    protected static ByteArrayOutputStream printerOutput() {
        PipedInputStream sink = shadowOf(BluetoothUtil.getInstance().mSocket).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                int n;
                while ((n = sink.read(buffer)) != -1) {
                    received.write(buffer, 0, n);
                }
            } catch (IOException ignored) {
                // the test is over
            }
        });
        reader.setDaemon(true);
        reader.start();
        return received;
    }

    protected static String gbk(ByteArrayOutputStream bytes) {
        return new String(bytes.toByteArray(), java.nio.charset.Charset.forName("GBK"));
    }

    /**
     * The texts of every shown TextView under view.
     */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
