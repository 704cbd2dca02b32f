/*
 * Tests the money screens against shop001's seeded money log: the centre passing its balance on,
 * the log's first page, load-more and refresh, the month and flag pickers, and the detail screen
 * for each kind of entry. Pull gestures are sent as raw touch events to the refresh layout after
 * it has been measured and laid out at a fixed size. Picker screens are launched with the intent
 * the log started, and their result is fed back to the log with receiveResult. Request bodies read
 * back from the backend confirm the page number and the time range sent.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Calendar;

import cn.galdatro.pkmbShop.activity.MoneyCenterActivity;
import cn.galdatro.pkmbShop.activity.MoneyLogActivity;
import cn.galdatro.pkmbShop.activity.MoneyLogDetailActivity;
import cn.galdatro.pkmbShop.activity.WithdrawActivity;
import cn.galdatro.pkmbShop.adapter.MoneyLogAdapter;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.dialog.SelectMoneyLogFlagActivity;
import cn.galdatro.pkmbShop.dialog.SelectMonthActivity;

/**
 * The money centre, the money log with its pickers and paging, the detail.
 */
public class MoneyTest extends AppTest {

    /**
     * Counts the rows the adapter holds, not the rows on screen, so it needs no layout.
     */
    private static int rows(MoneyLogActivity log) {
        return ((RecyclerView) log.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /**
     * Gives the refresh layout a fixed 480 by 400 size; tests call it again after each scroll so
     * the new position is laid out before a pull.
     */
    private static void layOut(View layout) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 400);
    }

