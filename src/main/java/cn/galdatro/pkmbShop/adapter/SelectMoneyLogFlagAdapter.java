/*
 * Lists dictionary items by name so the user can pick a log category. A row click passes the
 * position captured at bind time to an optional listener, and the listener looks up the chosen
 * item in its own copy of the list. The adapter has no add or remove methods, so bound positions
 * stay valid unless the caller changes the list without notifying.
 */
package cn.galdatro.pkmbShop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.DictInfoBean;

import java.util.List;

/**
 * 消费账户
 */
public class SelectMoneyLogFlagAdapter extends RecyclerView.Adapter<SelectMoneyLogFlagAdapter.MyViewHolder> {

    private Context mContext;
    private List<DictInfoBean.ItemListBean> mData;
    private OnItemClickListener listener;

    public SelectMoneyLogFlagAdapter(Context mContext, List<DictInfoBean.ItemListBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_money_log_flag, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final DictInfoBean.ItemListBean itemListBean = mData.get(position);
        holder.textName.setText(itemListBean.getItemName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This is the position at bind time; it stays correct only while the list is
                    // unchanged.
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textName;

        public MyViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.tv_name);
        }
    }

}
