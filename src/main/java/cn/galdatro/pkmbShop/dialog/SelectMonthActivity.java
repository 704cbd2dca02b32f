/*
 * Bottom sheet with a year wheel and a month wheel for choosing a month no later than the current
 * one. OK returns the picked year and month, and cancel returns Contants.RESULT_CANCEL. initData
 * reads the current year and month, fills the year wheel from 2019 to the current year and the
 * month wheel with 2019's months, and registers this activity as the listener of both wheels.
 * Picking a year swaps the month wheel's data, so the current year offers only months up to now
 * while other years offer all twelve.
 */
package cn.galdatro.pkmbShop.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.adapter.SelectMonthAdapter;
import cn.galdatro.pkmbShop.contants.Contants;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectMonthActivity extends BaseDialogActivity implements WheelView.OnWheelItemSelectedListener<Integer> {
    private String TAG = SelectMonthActivity.class.getSimpleName();
    @BindView(R.id.wh_year)
    WheelView mWhYear;
    @BindView(R.id.wh_month)
    WheelView mWhMonth;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Both are set from Calendar in initData, and the month is stored 1-based.
     */
    private int mCurrentYear, mCurrentMonth;
    /**
     * Both selections start at 0 and change only in onItemSelected; OK returns whatever they hold.
     */
    private int mSelectYear = 0;
    private int mSelectMoth = 0;

    /**
     * Each list is built on first use and then cached: the full 1 to 12 list, and the
     * 1-to-current-month list. The same instances are given to the month wheel on every year
     * change.
     */
    private List<Integer> mMonthList, mCurrentMonthList;


    @Override
    protected int setRootResID() {
        return R.layout.select_month_dialog_activity;
    }

    @Override
    protected int setWidth() {
        getWindow().setGravity(Gravity.BOTTOM);
        return mDisplay.getWidth();
    }

    @Override
    protected int setHeight() {
        return 0;
    }

    @Override
    protected float setAlph() {
        return -1f;
    }

    @Override
    protected boolean isFinishOnTouchOutside() {
        return false;
    }

    @Override
    protected void initView() {

    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added to give 1 to 12. Both current values must be set
     * before the list helpers run, because those helpers compare against them.
     */
    @Override
    protected void initData() {
        //获取当前年份
        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        //获取当前月份
        mCurrentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        //第一个滑轮是年份滑轮
        initWheelView(mWhYear,0,creatYearList(2019));

        //第二个滑轮是月份滑轮
        //默认2019年的月份
        initWheelView(mWhMonth,1,getMonthList(2019));
    }

    @Override
    protected int setX() {
        return 0;
    }

    @Override
    protected int setY() {
        return 0;
    }
    /**
     * 功能描述：生成从某年到今年的整数数字集合
     */
    private List<Integer> creatYearList(int startYear){
        List<Integer> list = new ArrayList<>();
        list.add(startYear);
        // With startYear 2019 and mCurrentYear 2022, the loop runs for i = 1 and 2, giving 2019,
        // 2020, 2021, 2022; the first and last years are added outside the loop.
        for (int i = 1;i< (mCurrentYear - startYear);i++){
            list.add(startYear+i);
        }
        list.add(mCurrentYear);
        return list;
    }

    /**
     * 功能描述：生成月份数字集合
     */
    private List<Integer> getMonthList(int year){
        // Only the current year gets the shortened list; when mCurrentMonth is 5 it holds 1 to 5.
        if (year == mCurrentYear){
            if (mCurrentMonthList == null){
                mCurrentMonthList = new ArrayList<>();
                for (int i = 1;i<(mCurrentMonth+1);i++){
                    mCurrentMonthList.add(i);
                }
            }
            return mCurrentMonthList;
        }
        // All other years share one cached 1 to 12 list.
        if (mMonthList == null){
            mMonthList = new ArrayList<>();
            for (int i = 1;i<13;i++){
                mMonthList.add(i);
            }
        }
        return mMonthList;
    }

    @Override
    public void onItemSelected(int position, Integer item, WheelView wheelView) {
        //选中年份或月份
        switch (wheelView.getId()){
            case R.id.wh_year:
                // A year change replaces the month wheel's data with that year's list.
                mSelectYear = item;
                //刷新月份
                mWhMonth.setWheelData(getMonthList(item));
                break;
            case R.id.wh_month:
                mSelectMoth = item;
                break;
        }
    }

    /**
     * 功能描述：初始化滑轮控件
     */
    private void initWheelView(WheelView wheelView, int type, List<Integer> list){

        SelectMonthAdapter adapter = new SelectMonthAdapter(getApplicationContext());
        // initData passes 0 for the year wheel and 1 for the month wheel, and that value is handed
        // on to the adapter.
        adapter.setType(type);
        //设置适配器
        wheelView.setWheelAdapter(adapter);
        //设置滑轮皮肤
        wheelView.setSkin(WheelView.Skin.Holo);
        //设置滑轮显示的数据
        wheelView.setWheelData(list);
        //设置滑轮的属性
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        //背景颜色
        style.backgroundColor = Color.WHITE;
        //文本颜色
        style.textColor = getResources().getColor(R.color.color_333333);
        //文本选中颜色
        style.selectedTextColor = getResources().getColor(R.color.color_1A1A1A);
        //文本选中字体大小
        style.selectedTextSize = 20;
        //选中线颜色
        style.holoBorderColor = getResources().getColor(R.color.color_EEEEEE);
        //文本字体大小
        style.textSize = 16;
        wheelView.setStyle(style);
        // Registering this activity is what keeps mSelectYear and mSelectMoth updated as the
        // wheels move.
        wheelView.setOnWheelItemSelectedListener(this);
    }

    /**
     * Butter Knife binds this to both buttons; only OK attaches year and month extras to its
     * result.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                setResult(Contants.RESULT_CANCEL);
                finish();
                break;
            case R.id.tv_ok:
                Intent intent = new Intent();
                intent.putExtra("year",mSelectYear);
                intent.putExtra("month",mSelectMoth);
                setResult(Contants.RESULT_OK,intent);
                finish();
                break;
        }
    }
}
