/*
 * Renders the rows of a wheel picker, choosing the label format by type: with -1 the items are
 * Strings shown as they are, with 0 they are Integers followed by "年", with 1 they are Integers
 * followed by "月", and with any other value the row is blank. setType must match the item class,
 * or the cast throws ClassCastException.
 */
package cn.galdatro.pkmbShop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galdatro.pkmbShop.R;

import com.wx.wheelview.adapter.BaseWheelAdapter;

public class SelectMonthAdapter<T> extends BaseWheelAdapter<T> {

    /**
     * -1 is the default, so items are treated as Strings until setType is called.
     */
    private int type = -1;
    private Context mContext;

    public SelectMonthAdapter(Context context) {
        mContext = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets its ViewHolder stored as a tag; a reused row gets it back from that tag
        // instead of searching for the view again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout parameters on the layout's root element are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_month_item_layout,
                    null);
            viewHolder.textView = convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        T item = mList.get(position);
        String itemString;
        if (type == -1) {
            itemString = (String) item;
        } else if (type == 0) {
            itemString = ((Integer) item) + "年";
        } else if (type == 1) {
            // With type 1, the Integer 12 shows as "12月".
            itemString = ((Integer) item) + "月";
        } else {
            itemString = "";
        }

        viewHolder.textView.setText(itemString);

        return convertView;

    }

    static class ViewHolder {
        TextView textView;
    }
}
