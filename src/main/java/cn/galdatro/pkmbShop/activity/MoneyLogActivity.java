/*
 * Shows a shop's money log for one calendar month: a paged list of entries plus expense and income
 * totals, optionally filtered by a money flag. Opening the page, picking a month or a flag, and
 * the positive refresh gesture all go through onPositiveRefresh, which returns to page one and
 * sends two POST requests built from the shared mBeginTime, mEndTime and mItemListBean. The
 * negative refresh gesture only fetches the next list page. Network callbacks store the parsed
 * bean in a field and post a message to MoneyLogHandler, which updates the views. A missing or
 * expired login leads to the relogin page, and its result restarts the refresh.
 */
package cn.galdatro.pkmbShop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.adapter.MoneyLogAdapter;
import cn.galdatro.pkmbShop.bean.BudgetCountBean;
import cn.galdatro.pkmbShop.bean.DictInfoBean;
import cn.galdatro.pkmbShop.bean.MoneyLogBean;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.dialog.SelectMoneyLogFlagActivity;
import cn.galdatro.pkmbShop.dialog.SelectMonthActivity;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.LogUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import com.mbg.library.DefaultNegativeRefreshers.NegativeRefresherWithNodata;
import com.mbg.library.DefaultPositiveRefreshers.PositiveRefresherWithText;
import com.mbg.library.IRefreshListener;
import com.mbg.library.RefreshRelativeLayout;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金明细页
 */
public class MoneyLogActivity extends BaseActivity implements View.OnClickListener, IRefreshListener, MoneyLogAdapter.OnItemClickListener {

    private String TAG = MoneyLogActivity.class.getSimpleName();

    /**
     * Message codes that carry network results from the callbacks to MoneyLogHandler; a failure
     * message carries the server's text in obj, while a success message relies on the bean field
     * stored just before it is posted.
     */
    private static final int SEND_SHOP_MONEY_BUDGETCOUNT_FAIKURE_MSG = 1210;//获取店铺收支统计失败
    private static final int SEND_SHOP_MONEY_BUDGETCOUNT_SUCCESS_MSG = 1211;//获取店铺收支统计成功

    private static final int SEND_SHOP_MONEY_LOG_FAIKURE_MSG = 1410;//店铺查询失败
    private static final int SEND_SHOP_MONEY_LOG_SUCCESSFUL_MSG = 1411;//店铺查询成功

