/*
 * Lists points entries for the consumption account in a RecyclerView. Each row shows an avatar
 * loaded through GlideUtils, a nickname, the amount always with a plus sign, and the time of day
 * taken from the creation time. add and remove change the list passed in and notify one item at a
 * time. A row click passes the holder's current adapter position to an optional listener.
 */
package cn.galdatro.pkmbShop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.bean.MoneyLogBean;
import cn.galdatro.pkmbShop.util.GlideUtils;

import java.util.List;

/**
 * 消费账户 -》 积分详情
 */
public class MoneyLogDiscountAdapter extends RecyclerView.Adapter<MoneyLogDiscountAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept, not copied, so add and remove also change that list.
     */
    private List<MoneyLogBean.ListBean> mData;
    private OnItemClickListener listener;

    public MoneyLogDiscountAdapter(Context mContext, List<MoneyLogBean.ListBean> mData) {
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
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_money_log_discount, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final MoneyLogBean.ListBean userAccountLogBean = mData.get(position);
        // The image is loaded with the application context held in PkmbShopApplication, not with
        // the adapter's context.
        GlideUtils.portrait(PkmbShopApplication.sContext, userAccountLogBean.getHeadPortrait(),holder.ivView);
        holder.textName.setText(userAccountLogBean.getNickName());
        holder.textMoney.setText("+" + userAccountLogBean.getMoney());
        // Keeps characters 11 to 18, so a time in the form "yyyy-MM-dd HH:mm:ss" shows only
        // "HH:mm:ss". A shorter string throws StringIndexOutOfBoundsException.
        holder.textTime.setText(userAccountLogBean.getCreateTime().substring(11,19));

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

        ImageView ivView;
        TextView textName;
        TextView textMoney;
        TextView textTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivView = itemView.findViewById(R.id.iv_head);
            textName = itemView.findViewById(R.id.tv_name);
            textMoney = itemView.findViewById(R.id.tv_money);
            textTime = itemView.findViewById(R.id.tv_time);
        }
    }

}
