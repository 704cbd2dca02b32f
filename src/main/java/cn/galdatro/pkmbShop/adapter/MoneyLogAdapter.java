/*
 * Lists account log entries in a RecyclerView. Each row shows the remark, the time and a signed
 * amount coloured by log type. Entries with flag "4" get an extra line showing the fee and the
 * amount actually received. add and remove change the list passed in and notify one item at a
 * time. A row click passes the holder's current adapter position to an optional listener.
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
import cn.galdatro.pkmbShop.bean.MoneyLogBean;

import java.util.List;

/**
 * 消费账户
 */
public class MoneyLogAdapter extends RecyclerView.Adapter<MoneyLogAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept, not copied, so add and remove also change that list.
     */
    private List<MoneyLogBean.ListBean> mData;
    private OnItemClickListener listener;

    public MoneyLogAdapter(Context mContext, List<MoneyLogBean.ListBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * 添加item
     */
    public void add(MoneyLogBean.ListBean account_bean, int position) {
        // position must be between 0 and the list size, or the list throws
        // IndexOutOfBoundsException.
        mData.add(position, account_bean);
        notifyItemInserted(position);
    }

    /**
     * 移除item
     */
    public void remove(int position) {
        // position must be an existing index, from 0 to size minus one.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_money_log, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final MoneyLogBean.ListBean userAccountLogBean = mData.get(position);
        holder.textFlagName.setText(userAccountLogBean.getRemark());
        holder.textTime.setText(userAccountLogBean.getCreateTime());

        // logType "0" shows in red with a plus sign, so money "12.5" becomes "+12.5"; any other
        // value shows in dark grey with a minus sign. A null logType throws here.
        if (userAccountLogBean.getLogType().equals("0")) {
            holder.textMoney.setTextColor(mContext.getResources().getColor(R.color.color_D82D11));
            holder.textMoney.setText("+" + userAccountLogBean.getMoney());
        } else {
            holder.textMoney.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.textMoney.setText("-" + userAccountLogBean.getMoney());
        }

        // The extra line is hidden in the else branch because a recycled holder may still show it
        // from an earlier row. A null flag throws here.
        if (userAccountLogBean.getFlag().equals("4")) {
            holder.textMoneyRealy.setVisibility(View.VISIBLE);
            holder.textMoneyRealy.setText("服务费 ¥ " + userAccountLogBean.getCommission() + "  实际到账 ¥ " + userAccountLogBean.getAccountMoney());
        } else {
            holder.textMoneyRealy.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // the holder's current place: rows after an add or remove are not rebound
                    listener.onClick(holder.getAdapterPosition());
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

        TextView textFlagName;
        TextView textTime;
        TextView textMoney;
        TextView textMoneyRealy;

        public MyViewHolder(View itemView) {
            super(itemView);
            textFlagName = itemView.findViewById(R.id.tv_flag_name);
            textTime = itemView.findViewById(R.id.tv_time);
            textMoney = itemView.findViewById(R.id.tv_money);
            textMoneyRealy = itemView.findViewById(R.id.tv_money_realy);
        }
    }

}
