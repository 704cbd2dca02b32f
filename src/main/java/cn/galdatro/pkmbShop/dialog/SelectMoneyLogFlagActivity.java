/*
 * Bottom-anchored list dialog that fetches the shopMoneyLogFlag dictionary and returns the entry
 * the user picks. initData starts a GET request with the logged-in user's id and token. The
 * network callbacks keep the parsed bean in mDictInfoBean and post a success or failure message.
 * SelectMoneyLogFlagHandler then hides the loading view and fills mData, the same list the adapter
 * was given. An extra "-1" entry meaning all is put first, so list positions index straight into
 * mData.
 */
package cn.galdatro.pkmbShop.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.galdatro.pkmbShop.PkmbShopApplication;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.adapter.SelectMoneyLogFlagAdapter;
import cn.galdatro.pkmbShop.bean.DictInfoBean;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.ShowUtil;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：选择交易类型
 */
public class SelectMoneyLogFlagActivity extends BaseDialogActivity implements SelectMoneyLogFlagAdapter.OnItemClickListener {

    /**
     * Message ids posted from the network callbacks and switched on in handleMsg.
     */
    private static final int SEND_SHOP_MONEY_LOG_FLAG_FAIKURE_MSG = 1310;   //查询失败
    private static final int SEND_SHOP_MONEY_LOG_FLAG_SUCCESS_MSG = 1311;   //查询成功

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerview;

    @BindView(R.id.rl_loading)
    View mLoadingView;

    private SelectMoneyLogFlagAdapter mAdatper;
    /**
     * Created at field initialisation, before any request is sent, so the callbacks have a handler
     * to post to.
     */
    private SelectMoneyLogFlagHandler mHandler = new SelectMoneyLogFlagHandler(this);
    /**
     * The adapter built in initView holds this same list; the handler changes it in place and then
     * notifies the adapter.
     */
    private List<DictInfoBean.ItemListBean> mData = new ArrayList<>();
    /**
     * Carries the parsed response from the success callback to the handler's success branch.
     */
    private DictInfoBean mDictInfoBean;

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
        return true;
    }

    @Override
    protected void initView() {
        mAdatper = new SelectMoneyLogFlagAdapter(this,mData);
        mRecyclerview.setAdapter(mAdatper);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(lm);
        mAdatper.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        queryShopMoneyLogFlag();
    }

    @Override
    protected int setX() {
        return 0;
    }

    @Override
    protected int setY() {
        return 0;
    }

    @Override
    protected int setRootResID() {
        return R.layout.dialog_select_money_log_flag;
    }

    @Override
    public void onClick(int position) {
        // position indexes mData directly, where index 0 is the added all-types entry.
        DictInfoBean.ItemListBean itemListBean = mData.get(position);
        Intent intent = new Intent();
        // The chosen item is returned under "money_flag" with Contants.RESULT_OK.
        intent.putExtra("money_flag",itemListBean);
        setResult(Contants.RESULT_OK,intent);
        finish();
    }

    /**
     * 功能描述：查询交易类型
     */
    private void queryShopMoneyLogFlag(){
        mLoadingView.setVisibility(View.VISIBLE);
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        // With no logged-in user, the method returns before any request is sent.
        if (user == null){
            return;
        }
        // The dictionary key shopMoneyLogFlag is appended to the dictionary URL, and the user id
        // and token are passed to the header-carrying GET helper.
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(),user.getToken(), HttpContants.MANAGE_SYS_BASE_URL + HttpContants.DICT_INFO_URL + "shopMoneyLogFlag", this, new NetCallback() {
            @Override
            public void onFailure(String errorCode, String msg) {
                if (mHandler!=null) {
                    // Pending messages of the same kind are removed first, so only the latest
                    // result is queued.
                    mHandler.removeMessages(SEND_SHOP_MONEY_LOG_FLAG_FAIKURE_MSG);
                }
                Message message = new Message();
                message.what = SEND_SHOP_MONEY_LOG_FLAG_FAIKURE_MSG;
                // The error text rides in obj, and the handler shows it as a toast.
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponseSuccessful(String resultJson) {
                // A null body ends the callback without posting any message.
                if (resultJson == null){
                    return;
                }
                mDictInfoBean = GetJsonDataUtil.getParesBean(resultJson, DictInfoBean.class);
                if (mHandler!=null){
                    mHandler.removeMessages(SEND_SHOP_MONEY_LOG_FLAG_SUCCESS_MSG);
                }
                mHandler.sendEmptyMessage(SEND_SHOP_MONEY_LOG_FLAG_SUCCESS_MSG);
            }

            @Override
            public void onReLogin() {
                // Re-login handling is delegated to DataUtil, which is given this handler.
                DataUtil.getInstance().sendReLoginMsg(mHandler);
            }
        });
    }

    /**
     * A non-static inner class, so handleMsg can reach the activity's views, list and adapter
     * directly.
     */
    private class SelectMoneyLogFlagHandler extends ActivityBaseHandler {
        public SelectMoneyLogFlagHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            switch (msg.what){
                case SEND_SHOP_MONEY_LOG_FLAG_FAIKURE_MSG:
                    mLoadingView.setVisibility(View.GONE);
                    ShowUtil.getInstance().showToast(activity,(String)msg.obj);
                    break;
                case SEND_SHOP_MONEY_LOG_FLAG_SUCCESS_MSG:
                    mLoadingView.setVisibility(View.GONE);
                    // The "-1" all entry is inserted at index 0, ahead of the server's items.
                    mData.add(0,new DictInfoBean.ItemListBean("-1","全部"));
                    mData.addAll(mDictInfoBean.getItemList());
                    mAdatper.notifyDataSetChanged();
                    break;
            }
        }
    }
}
