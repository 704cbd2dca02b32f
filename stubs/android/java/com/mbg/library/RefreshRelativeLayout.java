/*
 * Stand-in for the outside pull-to-refresh library (package com.mbg.library), which no registry
 * serves. A small working widget written from the app's calls: pulling down while its list is at
 * the top asks the listeners for a refresh, pulling up while the list is at its end asks for more
 * (while that is enabled); the completes end the pull.
 */
package com.mbg.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RefreshRelativeLayout extends RelativeLayout {
    private static final int NONE = 0;
    private static final int POSITIVE = 1;
    private static final int NEGATIVE = -1;

    private final List<IRefreshListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private TextView mPositiveView;
    private TextView mNegativeView;
    private Refresher mPositiveRefresher;
    private Refresher mNegativeRefresher;
    private boolean mPositiveOverlayUsed = true;
    private boolean mNegativeOverlayUsed = true;
    private boolean mNegativeEnable = true;
    private float mDownY;
    private int mPulling = NONE;
    private int mRefreshing = NONE;

    public RefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setPositiveRefresher(Refresher refresher) {
        mPositiveRefresher = refresher;
        mPositiveView = indicator(refresher, ALIGN_PARENT_TOP);
    }

    public void setNegativeRefresher(Refresher refresher) {
        mNegativeRefresher = refresher;
        mNegativeView = indicator(refresher, ALIGN_PARENT_BOTTOM);
    }

    public void setPositiveOverlayUsed(boolean used) {
        mPositiveOverlayUsed = used;
    }

    public void setNegativeOverlayUsed(boolean used) {
        mNegativeOverlayUsed = used;
    }

    public void addRefreshListener(IRefreshListener listener) {
        mListeners.add(listener);
    }

    public void setNegativeEnable(boolean enable) {
        mNegativeEnable = enable;
    }

    public void positiveRefreshComplete() {
        finish(POSITIVE);
    }

    public void negativeRefreshComplete() {
        finish(NEGATIVE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == NONE) {
            mPulling = direction(ev.getY() - mDownY);
        }
        return mPulling != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == NONE) {
                    mPulling = direction(dy);
                }
                show(mPulling, dy, false);
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling != NONE && Math.abs(dy) >= mTriggerDistance) {
                    start(mPulling);
                } else if (mRefreshing == NONE) {
                    show(NONE, 0, false);
                }
                mPulling = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = NONE;
                if (mRefreshing == NONE) {
                    show(NONE, 0, false);
                }
                return true;
            default:
                return true;
        }
    }

    private int direction(float dy) {
        View content = content();
        if (mRefreshing != NONE || content == null) {
            return NONE;
        }
        if (dy > mTouchSlop && mPositiveRefresher != null && !content.canScrollVertically(-1)) {
            return POSITIVE;
        }
        if (dy < -mTouchSlop && mNegativeRefresher != null && mNegativeEnable && !content.canScrollVertically(1)) {
            return NEGATIVE;
        }
        return NONE;
    }

    private void start(int direction) {
        mRefreshing = direction;
        show(direction, direction * mTriggerDistance, true);
        for (IRefreshListener listener : new ArrayList<>(mListeners)) {
            if (direction == POSITIVE) {
                listener.onPositiveRefresh();
            } else {
                listener.onNegativeRefresh();
            }
        }
    }

    private void finish(int direction) {
        if (mRefreshing == direction) {
            mRefreshing = NONE;
            show(NONE, 0, false);
        }
    }

    /**
     * Shows the indicator of that direction (hides both for NONE) and, where its overlay is not
     * used, moves the content along with the pull.
     */
    private void show(int direction, float dy, boolean busy) {
        if (mPositiveView != null) {
            mPositiveView.setVisibility(direction == POSITIVE ? VISIBLE : GONE);
            mPositiveView.setText(busy ? mPositiveRefresher.busyText : mPositiveRefresher.pullText);
        }
        if (mNegativeView != null) {
            mNegativeView.setVisibility(direction == NEGATIVE ? VISIBLE : GONE);
            mNegativeView.setText(busy ? mNegativeRefresher.busyText : mNegativeRefresher.pullText);
        }
        boolean overlay = direction == POSITIVE ? mPositiveOverlayUsed : mNegativeOverlayUsed;
        View content = content();
        if (content != null) {
            content.setTranslationY(direction == NONE || overlay ? 0 : dy);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mPositiveView && child != mNegativeView) {
                return child;
            }
        }
        return null;
    }

    private TextView indicator(Refresher refresher, int rule) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(refresher.textColor);
        view.setPadding(0, mTouchSlop, 0, mTouchSlop);
        view.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        addView(view, params);
        return view;
    }
}
