/*
 * Walks a withdrawal from WithdrawActivity to WithdrawInputPasswordActivity and the success page.
 * Each test fills the form, then launches the password screen itself from the intent that the form
 * started. Account shop001 has the pay password 123456, and shop002 is sent to set one. The tests
 * also cover the form's local checks, whose failures send no countWithdraw request, and a session
 * lost at either step.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.galdatro.pkmbShop.activity.CheckMobileActivity;
import cn.galdatro.pkmbShop.activity.LoginActivity;
import cn.galdatro.pkmbShop.activity.WithdrawActivity;
import cn.galdatro.pkmbShop.activity.WithdrawInputPasswordActivity;
import cn.galdatro.pkmbShop.activity.WithdrawSuccessActivity;
import cn.galdatro.pkmbShop.contants.HttpContants;

/**
 * A withdrawal from the form to the success page, and the form's rules.
 */
public class WithdrawTest extends AppTest {

    /**
     * The balance travels as the float extra "money". The test waits until the bank-card option is
     * visible before touching the form.
     */
    private WithdrawActivity open(float balance) {
        WithdrawActivity withdraw = launch(WithdrawActivity.class, new Intent().putExtra("money", balance)).get();
        waitFor(() -> withdraw.findViewById(R.id.ll_to_bankcard).getVisibility() == View.VISIBLE);
        return withdraw;
    }

    /**
     * Sends the form for 100 to an Alipay account.
     */
    private static void sendToAlipay(WithdrawActivity withdraw) {
        // Choosing Alipay first makes the Alipay account and name the fields that the form checks
        // and sends.
        click(withdraw, R.id.ll_to_alipay);
        type(withdraw, R.id.et_money, "100");
        type(withdraw, R.id.et_alipay_account, "owner@example.com");
        type(withdraw, R.id.et_alipay_realname, "张三");
        click(withdraw, R.id.tv_submit);
    }

    @Test
    public void withdrawalToAlipayReachesTheSuccessPageAndLowersTheBalance() throws Exception {
        login("shop001", "123456");
        WithdrawActivity withdraw = open(1280.5f);
        sendToAlipay(withdraw);

        Intent confirm = started(WithdrawInputPasswordActivity.class);
        // withdrawType 0 is what the form sends for the Alipay choice.
        assertEquals(0, confirm.getIntExtra("withdrawType", -1));
        WithdrawInputPasswordActivity password = launch(WithdrawInputPasswordActivity.class, confirm).get();
        // Worked numbers: of the 100 asked, 0.6 is commission and 99.4 arrives. The backend then
        // shows 1280.5 - 100 = 1180.5, so the whole 100, commission included, leaves the balance.
        assertEquals("99.4", text(password, R.id.tv_money));
        assertEquals("¥ 0.6", text(password, R.id.tv_commission));
        type(password, R.id.et_login_password, "123456");
        click(password, R.id.tv_submit);

        started(WithdrawSuccessActivity.class);
        // Once the success page has been started, the password screen has finished itself.
        assertTrue(password.isFinishing());
        assertTrue(askBackend(HttpContants.SHOP_MONEY_CENTER_URL + "20001").contains("\"realMoney\":1180.5"));
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        login("shop001", "123456");
        WithdrawActivity withdraw = open(1280.5f);
        click(withdraw, R.id.ll_to_bankcard);
        type(withdraw, R.id.et_money, "10");
        type(withdraw, R.id.et_bankcard_account, "6222000011112222");
        type(withdraw, R.id.et_bankcard_bank, "城南支行");
        type(withdraw, R.id.et_bankcard_realname, "张三");
        click(withdraw, R.id.tv_submit);
        WithdrawInputPasswordActivity password = launch(WithdrawInputPasswordActivity.class, started(WithdrawInputPasswordActivity.class)).get();

        // An empty pay password is refused by a local toast before any request.
        click(password, R.id.tv_submit);
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_login_password, "000000");
        click(password, R.id.tv_submit);

        // The wrong password is rejected by the backend, so its toast arrives asynchronously. The
        // loading overlay must be hidden again afterwards.
        waitForToast("交易密码错误");
        assertEquals(View.GONE, password.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void formChecksAmountAndAccountBeforeAsking() throws Exception {
        login("shop001", "123456");
        WithdrawActivity withdraw = open(1280.5f);

        // Idling 600 ms lets the field's delayed check run. A lone "." is left as typed, while
        // 5000 is above the balance of 1280.5 and is replaced by 1280, the balance's whole part.
        type(withdraw, R.id.et_money, ".");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(".", text(withdraw, R.id.et_money));
        type(withdraw, R.id.et_money, "5000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("1280", text(withdraw, R.id.et_money));

        type(withdraw, R.id.et_money, "");
        click(withdraw, R.id.ll_to_bankcard);
        // each field filled in turn brings the next check
        int[] fields = {0, R.id.et_money, R.id.et_bankcard_account, R.id.et_bankcard_bank};
        String[] toasts = {"请输入提现金额", "请输入到账银行卡卡号", "请输入开户行", "请输入银行卡认证的真实姓名"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) {
                type(withdraw, fields[i], "1");
            }
            click(withdraw, R.id.tv_submit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Switching to Alipay keeps the amount but checks Alipay's own account and name fields in
        // turn.
        click(withdraw, R.id.ll_to_alipay);
        click(withdraw, R.id.tv_submit);
        assertEquals("请输入到账支付宝账号", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_alipay_account, "a");
        click(withdraw, R.id.tv_submit);
        assertEquals("请输入支付宝认证的真实姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("countWithdraw")));
    }

    @Test
    public void aSessionLostOnEitherStepAsksForALogin() throws Exception {
        login("shop001", "123456");
        WithdrawActivity withdraw = open(1280.5f);
        sendToAlipay(withdraw);
        WithdrawInputPasswordActivity password = launch(WithdrawInputPasswordActivity.class, started(WithdrawInputPasswordActivity.class)).get();

        type(password, R.id.et_login_password, "123456");
        // Inside this block every path answers E100401, so the password submit gets the relogin
        // outcome and starts LoginActivity. The overlay it showed is then hidden.
        withBackendAnswering(path -> "{\"code\":\"E100401\",\"msg\":\"\"}", () -> {
            click(password, R.id.tv_submit);
            started(LoginActivity.class);
        });
        assertEquals(View.GONE, password.findViewById(R.id.rl_loading).getVisibility());

        // logged out elsewhere, then the form is sent
        app().putUser(null, app());
        // With no user stored, submitting the form itself starts the login, and its loading
        // overlay is left hidden.
        click(withdraw, R.id.tv_submit);
        started(LoginActivity.class);
        assertEquals(View.GONE, withdraw.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void withoutAPayPasswordTheOwnerIsSentToSetOne() throws Exception {
        login("shop002", "654321");
        // shop002 has no pay password, so a complete Alipay form leads to CheckMobileActivity
        // instead of the password screen.
        WithdrawActivity withdraw = open(88f);
        click(withdraw, R.id.ll_to_alipay);
        type(withdraw, R.id.et_money, "10");
        type(withdraw, R.id.et_alipay_account, "a@example.com");
        type(withdraw, R.id.et_alipay_realname, "李四");
        click(withdraw, R.id.tv_submit);

        started(CheckMobileActivity.class);
    }
}
