/*
 * Shows a swipeable introduction of full-screen images, then opens LoginActivity when the skip
 * button is tapped or when the user swipes past the last page. initView looks up the pager, the
 * dot row and the skip button. init then builds one page and one indicator dot per entry of
 * imgRes, attaches MyPagerAdapter and registers a page listener. That listener reshapes the dots
 * on each page change and watches scroll states to detect the swipe past the end. mViewList is
 * shared by initData, the adapter and onDestroy, which empties it and sets it to null.
 */
package cn.galdatro.pkmbShop.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.galdatro.pkmbShop.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:  引导页
 */

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mVp;
    /**
     * Drives both the page count and the dot count; adding an entry adds a page and a dot, and the
     * last entry is the page from which a further swipe leaves.
     */
    int[] imgRes = {R.drawable.guide1_bg, R.drawable.guide2_bg};
    private List<View> mViewList = new ArrayList<>();
    private ViewPager.OnPageChangeListener mChangeListener;
    /**
     * Index of the page whose dot is currently drawn as a circle; onPageSelected turns that dot
     * back into a rectangle before marking the new page.
     */
    private int prePostion = 0;
    private LinearLayout mLl;

    @Override
    protected void initView() {
        mLl = findViewById(R.id.ll);
        mVp = findViewById(R.id.vp);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.tv_skip));

    }

    @Override
    protected void init() {
        // Must run before setAdapter because getCount reads mViewList, and it needs mLl from
        // initView to hold the dots.
        initData();
        MyPagerAdapter adapter = new MyPagerAdapter();
        mVp.setAdapter(adapter);
        mChangeListener = new ViewPager.OnPageChangeListener() {
            // Starts false, and is false at idle only after a drag that is not followed by a
            // settle. Example: settling onto the last page sets it true, so arriving there does
            // not leave. A later drag on the last page that cannot move further sets it false, and
            // the next idle opens LoginActivity. It is set true first, so one gesture triggers at
            // most one jump.
            private boolean flag;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int postion) {
                //更新上一个坐标点的位置
                View preView = mLl.getChildAt(prePostion);
                ViewGroup.LayoutParams preLayoutParams = preView.getLayoutParams();
                // Widths mirror initData: 20dp for an unselected rectangle and 6dp for the
                // selected circle, with the 6dp height left unchanged.
                preLayoutParams.width = ShowUtil.dip2px(getApplicationContext(), 20);
                preView.setBackgroundResource(R.drawable.rectangle_bg);
                preView.setLayoutParams(preLayoutParams);
                //更新当前坐标点的位置
                View curView = mLl.getChildAt(postion);
                ViewGroup.LayoutParams curLayoutParams = curView.getLayoutParams();
                curLayoutParams.width = ShowUtil.dip2px(getApplicationContext(), 6);
                curView.setLayoutParams(curLayoutParams);
                curView.setBackgroundResource(R.drawable.circle_bg);
                prePostion = postion;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        //页面未滚动，也没在拖拽；停在最后一页时跳转
                        if (mVp != null
                                && mViewList != null
                                && mVp.getCurrentItem() == mViewList.size() - 1
                                && !flag) {
                            flag = true;
                            jumpActivity();
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //用户手指按住页面往上或往下拖动
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        //手指松开屏幕，页面自动切换，或者手指快速拖动前后切换
                        flag = true;
                        break;
                }
            }
        };
        mVp.addOnPageChangeListener(mChangeListener);
    }

    /**
     * desc:初始化数据
     */
    private void initData() {

        // Pages are inflated without a parent; the adapter adds them to the pager container and
        // removes them itself.
        for (int i = 0; i < imgRes.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.guide_item, null);
            ImageView iv_guide = view.findViewById(R.id.iv_guide);
            iv_guide.setBackgroundResource(imgRes[i]);
            mViewList.add(view);
        }
        int circleSize = ShowUtil.dip2px(getApplicationContext(), 6);
        int rectWidth = ShowUtil.dip2px(getApplicationContext(), 20);
        int margin = ShowUtil.dip2px(getApplicationContext(), 5);

        for (int i = 0; i < imgRes.length; i++) {
            //创建小圆点
            View guideDot = new View(getApplicationContext());
            LinearLayout.LayoutParams param = null;
            // Page 0 is shown first, so its dot starts as the 6dp circle, matching prePostion's
            // initial 0.
            if (i == 0) {
                param = new LinearLayout.LayoutParams(circleSize, circleSize);
                guideDot.setBackgroundResource(R.drawable.circle_bg);

            } else {
                param = new LinearLayout.LayoutParams(rectWidth, circleSize);
                guideDot.setBackgroundResource(R.drawable.rectangle_bg);
            }
            // Only the left margin is set, so each dot, the first included, sits 5dp after
            // whatever precedes it.
            param.leftMargin = margin;
            guideDot.setLayoutParams(param);
            mLl.addView(guideDot);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                jumpActivity();
                break;
        }
    }

    private void jumpActivity() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * desc:销毁内存回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener before the list is dropped; afterwards getCount reports 0 because
        // mViewList is null.
        if (mVp != null) {
            if (mChangeListener != null) {
                mVp.removeOnPageChangeListener(mChangeListener);
            }
        }
        mChangeListener = null;
        if (mViewList != null) {
            mViewList.clear();
            mViewList = null;
        }
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.guide_activity_layout;
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in mViewList after removal, so the same instance can be added again
            // when the page comes back.
            container.removeView(mViewList.get(position));
        }
    }
}
