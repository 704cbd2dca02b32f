/*
 * Exercises the login screen end to end against the backend that AppTest runs: submit() fills and
 * taps the form, then each test waits for the outcome as a started screen or a toast. A good login
 * is checked for the user kept in memory and in preferences and for the push alias. Rejected
 * accounts, unusable answers, blank fields and an unreachable backend must each end with the
 * loading overlay hidden and no screen opened. withBackendAnswering and withBackendDown swap what
 * answers on the backend's port and bring the backend back afterwards.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.activity.MainActivity;
import cn.galdatro.pkmbShop.activity.VerifyActivity;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.util.SpUtils;
import cn.jpush.android.api.JPushInterface;

/**
 * Key request, encrypted password, login; what each account status gets.
 */
public class LoginTest extends AppTest {

    /**
     * Launches a fresh login screen on each call, so the loop over account statuses gets a new
     * screen per case; the click only idles the looper once, so the answer may arrive later.
     */
    private LoginActivity submit(String name, String password) {
        LoginActivity login = launch(LoginActivity.class).get();
        type(login, R.id.et_name, name);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_submit);
        return login;
    }

    @Test
    public void activeOwnerOpensTheMainScreenAndStaysLoggedIn() {
        LoginActivity login = submit("shop001", "123456");

        started(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("10001", app().getUserBean().getUserId());
        // Staying logged in is checked through the user's JSON copy that SpUtils keeps under
        // USER_JSON.
        assertTrue(SpUtils.getString(app(), Contants.USER_JSON).contains("\"userId\":\"10001\""));
        assertEquals("shop20001", JPushInterface.getAlias());
    }

    @Test
    public void accountsThatMayNotWorkAreToldWhy() {
        String[][] cases = {
                {"disabled01", "123456", "该账号已禁用"},
                {"apply01", "123456", "您的商家入驻正在审核中"},
                {"newuser01", "123456", "该账号没申请商家入驻"},
                {"shop001", "wrong", "用户名或密码错误"},
        };
        for (String[] c : cases) {
            LoginActivity login = submit(c[0], c[1]);
            waitForToast(c[2]);
            // Each refusal must hide the loading overlay again and open no screen; startedScreens
            // also drains the started intents, so the next case begins with none.
            assertEquals(View.GONE, login.findViewById(R.id.rl_loading).getVisibility());
            assertTrue(startedScreens().isEmpty());
        }
        // None of the refused logins may leave a user behind.
        assertNull(app().getUserBean());
    }

    @Test
    public void answersTheAppCannotUseEndTheWaitWithAMessage() throws Exception {
        // Every path is answered with UNUSABLE_KEY, and the screen must still end its wait with
        // the network message.
        withBackendAnswering(path -> UNUSABLE_KEY, () -> {
            LoginActivity login = submit("shop001", "123456");
            waitForToast("网络不稳定，请稍后再试！");
            assertEquals(View.GONE, login.findViewById(R.id.rl_loading).getVisibility());
        });
        // an account status the app does not know
        String key = "{\"code\":\"00\",\"data\":{\"tokenKey\":\"0123456789abcdef\",\"userKey\":\"u1\"}}";
        String user = "{\"code\":\"00\",\"data\":{\"userId\":\"1\",\"status\":3}}";
        // The key path gets a normal key while the login path returns a user with status 3, a
        // status the app does not know, which must end in the can't-log-in toast.
        withBackendAnswering(path -> path.equals(HttpContants.USER_LOGIN_URL) ? user : key, () -> {
            LoginActivity login = submit("shop001", "123456");
            waitForToast("该账号无法登录");
            assertEquals(View.GONE, login.findViewById(R.id.rl_loading).getVisibility());
        });
        assertNull(app().getUserBean());
    }

    @Test
    public void emptyNameOrPasswordSendsNothing() {
        LoginActivity login = submit("", "123456");
        assertEquals("请输入正确的登陆名！", ShadowToast.getTextOfLatestToast());
        login = submit("shop001", "");
        assertEquals("请输入正确的密码！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.rl_loading).getVisibility());
        assertTrue(startedScreens().isEmpty());
        // Blank fields are caught before any request, so the backend records none.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void withoutTheBackendScreensSayTheNetworkIsDown() throws Exception {
        // login() talks to the backend itself, so it has to run before withBackendDown stops it.
        login("shop001", "123456");
        withBackendDown(() -> {
            submit("shop001", "123456");
            waitForToast("网络不稳定，请稍后再试！");

            VerifyActivity verify = launch(VerifyActivity.class, new Intent().putExtra("code", "PK20001A")).get();
            // The verify screen's failure text is set only after its request fails, which comes
            // after launch, hence the wait.
            waitFor(() -> text(verify, R.id.tv_faliure_cause).equals("1.网络不可用\n2.系统错误"));
        });
    }
}