    //跳转到选择时间页面请求码
    private static final int GOTO_SELECT_MONTH_REQUESTCODE = 4000;
    /**
     * Request code for the flag picker; onActivityResult tells the two pickers apart only by these
     * codes.
     */
    private static final int GOTO_SELECT_FLAG_REQUESTCODE = 4001;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_flag)
    TextView mTvFlag;
    @BindView(R.id.tv_expend)
    TextView mTvExpend;
    @BindView(R.id.tv_income)
    TextView mTvIncome;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerview;
    @BindView(R.id.rl_loading)
    View mLoadingView;
    @BindView(R.id.rf)
    RefreshRelativeLayout mRefreshRelativeLayout;

    /**
     * Receives every network outcome and relogin request; its handleMsg casts the activity back to
     * MoneyLogActivity to reach the views and fields.
     */
    private MoneyLogHandler mHandler = new MoneyLogHandler(this);
    /**
     * Both beans are written by a network callback just before the matching success message is
     * posted, and are read only by the handler.
     */
    private BudgetCountBean mBudgetCountBean;//店铺收支统计bean
    private MoneyLogBean mMoneyLogBean;//店铺资金明细bean

    /**
     * One-based number of the last requested list page: raised by onNegativeRefresh, reset to 1 by
     * onPositiveRefresh, and stepped back when a load-more fails.
     */
    private int page = 1;
    /**
     * Rows asked for per page; sent as the size parameter of every list request.
     */
    private int size = 10;

    private MoneyLogAdapter mAdatper;
    /**
     * Rows loaded so far, cleared on refresh and extended one page at a time; onClick(int) looks
     * up the tapped row here.
     */
    private List<MoneyLogBean.ListBean> mData = new ArrayList<>();

    /**
     * Query range as yyyy-MM-dd HH:mm:ss strings, always spanning one whole month; set only by
     * setBeginTimeAndEndTime and sent with both requests.
     */
    private String mBeginTime;//开始时间
    private String mEndTime;//结束时间

    /**
     * Null means all flags, in which case neither request sends a flag parameter.
     */
    private DictInfoBean.ItemListBean mItemListBean;//选中的资金标识位

    @Override
    protected int getContentResourceId() {
        return R.layout.activity_money_log;
    }

    @Override
    protected void initView() {
        // The refresher and overlay settings go into the layout before the listener is added.
        mRefreshRelativeLayout.setPositiveRefresher(new PositiveRefresherWithText(false));
        mRefreshRelativeLayout.setNegativeRefresher(new NegativeRefresherWithNodata(false));
        mRefreshRelativeLayout.setNegativeOverlayUsed(false);
        mRefreshRelativeLayout.setPositiveOverlayUsed(false);

        // Registers this activity so the layout's positive and negative refresh callbacks land in
        // onPositiveRefresh and onNegativeRefresh.
        mRefreshRelativeLayout.addRefreshListener(this);

        mAdatper = new MoneyLogAdapter(this, mData);
        mRecyclerview.setAdapter(mAdatper);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(manager);

        findViewById(R.id.ll_back).setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mTvFlag.setOnClickListener(this);

        mAdatper.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        String flag = getIntent().getStringExtra("flag");
        String name = getIntent().getStringExtra("name");
        if (flag != null && name != null) {
            // A preset flag can come in through the intent; both extras must be present.
            // JSONObject.quote wraps and escapes each value, so quotes or backslashes in the name
            // cannot break the JSON text that is parsed into the bean.
            mItemListBean = GetJsonDataUtil.getParesBean("{'itemValue':" + JSONObject.quote(flag) + ",'itemName':" + JSONObject.quote(name) + "}", DictInfoBean.ItemListBean.class);
        }
        mTvTitle.setText("资金明细");

        if (mItemListBean != null) {
            mTvFlag.setText(mItemListBean.getItemName());
        } else {
            mTvFlag.setText("全部");
        }

        // Year 0 with month -1 selects the current month.
        setBeginTimeAndEndTime(0, -1);

        // Without a logged-in user nothing is fetched here; the relogin result handled in
        // onActivityResult starts the first refresh instead.
        if (PkmbShopApplication.getInstance().getUserBean() == null) {
            DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
        } else {
            //页面初始化时拉取数据
            onPositiveRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every outcome clears the arrow icon that onClick selected when the picker opened; only
        // RESULT_OK changes the range and reloads.
        if (requestCode == GOTO_SELECT_MONTH_REQUESTCODE) {
            switch (resultCode) {
                case 0:
                    //当前选择器已经隐藏
                    findViewById(R.id.iv_time).setSelected(false);
                    break;
                case Contants.RESULT_OK:
                    findViewById(R.id.iv_time).setSelected(false);
                    // The picker's month is one-based while Calendar months start at 0, so 1 is
                    // subtracted: a picked month 3 becomes index 2.
                    setBeginTimeAndEndTime(data.getIntExtra("year", 0), data.getIntExtra("month", 0) - 1);
                    //拉取数据
                    onPositiveRefresh();
                    break;
                case Contants.RESULT_CANCEL:
                    //当前选择器已经隐藏
                    findViewById(R.id.iv_time).setSelected(false);
                    break;
            }
        } else if (requestCode == GOTO_SELECT_FLAG_REQUESTCODE) {
            switch (resultCode) {
                case 0:
                    //当前选择器已经隐藏
                    findViewById(R.id.iv_flag).setSelected(false);
                    break;
                case Contants.RESULT_OK:
                    findViewById(R.id.iv_flag).setSelected(false);
                    mItemListBean = (DictInfoBean.ItemListBean) data.getSerializableExtra("money_flag");

                    // Item value "-1" is the all entry; it is turned back into null so no flag is
                    // sent and the label reads all again.
                    if (!mItemListBean.getItemValue().equals("-1")) {
                        mTvFlag.setText(mItemListBean.getItemName());
                    } else {
                        mItemListBean = null;

                        mTvFlag.setText("全部");
                    }
                    onPositiveRefresh();
                    break;
                case Contants.RESULT_CANCEL:
                    //当前选择器已经隐藏
                    findViewById(R.id.iv_flag).setSelected(false);
                    break;
            }
        } else if (requestCode == Contants.USER_RELODIN_CODE && resultCode == Contants.RESULT_OK) {
            // The user is checked again because the relogin page can return OK while no user bean
            // is stored; in that case the relogin page is opened once more.
            if (PkmbShopApplication.getInstance().getUserBean() == null) {
                DataUtil.getInstance().startReloginActivity(this, Contants.USER_RELODIN_CODE);
            } else {
                onPositiveRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_time:
                // The arrow stays selected while the picker is open and is cleared in
                // onActivityResult.
                findViewById(R.id.iv_time).setSelected(true);

                intent = new Intent(this, SelectMonthActivity.class);
                startActivityForResult(intent, GOTO_SELECT_MONTH_REQUESTCODE);
                break;
            case R.id.tv_flag:
                findViewById(R.id.iv_flag).setSelected(true);

                intent = new Intent(this, SelectMoneyLogFlagActivity.class);
                startActivityForResult(intent, GOTO_SELECT_FLAG_REQUESTCODE);
                break;
        }
    }

    @Override
    public void onPositiveRefresh() {
        // Starting again from page one; the emptied list reaches the adapter when the first page
        // arrives and notifyDataSetChanged runs.
        page = 1;
        mData.clear();

        // Totals and the first list page are requested independently, and either may answer first.
        queryShopMoneyBudget();
        queryShopMoneyLog();
    }

    @Override
    public void onNegativeRefresh() {
        // The page is raised before the request so it is sent as the page parameter; a failure
        // steps it back in the handler.
        page++;
        queryShopMoneyLog();
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(this, MoneyLogDetailActivity.class);
        // MoneyLogDetailActivity reads the row back with getSerializableExtra under the same
        // "listBean" key.
        intent.putExtra("listBean", mData.get(position));
        startActivity(intent);
    }

    /**
     * Sets mBeginTime and mEndTime to the first and last second of the chosen month and shows the
     * month as the title text; year 0 or month -1 keeps the current month, otherwise month is a
     * zero-based Calendar index.
     */
    private void setBeginTimeAndEndTime(int year, int month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        // Both values must be given to pick a month; otherwise only the day and time fields of
        // today change.
        if (year != 0 && month != -1) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);//月份实际加1
        }
        //开始时间设置当月1号0点0分0秒
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For a chosen month index 1, the start becomes the 1st of February at 00:00:00.
        mBeginTime = format.format(calendar.getTime());

        calendar = Calendar.getInstance();
        if (year != 0 && month != -1) {
            //先置为1号，避免当天日期超出所选月份天数时跳到下个月
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);//月份实际加1
        }
        //结束时间设置当月最大一天的23时59分59秒
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MINUTE, 59);
        mEndTime = format.format(calendar.getTime());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");

        Calendar calendar1 = Calendar.getInstance();
        if (year != 0 && month != -1) {
            // Day is set to 1 first for the same reason as for the end time, so the title shows
            // the chosen month and not the one after it.
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            calendar1.set(Calendar.YEAR, year);
            calendar1.set(Calendar.MONTH, month);//月份实际加1
        }
        String title = simpleDateFormat.format(calendar1.getTime());

        mTvTime.setText(title);
    }

    private void queryShopMoneyBudget() {
        // Shown by both requests and hidden by whichever handler message arrives.
        mLoadingView.setVisibility(View.VISIBLE);

        UserBean bean = PkmbShopApplication.getInstance().getUserBean();
        // With no user the request is skipped and the handler opens the relogin page.
        if (bean == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("beginTime", mBeginTime);
        map.put("endTime", mEndTime);

        if (mItemListBean != null) {
            map.put("flag", mItemListBean.getItemValue());
        }

        // The user id and token go in as header values together with the range and optional flag.
        OkHttpUtils.getInstance().postJsonWithHeader(bean.getUserId(), bean.getToken(),
                HttpContants.MANAGE_SYS_BASE_URL + HttpContants.SHOP_MONEY_BUDGETCOUNT_URL, map, this, new NetCallback() {

                    @Override
                    public void onResponseSuccessful(String response) {
                        LogUtil.i(TAG, "queryShopMoneyBudget--->" + response);

                        if (response == null) {
                            return;
                        }

                        mBudgetCountBean = GetJsonDataUtil.getParesBean(response, BudgetCountBean.class);

                        // Dropping a still-queued success message first keeps only one pending
                        // copy of it.
                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_SHOP_MONEY_BUDGETCOUNT_SUCCESS_MSG);
                        }
                        mHandler.sendEmptyMessage(SEND_SHOP_MONEY_BUDGETCOUNT_SUCCESS_MSG);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_SHOP_MONEY_BUDGETCOUNT_FAIKURE_MSG);
                        }
                        // The server's message text becomes obj so the handler can show it as a
                        // toast.
                        Message message = new Message();
                        message.what = SEND_SHOP_MONEY_BUDGETCOUNT_FAIKURE_MSG;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onReLogin() {
                        DataUtil.getInstance().sendReLoginMsg(mHandler);
                    }
                });
    }

    private void queryShopMoneyLog() {
        mLoadingView.setVisibility(View.VISIBLE);

        UserBean bean = PkmbShopApplication.getInstance().getUserBean();
        if (bean == null) {
            DataUtil.getInstance().sendReLoginMsg(mHandler);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("shopId", bean.getShopId());
        // page and size go out as strings; the server's total and pages fields in the answer
        // decide whether more pages can be loaded.
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        map.put("beginTime", mBeginTime);
        map.put("endTime", mEndTime);

        if (mItemListBean != null) {
            map.put("flag", mItemListBean.getItemValue());
        }

        // An answer for a page that a refresh has since replaced is dropped.
        final int requestPage = page;
        OkHttpUtils.getInstance().postJsonWithHeader(bean.getUserId(), bean.getToken(),
                HttpContants.MANAGE_SYS_BASE_URL + HttpContants.SHOP_MONEY_LOG_URL, map, this, new NetCallback() {

                    @Override
                    public void onResponseSuccessful(String response) {
                        LogUtil.i(TAG, "queryShopMoneyLog--->" + response);

                        // Example: a load-more raises page to 3 and sends a request, then a
                        // refresh resets page to 1 before the answer arrives; the page-3 answer
                        // sees 3 != 1 and is ignored, so old rows are not appended to the new
                        // list.
                        if (response == null || requestPage != page) {
                            return;
                        }

                        mMoneyLogBean = GetJsonDataUtil.getParesBean(response, MoneyLogBean.class);

                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_SHOP_MONEY_LOG_SUCCESSFUL_MSG);
                        }
                        mHandler.sendEmptyMessage(SEND_SHOP_MONEY_LOG_SUCCESSFUL_MSG);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (mHandler != null) {
                            mHandler.removeMessages(SEND_SHOP_MONEY_LOG_FAIKURE_MSG);
                        }
                        Message message = new Message();
                        message.what = SEND_SHOP_MONEY_LOG_FAIKURE_MSG;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onReLogin() {
                        DataUtil.getInstance().sendReLoginMsg(mHandler);
                    }
                });
    }

    static class MoneyLogHandler extends ActivityBaseHandler {

        public MoneyLogHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            MoneyLogActivity moneyLogActivity = (MoneyLogActivity) activity;

            // List failures fall through into the totals-failure case, so both hide the loading
            // view and toast the server message.
            switch (msg.what) {
                case SEND_SHOP_MONEY_LOG_FAIKURE_MSG:
                    // The refresh indicators complete, and a failed load-more can ask for the same
                    // page again.
                    moneyLogActivity.mRefreshRelativeLayout.positiveRefreshComplete();
                    moneyLogActivity.mRefreshRelativeLayout.negativeRefreshComplete();
                    // Example: a load-more moved page from 2 to 3 and failed; page goes back to 2,
                    // so the next load-more asks for page 3 again. A failed first page stays at 1.
                    if (moneyLogActivity.page > 1) {
                        moneyLogActivity.page--;
                    }
                case SEND_SHOP_MONEY_BUDGETCOUNT_FAIKURE_MSG:
                    moneyLogActivity.mLoadingView.setVisibility(View.GONE);

                    ShowUtil.getInstance().showToast(activity, (String) msg.obj);
                    break;
                case SEND_SHOP_MONEY_LOG_SUCCESSFUL_MSG:
                    // Both refresh indicators are completed because the answer may come from
                    // either gesture.
                    moneyLogActivity.mLoadingView.setVisibility(View.GONE);
                    moneyLogActivity.mRefreshRelativeLayout.positiveRefreshComplete();
                    moneyLogActivity.mRefreshRelativeLayout.negativeRefreshComplete();

                    // Load-more is turned off when nothing matched or the last page is loaded:
                    // with pages 3, it stays on after pages 1 and 2 and is switched off once page
                    // reaches 3.
                    if (moneyLogActivity.mMoneyLogBean.getTotal() == 0 || moneyLogActivity.mMoneyLogBean.getPages() == moneyLogActivity.page) {
                        moneyLogActivity.mRefreshRelativeLayout.setNegativeEnable(false);
                    } else {
                        moneyLogActivity.mRefreshRelativeLayout.setNegativeEnable(true);
                    }

                    // Rows are appended, not replaced; a refresh has already emptied the list, so
                    // the first page starts it fresh.
                    moneyLogActivity.mData.addAll(moneyLogActivity.mMoneyLogBean.getList());
                    moneyLogActivity.mAdatper.notifyDataSetChanged();

                    break;
                case SEND_SHOP_MONEY_BUDGETCOUNT_SUCCESS_MSG:
                    moneyLogActivity.mLoadingView.setVisibility(View.GONE);

                    // Totals are shown as the server sent them, with only a currency prefix added.
                    moneyLogActivity.mTvExpend.setText("支出 ¥ " + moneyLogActivity.mBudgetCountBean.getPayCount());
                    moneyLogActivity.mTvIncome.setText("收入 ¥ " + moneyLogActivity.mBudgetCountBean.getIncomeCount());
                    break;
                case Contants.USER_RELOGIN_MSG:
                    //登录失效，重新登录
                    moneyLogActivity.mHandler.removeMessages(Contants.USER_RELOGIN_MSG);
                    moneyLogActivity.mLoadingView.setVisibility(View.GONE);

                    DataUtil.getInstance().startReloginActivity(activity, Contants.USER_RELODIN_CODE);
                    break;
            }
        }
    }
}
