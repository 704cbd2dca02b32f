/*
 * The "mine" tab. It shows the shop name and masked mobile of the user held by PkmbShopApplication
 * and opens the account screens. On each resume it shows the cached user and then asks the server
 * for a fresh one. A parsed answer goes as a message to MineHandler, which saves it with
 * putUser(user, context) and redraws. A re-login answer also goes through the handler, which
 * starts the re-login screen with RELOGIN_REQUEST_CODE. When that screen returns, onActivityResult
 * shows and queries again.
 */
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
import cn.galdatro.pkmbShop.activity.BluetoothDeviceListActivity;
import cn.galdatro.pkmbShop.activity.CheckMobileActivity;
import cn.galdatro.pkmbShop.activity.ModifyMobileActivity;
import cn.galdatro.pkmbShop.activity.ModifyPasswordActivity;
import cn.galdatro.pkmbShop.bean.UserBean;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.contants.HttpContants;
import cn.galdatro.pkmbShop.dialog.CustomerServiceActivity;
import cn.galdatro.pkmbShop.dialog.LogOutActivity;
import cn.galdatro.pkmbShop.dialog.QRCodeShareActivity;
import cn.galdatro.pkmbShop.handler.ActivityBaseHandler;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.GetJsonDataUtil;
import cn.galdatro.pkmbShop.util.Utils;
import cn.zhy.http.okhttp.OkHttpUtils;
import cn.zhy.http.okhttp.callback.NetCallback;

/**
 * 描述：我的，店铺信息和账户设置的入口
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * This is the msg.what for a fresh user. MineHandler's switch also handles
     * Contants.USER_RELOGIN_MSG, so the two values must differ.
     */
    private static final int SEND_QUERY_USER_SUCCESS_MSG = 1311;
    // 重新登录的请求码，MainActivity 把结果转给本页
    private static final int RELOGIN_REQUEST_CODE = 77;

    private TextView mTvShopName;
    private TextView mTvMobile;
    private MineHandler mHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mTvShopName = view.findViewById(R.id.tv_shop_name);
        mTvMobile = view.findViewById(R.id.tv_mobile);
        // Every id here must exist in fragment_mine. A missing one gives a null view and the
        // setOnClickListener call fails.
        int[] clickIds = {R.id.tv_store_qrcode, R.id.tv_pay_qrcode, R.id.tv_printer, R.id.tv_customer_service,
                R.id.tv_modify_password, R.id.tv_modify_mobile, R.id.tv_pay_password, R.id.tv_logout};
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(this);
        }
        mHandler = new MineHandler(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached user appears at once, and the server reply replaces it later.
        showUser();
        querySysUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so any return from the re-login screen re-reads the user, even a
        // cancelled one.
        if (requestCode == RELOGIN_REQUEST_CODE) {
            showUser();
            querySysUser();
        }
    }

    @Override
    public void onClick(View v) {
        // The user is read at click time. When it is null, the QR screen receives a null url.
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        switch (v.getId()) {
            case R.id.tv_store_qrcode:
                openQRCode(1, user == null ? null : user.getShopQrcodeUrl());
                break;
            case R.id.tv_pay_qrcode:
                openQRCode(2, user == null ? null : user.getPayQrcodeUrl());
                break;
            case R.id.tv_printer:
                startActivity(new Intent(getActivity(), BluetoothDeviceListActivity.class));
                break;
            case R.id.tv_customer_service:
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                break;
            case R.id.tv_modify_password:
                startActivity(new Intent(getActivity(), ModifyPasswordActivity.class));
                break;
            case R.id.tv_modify_mobile:
                startActivity(new Intent(getActivity(), ModifyMobileActivity.class));
                break;
            case R.id.tv_pay_password:
                startActivity(new Intent(getActivity(), CheckMobileActivity.class));
                break;
            case R.id.tv_logout:
                startActivity(new Intent(getActivity(), LogOutActivity.class));
                break;
        }
    }

    /**
     * qrcodeType: 1 店铺二维码，2 收款二维码
     */
    private void openQRCode(int qrcodeType, String url) {
        Intent intent = new Intent(getActivity(), QRCodeShareActivity.class);
        intent.putExtra("qrcode_type", qrcodeType);
        intent.putExtra("qrcode_url", url);
        startActivity(intent);
    }

    private void showUser() {
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        // If the user is null, or the views do not exist yet, the labels keep their last text.
        if (user == null || mTvShopName == null) {
            return;
        }
        mTvShopName.setText(user.getShopName());
        // The mobile goes through Utils.replaceString with 3, 7 and a four-star mask instead of
        // being shown as is.
        mTvMobile.setText(Utils.replaceString(3, 7, user.getMobile(), "****"));
    }

    private void querySysUser() {
        UserBean user = PkmbShopApplication.getInstance().getUserBean();
        // With no user there is no id or token to send, so nothing is requested.
        if (user == null) {
            return;
        }
        OkHttpUtils.getInstance().requestGetWayWithHeader(user.getUserId(), user.getToken(),
                HttpContants.MANAGE_SYS_BASE_URL + HttpContants.QUERY_SYS_USER_URL, this, new NetCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                    }

                    @Override
                    public void onResponseSuccessful(String data) {
                        // The parsed user travels in msg.obj, so saving and redrawing happen in
                        // the handler, not in this callback.
                        UserBean fresh = GetJsonDataUtil.getUser(data);
                        // If the reply cannot be parsed into a user, it is dropped without
                        // changing the stored user.
                        if (fresh != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(SEND_QUERY_USER_SUCCESS_MSG, fresh));
                        }
                    }

                    @Override
                    public void onReLogin() {
                        // The re-login request goes to DataUtil with this handler and comes back
                        // as Contants.USER_RELOGIN_MSG.
                        DataUtil.getInstance().sendReLoginMsg(mHandler);
                    }
                });
    }

    private class MineHandler extends ActivityBaseHandler {
        MineHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMsg(Message msg, Activity activity) {
            switch (msg.what) {
                case SEND_QUERY_USER_SUCCESS_MSG:
                    // 退出登录后才到的应答不再写回用户
                    if (PkmbShopApplication.getInstance().getUserBean() != null) {
                        // The whole server copy replaces the user and is persisted, so a restart
                        // keeps the refreshed shop name and mobile.
                        PkmbShopApplication.getInstance().putUser((UserBean) msg.obj, activity.getApplicationContext());
                        showUser();
                    }
                    break;
                case Contants.USER_RELOGIN_MSG:
                    // This removes any other queued re-login messages, so several rejected
                    // requests open only one re-login screen.
                    mHandler.removeMessages(Contants.USER_RELOGIN_MSG);
                    // The request code ties the result back to onActivityResult in this fragment.
                    DataUtil.getInstance().startReloginActivity(activity, RELOGIN_REQUEST_CODE);
                    break;
            }
        }
    }
}
