package cn.galdatro.pkmbShop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.activity.MoneyCenterActivity;
import cn.galdatro.pkmbShop.activity.OrderListActivity;
import cn.galdatro.pkmbShop.activity.ScanActivity;
import cn.galdatro.pkmbShop.bean.AppHomeBean;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

/**
 * 描述：工作台，商家的数据，以及扫码核销、订单、资金中心的入口
 */
public class WorkFragment extends Fragment implements View.OnClickListener {
    private static final int SEND_SHOP_TOP_DATA_FAILURE_MSG = 1210;
    private static final int SEND_SHOP_TOP_DATA_SUCCESS_MSG = 1211;
    // 重新登录的请求码，MainActivity 把结果转给本页
    private static final int RELOGIN_REQUEST_CODE = 66;

    private TextView mTvRealMoney;
    private TextView mTvTotalSum;
    private TextView mTvQuantity;
    private TextView mTvOrderCount;
    private TextView mTvProductOrderCount;
    private TextView mTvGroupOrderCount;
    private TextView mTvTakeOutOrderCount;
    private TextView mTvTreasureOrderCount;

    private WorkHandler mHandler;
    private AppHomeBean mAppHomeBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        mTvRealMoney = view.findViewById(R.id.tv_real_money);
        mTvTotalSum = view.findViewById(R.id.tv_total_sum);
        mTvQuantity = view.findViewById(R.id.tv_quantity);
        mTvOrderCount = view.findViewById(R.id.tv_order_count);
        mTvProductOrderCount = view.findViewById(R.id.tv_product_order_count);
        mTvGroupOrderCount = view.findViewById(R.id.tv_group_order_count);
        mTvTakeOutOrderCount = view.findViewById(R.id.tv_take_out_order_count);
        mTvTreasureOrderCount = view.findViewById(R.id.tv_treasure_order_count);
        int[] clickIds = {R.id.tv_scan, R.id.tv_money_center, R.id.tv_order_count, R.id.tv_product_order_count,
                R.id.tv_group_order_count, R.id.tv_take_out_order_count, R.id.tv_treasure_order_count};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        mHandler = new WorkHandler(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        queryShopTopData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RELOGIN_REQUEST_CODE) {
            queryShopTopData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                startActivity(new Intent(getActivity(), ScanActivity.class));
                break;
            case R.id.tv_money_center:
                Intent intent = new Intent(getActivity(), MoneyCenterActivity.class);
                intent.putExtra("money", mAppHomeBean == null ? 0f : mAppHomeBean.getRealMoney());
                startActivity(intent);
                break;
            case R.id.tv_order_count:
                openOrders("0");
                break;
            case R.id.tv_product_order_count:
                openOrders("1");
                break;
            case R.id.tv_group_order_count:
                openOrders("2");
                break;
            case R.id.tv_take_out_order_count:
                openOrders("3");
                break;
            case R.id.tv_treasure_order_count:
                openOrders("4");
                break;
        }
    }

    /**
     * 订单页，orderType: 0 全部，1 商品，2 团购，3 外卖，4 寻宝
     */
    private void openOrders(String orderType) {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("orderType", orderType);
        startActivity(intent);
    }

    private void queryShopTopData() {
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        if (user == null) {
            return;
        }
        String url = HttpContants.MANAGE_SYS_BASE_URL + HttpContants.SHOP_MONEY_CENTER_URL + user.getShopId();
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(), url, this, new NetCallback() {
            @Override
            public void onFailure(String code, String msg) {
                mHandler.sendMessage(mHandler.obtainMessage(SEND_SHOP_TOP_DATA_FAILURE_MSG, msg));
            }

            @Override
            public void onResponseSuccessful(String data) {
                if (data == null) {
                    return;
                }
                mAppHomeBean = GetJsonDataUtil.getParesBean(data, AppHomeBean.class);
                mHandler.removeMessages(SEND_SHOP_TOP_DATA_SUCCESS_MSG);
                mHandler.sendEmptyMessage(SEND_SHOP_TOP_DATA_SUCCESS_MSG);
            }

            @Override
            public void onReLogin() {
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    private class WorkHandler extends ActivityBaseHandler {
        WorkHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            switch (msg.what) {
                case SEND_SHOP_TOP_DATA_SUCCESS_MSG:
                    if (mAppHomeBean == null) {
                        return;
                    }
                    mTvRealMoney.setText(String.valueOf(mAppHomeBean.getRealMoney()));
                    mTvTotalSum.setText("商品总额\n" + mAppHomeBean.getTotalSum());
                    mTvQuantity.setText("结算数量\n" + mAppHomeBean.getQuantity());
                    mTvOrderCount.setText("全部订单\n" + mAppHomeBean.getOrderCount());
                    mTvProductOrderCount.setText("商品订单\n" + mAppHomeBean.getProductOrderCount());
                    mTvGroupOrderCount.setText("团购订单\n" + mAppHomeBean.getGroupOrderCount());
                    mTvTakeOutOrderCount.setText("外卖订单\n" + mAppHomeBean.getTakeOutOrderCount());
                    mTvTreasureOrderCount.setText("寻宝订单\n" + mAppHomeBean.getTreasureOrderCount());
                    break;
                case SEND_SHOP_TOP_DATA_FAILURE_MSG:
                    ShowUtil.getInstance().showToast(activity, (String) msg.obj);
                    break;
                case Contants.USER_RELOGIN_MSG:
                    mHandler.removeMessages(Contants.USER_RELOGIN_MSG);
                    DataUtil.getInstance().startReloginActivity(activity, RELOGIN_REQUEST_CODE);
                    break;
            }
        }
    }
}
