package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.galdatro.pkmbShop.activity.ModifyMobileActivity;

/**
 * The phone number changed in three steps; E100016 sends the change back to step one.
 */
public class PhoneTest extends AppTest {

    /**
     * Step one: the code sent to the current number opens the change.
     */
    private static void confirmOldNumber(ModifyMobileActivity screen) {
        click(screen, R.id.tv_mobile_smsCode);
        waitFor(() -> codeSent(screen, "13812345678"));
        type(screen, R.id.et_mobile_smsCode, backend.smsCode("13812345678"));
        click(screen, R.id.tv_next);
        waitFor(() -> screen.findViewById(R.id.ll_new_mobile_validation).getVisibility() == View.VISIBLE);
    }

    /**
     * The code was sent and the screen has its answer.
     */
    private static boolean codeSent(ModifyMobileActivity screen, String mobile) {
        return backend.smsCode(mobile) != null && screen.findViewById(R.id.rl_loading).getVisibility() == View.GONE;
    }

    @Test
    public void numberIsChangedInThreeSteps() throws Exception {
        login("shop001", "123456");
        ModifyMobileActivity screen = launch(ModifyMobileActivity.class).get();
        assertEquals("当前账户手机号：138****5678", text(screen, R.id.tv_mobile));

        confirmOldNumber(screen);
        assertEquals("验证新手机", text(screen, R.id.tv_title));
        assertTrue(screen.findViewById(R.id.iv_line_one).isSelected());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_mobile_validation).getVisibility());

        type(screen, R.id.et_new_mobile, "13611112222");
        click(screen, R.id.tv_new_mobile_smsCode);
        waitFor(() -> codeSent(screen, "13611112222"));
        type(screen, R.id.et_new_mobile_smsCode, backend.smsCode("13611112222"));
        click(screen, R.id.tv_submit);

        waitFor(() -> screen.findViewById(R.id.ll_mobile_update_success).getVisibility() == View.VISIBLE);
        assertEquals("修改成功", text(screen, R.id.tv_title));
        assertTrue(screen.findViewById(R.id.iv_mobile_update_sucees).isSelected());
        assertEquals("13611112222", app().getUserBean().getMobile());
        assertTrue(askBackend("/oms/sysUser/querySysUser").contains("\"mobile\":\"13611112222\""));
    }

    @Test
    public void aChangeClosedElsewhereSendsTheScreenBackToStepOne() throws Exception {
        login("shop001", "123456");
        ModifyMobileActivity first = launch(ModifyMobileActivity.class).get();
        confirmOldNumber(first);
        // the change is finished on another screen
        ModifyMobileActivity second = launch(ModifyMobileActivity.class).get();
        confirmOldNumber(second);
        type(second, R.id.et_new_mobile, "13611112222");
        click(second, R.id.tv_new_mobile_smsCode);
        waitFor(() -> codeSent(second, "13611112222"));
        type(second, R.id.et_new_mobile_smsCode, backend.smsCode("13611112222"));
        click(second, R.id.tv_submit);
        waitFor(() -> second.findViewById(R.id.ll_mobile_update_success).getVisibility() == View.VISIBLE);

        type(first, R.id.et_new_mobile, "13755556666");
        click(first, R.id.tv_new_mobile_smsCode);

        waitForToast("请先验证原手机号");
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_mobile_validation).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_new_mobile_validation).getVisibility());
        assertEquals("修改手机号码", text(first, R.id.tv_title));
        assertFalse(first.findViewById(R.id.iv_line_one).isSelected());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_next).getVisibility());
    }

    @Test
    public void anAnswerThatComesAfterTheScreenClosedIsDropped() throws Exception {
        login("shop001", "123456");
        CountDownLatch closed = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // on a phone an exception that no one catches ends the app
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            withBackendAnswering(path -> {
                await(closed);
                answered.countDown();
                return "{\"code\":\"00\"}";
            }, () -> {
                ActivityController<ModifyMobileActivity> screen = launch(ModifyMobileActivity.class);
                click(screen.get(), R.id.tv_mobile_smsCode);
                screen.pause().stop().destroy();
                closed.countDown();
                await(answered);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private static void await(CountDownLatch latch) {
        try {
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void emptyFieldsAreAskedForBeforeSending() throws Exception {
        login("shop001", "123456");
        ModifyMobileActivity screen = launch(ModifyMobileActivity.class).get();
        click(screen, R.id.tv_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        confirmOldNumber(screen);
        click(screen, R.id.tv_new_mobile_smsCode);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_new_mobile, "13611112222");
        click(screen, R.id.tv_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("NewMobile") || r.contains("updateMobile")));
    }
}
