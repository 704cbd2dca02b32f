package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.activity.VerifyActivity;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;

/**
 * Job 22: a request answered with "log in again" opens the login screen, whose success brings
 * the screen back to its request.
 */
public class SessionExpiryTest extends AppTest {

    @Test
    public void expiredSessionLogsInAgainAndTheScreenRetries() throws Exception {
        UserBean stale = login("shop001", "123456");
        // logged in again elsewhere: the first session is replaced
        login("shop001", "123456");
        app().putUser(stale, app());

        VerifyActivity verify = launch(VerifyActivity.class, new Intent().putExtra("code", "PK20001A")).get();
        Intent relogin = started(LoginActivity.class);
        assertTrue(relogin.getBooleanExtra(Contants.IS_RELOGIN, false));

        LoginActivity login = launch(LoginActivity.class, relogin).get();
        type(login, R.id.et_name, "shop001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_submit);
        waitFor(login::isFinishing);
        assertEquals(Contants.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(verify).receiveResult(relogin, shadowOf(login).getResultCode(), null);

        waitFor(() -> verify.findViewById(R.id.ll_successful).getVisibility() == View.VISIBLE);
        assertEquals("核销成功", text(verify, R.id.tv_status));
    }
}
