package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.activity.MoneyLogActivity;
import cn.galdatro.pkmbShop.activity.VerifyActivity;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;

/**
 * A request answered with "log in again" opens the login screen, whose success brings
 * the screen back to its request.
 */
public class SessionExpiryTest extends AppTest {

    /** Logs in twice, so that the first session, which the app keeps, is replaced. */
    private static void expireSession(String userName, String password) throws Exception {
        UserBean stale = login(userName, password);
        login(userName, password);
        app().putUser(stale, app());
    }

    /** Logs in on the login screen that the app started, and hands its result to the screen. */
    private void logInAgain(Activity screen, Intent relogin, String userName, String password) {
        assertTrue(relogin.getBooleanExtra(Contants.IS_RELOGIN, false));
        LoginActivity login = launch(LoginActivity.class, relogin).get();
        type(login, R.id.et_name, userName);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_submit);
        waitFor(login::isFinishing);
        assertEquals(Contants.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(screen).receiveResult(relogin, shadowOf(login).getResultCode(), null);
    }

    @Test
    public void expiredSessionLogsInAgainAndTheScreenRetries() throws Exception {
        expireSession("shop001", "123456");

        VerifyActivity verify = launch(VerifyActivity.class, new Intent().putExtra("code", "PK20001A")).get();
        logInAgain(verify, started(LoginActivity.class), "shop001", "123456");

        waitFor(() -> verify.findViewById(R.id.ll_successful).getVisibility() == View.VISIBLE);
        assertEquals("核销成功", text(verify, R.id.tv_status));
    }

    @Test
    public void moneyLogShowsItsRowsAfterLoggingInAgain() throws Exception {
        expireSession("shop002", "654321");

        MoneyLogActivity log = launch(MoneyLogActivity.class).get();
        logInAgain(log, started(LoginActivity.class), "shop002", "654321");

        RecyclerView list = log.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && text(log, R.id.tv_income).length() > 0);
        assertEquals("收入 ¥ 14.0", text(log, R.id.tv_income));
    }
}
