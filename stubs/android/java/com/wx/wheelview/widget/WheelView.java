/*
 * Stand-in for the outside wheel picker library (package com.wx.wheelview), which no registry
 * serves. A small working picker written from the app's calls: a list of rows drawn by its
 * adapter; choosing a row marks it and reports it to the listener; new data replaces the rows.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * Rows are picked by tapping: a click marks that row, redraws every row in the selected or normal
 * style and reports the position and item to the listener, whereas the library's wheel picks
 * whichever row is scrolled to its centre.
 */
public class WheelView<T> extends ListView {
    private BaseWheelAdapter<T> mWheelAdapter;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private Skin mSkin = Skin.Holo;
    private OnWheelItemSelectedListener<T> mListener;
    private int mSelection = -1;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mWheelAdapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return mWheelAdapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = mWheelAdapter.getView(position, convertView, parent);
                applyStyle(row, position == mSelection);
                return row;
            }
        });
        mWheelAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                ((BaseAdapter) getAdapter()).notifyDataSetChanged();
            }
        });
    }

    public void setWheelData(List<T> list) {
        mSelection = -1;
        clearChoices();
        mWheelAdapter.setData(list);
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        setBackgroundColor(style.backgroundColor);
        invalidateViews();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    private void select(int position) {
        mSelection = position;
        setItemChecked(position, true);
        invalidateViews();
        if (mListener != null) {
            mListener.onItemSelected(position, mWheelAdapter.getItem(position), this);
        }
    }

    private void applyStyle(View row, boolean selected) {
        if (mSkin == Skin.Holo) {
            row.setBackgroundColor(selected ? mStyle.holoBorderColor : mStyle.backgroundColor);
        }
        styleText(row, selected);
    }

    private void styleText(View view, boolean selected) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                styleText(((ViewGroup) view).getChildAt(i), selected);
            }
        }
    }

    /**
     * Only Holo exists in this stub, where the library's enum also offers Common and None.
     */
    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int backgroundColor = 0xFFFFFFFF;
        public int textColor = 0xFF999999;
        public int selectedTextColor = 0xFF000000;
        public int holoBorderColor = 0xFFEEEEEE;
        public float textSize = 16;
        public float selectedTextSize = 20;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t, WheelView wheelView);
    }
}
