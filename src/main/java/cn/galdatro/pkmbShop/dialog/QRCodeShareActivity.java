/*
 * Full-width, centred dialog that draws a QR code for a URL passed in the intent over one of two
 * background images, and lets the user save the combined layout as a JPEG. Saving starts in
 * checkPermission. On Android 6.0 and later it asks for storage read and write access when either
 * is missing. The answer arrives in onRequestPermissionsResult, and saveImage runs only when every
 * permission in that answer is granted. The cancel icon just finishes the activity.
 */
package cn.galdatro.pkmbShop.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.galdatro.pkmbShop.R;
import cn.galdatro.pkmbShop.util.DataUtil;
import cn.galdatro.pkmbShop.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：二维码分享
 */
public class QRCodeShareActivity extends BaseDialogActivity implements View.OnClickListener{
    @BindView(R.id.rl)
    RelativeLayout mView;
    @BindView(R.id.iv_qrcode_bg)
    ImageView mIvQRCodeBg;
    @BindView(R.id.iv_qrcode)
    ImageView mIvQRCode;

    /**
     * Request code linking the storage prompt to its result callback; results carrying any other
     * code are ignored.
     */
    private static final int REQUEST_CODE_CONTACT = 1210;
    /**
     * Becomes true when any permission in the latest matching result was denied; it is reset at
     * the start of each such result.
     */
    boolean hasePermissionDismiss = false;

    @Override
    protected int setWidth() {
        // Gravity is set here, as a side effect of the width query, to centre the window.
        getWindow().setGravity(Gravity.CENTER);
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
        return false;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        int type = getIntent().getIntExtra("qrcode_type",0);
        // Type 1 picks the store background and 2 the payment background. Any other value,
        // including the default 0 when the extra is missing, leaves the layout's own image.
        switch (type){
            case 1:
                mIvQRCodeBg.setImageResource(R.drawable.me_store_scan_bg);
                break;
            case 2:
                mIvQRCodeBg.setImageResource(R.drawable.me_pay_scan_bg);
                break;
        }
        String url = getIntent().getStringExtra("qrcode_url");
        // Encodes the URL into a 500-pixel square bitmap synchronously on the calling thread.
        Bitmap qrcode = QRCodeEncoder.syncEncodeQRCode(url,500);
        mIvQRCode.setImageBitmap(qrcode);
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
        return R.layout.dialog_qrcode_share;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.tv_save:
                checkPermission();
                break;
        }
    }

    /**
     * 功能描述：检测是否有权限操作
     */
    private void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            //检测是否有权限操作
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0;i<permissions.length;i++){
                int permission = ContextCompat.checkSelfPermission(this,permissions[i]);
                if (permission != PackageManager.PERMISSION_GRANTED){
                    mPermissionList.add(permissions[i]);
                }
            }
            // If even one permission is missing, the full array is requested again; saving then
            // waits for onRequestPermissionsResult.
            if (mPermissionList.size() > 0) {
                requestPermissions(permissions,REQUEST_CODE_CONTACT);
            } else {
                saveImage();
            }
        } else {//sdk23之前这个应用事先就已经拥有了这些权限，放行
            saveImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored, so nothing is saved and no toast is shown.
        if (requestCode == REQUEST_CODE_CONTACT && grantResults.length > 0){
            hasePermissionDismiss = false;
            for (int i = 0;i<grantResults.length;i++){
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    //已拒绝
                    hasePermissionDismiss = true;
                }
            }
            if (hasePermissionDismiss){
                //有拒绝的不能放行
                DataUtil.getInstance().showToast(getApplicationContext(),"您的获取存储权限未允许，请打开设置开启权限，然后再回来保存海报");
            } else {
                //可以执行了
                saveImage();
            }
        }
    }

    /**
     * 功能描述：保存相册并告知用户
     */
    private void saveImage(){
        // The rl layout holds both the background and the QR image, and it is the view passed to
        // Utils.getBitmap to produce the saved bitmap.
        Bitmap bitmap = Utils.getBitmap(mView);
        SimpleDateFormat sif = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        // The file name is the current local time written as 14 digits, from year down to second,
        // plus .jpg.
        String filename = sif.format(date)+ ".jpg";
        // The boolean from saveBitmapToPhone picks between the success toast and the failure
        // toast.
        if (Utils.saveBitmapToPhone(getApplicationContext(),bitmap,filename)){
            //保存成功
            DataUtil.getInstance().showToast(getApplicationContext(),"保存本地相册成功");
        } else {
            //保存失败
            DataUtil.getInstance().showToast(getApplicationContext(),"保存本地相册失败");
        }
    }
}