    /**
     * Sends a down, two moves and an up 10 ms apart at x = 100; fromY above toY, as in 300 to 100,
     * drags upward for load-more, while 100 to 300 pulls down to refresh.
     */
    private static void pull(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Opens a picker the way the log does and hands its answer back.
     */
    private static Intent pickerAnswer(MoneyLogActivity log, Intent request, android.app.Activity picker) {
        // The picker must already have called setResult; its code and intent are given to the log
        // as if the picker had returned to it.
        Intent data = shadowOf(picker).getResultIntent();
        shadowOf(log).receiveResult(request, shadowOf(picker).getResultCode(), data);
        return data;
    }

    @Test
    public void moneyCentreShowsTheBalanceAndLeadsOn() {
        MoneyCenterActivity centre = launch(MoneyCenterActivity.class, new Intent().putExtra("money", 1280.5f)).get();
        assertEquals("1280.5", text(centre, R.id.tv_money));

        click(centre, R.id.rl_withdrawal);
        assertEquals(1280.5f, started(WithdrawActivity.class).getFloatExtra("money", 0), 0.001);
        click(centre, R.id.tv_right_title);
        started(MoneyLogActivity.class);
    }

    @Test
    public void logShowsThisMonthAndLoadsMoreUntilTheLastPage() throws Exception {
        login("shop001", "123456");
        MoneyLogActivity log = launch(MoneyLogActivity.class).get();
        // Waits for both the rows and the totals before reading the totals.
        waitFor(() -> rows(log) == 10 && text(log, R.id.tv_income).length() > 0);
        assertEquals("收入 ¥ 230.9", text(log, R.id.tv_income));
        assertEquals("支出 ¥ 320.5", text(log, R.id.tv_expend));

        RecyclerView list = log.findViewById(R.id.recycler_view);
        View layout = log.findViewById(R.id.rf);
        layOut(layout);
        // Row 9 is the last of the first page's 10 rows, so after laying out again the list sits
        // at its end and the upward drag asks for page two.
        list.scrollToPosition(9);
        layOut(layout);
        pull(layout, 300, 100);
        waitFor(() -> rows(log) == 12);
        // Page two adds 2 rows for 12 in all, and its request body must carry page 2.
        assertTrue(backend.lastBody(HttpContants.SHOP_MONEY_LOG_URL).contains("\"page\":\"2\""));

        // the last page: no more loading
        list.scrollToPosition(11);
        layOut(layout);
        // On the last page an upward drag must send nothing, so the request count is kept and
        // compared after a short sleep that would give a stray request time to be recorded.
        int asked = backend.requests().size();
        pull(layout, 300, 100);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(asked, backend.requests().size());

        // pulling down at the top starts again from page one
        list.scrollToPosition(0);
        layOut(layout);
        pull(layout, 100, 300);
        // Refresh drops the loaded pages and goes back to the 10 rows of page one.
        waitFor(() -> rows(log) == 10);
    }

    @Test
    public void aFailedLoadMoreCanBeTriedAgainForTheSamePage() throws Exception {
        login("shop001", "123456");
        MoneyLogActivity log = launch(MoneyLogActivity.class).get();
        waitFor(() -> rows(log) == 10);
        RecyclerView list = log.findViewById(R.id.recycler_view);
        View layout = log.findViewById(R.id.rf);
        layOut(layout);
        list.scrollToPosition(9);
        layOut(layout);
        withBackendDown(() -> {
            pull(layout, 300, 100);
            // The failed load is over once the loading overlay is hidden again.
            waitFor(() -> log.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        });

        login("shop001", "123456"); // the backend is back, without its sessions
        layOut(layout);
        pull(layout, 300, 100);
        waitFor(() -> rows(log) == 12);
        // The retry still asks for page 2, so the failed attempt must not have moved the log on to
        // a later page.
        assertTrue(backend.lastBody(HttpContants.SHOP_MONEY_LOG_URL).contains("\"page\":\"2\""));
    }

    @Test
    public void monthAndFlagPickersFilterTheLog() throws Exception {
        login("shop001", "123456");
        MoneyLogActivity log = launch(MoneyLogActivity.class).get();
        waitFor(() -> rows(log) == 10);

        click(log, R.id.tv_time);
        assertTrue(log.findViewById(R.id.iv_time).isSelected());
        Intent request = started(SelectMonthActivity.class);
        SelectMonthActivity months = launch(SelectMonthActivity.class, request).get();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        ListView years = months.findViewById(R.id.wh_year);
        // The year wheel's rows are counted from 2019, so a year's offset from 2019 is its row.
        int year = last.get(Calendar.YEAR) - 2019;
        years.performItemClick(years.getAdapter().getView(year, null, years), year, year);
        ListView monthWheel = months.findViewById(R.id.wh_month);
        // Calendar months count from 0, which matches the month wheel's rows; the picker then
        // answers with a month counted from 1.
        int month = last.get(Calendar.MONTH);
        monthWheel.performItemClick(monthWheel.getAdapter().getView(month, null, monthWheel), month, month);
        click(months, R.id.tv_ok);
        Intent picked = pickerAnswer(log, request, months);
        assertEquals(last.get(Calendar.YEAR), picked.getIntExtra("year", 0));
        assertEquals(month + 1, picked.getIntExtra("month", 0));

        // Last month's log has 2 rows and 60.0 income, and the time arrow is no longer selected
        // once the picker has answered.
        waitFor(() -> rows(log) == 2 && text(log, R.id.tv_income).equals("收入 ¥ 60.0"));
        assertTrue(!log.findViewById(R.id.iv_time).isSelected());

        click(log, R.id.tv_flag);
        request = started(SelectMoneyLogFlagActivity.class);
        SelectMoneyLogFlagActivity flags = launch(SelectMoneyLogFlagActivity.class, request).get();
        RecyclerView flagList = flags.findViewById(R.id.recycler_view);
        // The flag list is filled by a request, so its 5 rows are awaited before the last one, row
        // 4, is tapped.
        waitFor(() -> flagList.getAdapter().getItemCount() == 5);
        tapRow(flagList, 4);
        pickerAnswer(log, request, flags);

        // The chosen flag's name replaces the flag label, and the log then shows a single row with
        // 50.0 spent.
        assertEquals("提现", text(log, R.id.tv_flag));
        waitFor(() -> rows(log) == 1 && text(log, R.id.tv_expend).equals("支出 ¥ 50.0"));
    }

    @Test
    public void monthRangeRunsFromTheFirstToTheLastSecondOfTheMonth() throws Exception {
        login("shop001", "123456");
        MoneyLogActivity log = launch(MoneyLogActivity.class).get();
        click(log, R.id.tv_time);
        Intent request = started(SelectMonthActivity.class);
        // Hands the log a picker result directly, with year 2024 and month 2, without opening the
        // picker.
        shadowOf(log).receiveResult(request, 9000, new Intent().putExtra("year", 2024).putExtra("month", 2));

        assertEquals("2024年02月", text(log, R.id.tv_time));
        waitFor(() -> backend.lastBody(HttpContants.SHOP_MONEY_LOG_URL) != null
                && backend.lastBody(HttpContants.SHOP_MONEY_LOG_URL).contains("2024-02"));
        String body = backend.lastBody(HttpContants.SHOP_MONEY_LOG_URL);
        // 2024 is a leap year, so February runs from 00:00:00 on the 1st to 23:59:59 on the 29th.
        assertTrue(body, body.contains("\"beginTime\":\"2024-02-01 00:00:00\""));
        assertTrue(body, body.contains("\"endTime\":\"2024-02-29 23:59:59\""));
    }

    @Test
    public void detailShowsWithdrawalRowsOnlyForWithdrawals() throws Exception {
        login("shop001", "123456");
        MoneyLogActivity log = launch(MoneyLogActivity.class).get();
        waitFor(() -> rows(log) == 10);
        RecyclerView list = log.findViewById(R.id.recycler_view);

        // newest first: L012 income, L011 a withdrawal to a bank card
        tapRow(list, 1);
        // A row tap only records the detail screen as started; the test launches it from that
        // intent to read it.
        MoneyLogDetailActivity withdrawal = launch(MoneyLogDetailActivity.class, started(MoneyLogDetailActivity.class)).get();
        assertEquals("-200.00", text(withdrawal, R.id.tv_money));
        assertEquals("申请时间", text(withdrawal, R.id.tv_time_title));
        // A withdrawal shows what was received and the commission: 198.80 + 1.20 = 200.00, the
        // amount taken.
        assertEquals("¥ 198.80", text(withdrawal, R.id.tv_money_realy));
        assertEquals("¥ 1.20", text(withdrawal, R.id.tv_commission));
        assertEquals("银行卡", text(withdrawal, R.id.tv_withdraw));
        // Withdrawals hide the log type row, while the income entry below hides the withdrawal and
        // received-amount rows instead.
        assertEquals(View.GONE, withdrawal.findViewById(R.id.ll_log_type).getVisibility());

        tapRow(list, 0);
        MoneyLogDetailActivity income = launch(MoneyLogDetailActivity.class, started(MoneyLogDetailActivity.class)).get();
        assertEquals("+52.00", text(income, R.id.tv_money));
        assertEquals("收入", text(income, R.id.tv_log_type));
        assertEquals(View.GONE, income.findViewById(R.id.ll_withdraw).getVisibility());
        assertEquals(View.GONE, income.findViewById(R.id.ll_money_realy).getVisibility());

        // with the first row taken away, the withdrawal is first
        ((MoneyLogAdapter) list.getAdapter()).remove(0);
        tapRow(list, 0);
        assertEquals("-200.00", text(launch(MoneyLogDetailActivity.class, started(MoneyLogDetailActivity.class)).get(), R.id.tv_money));
    }
}
