/*
 * Launches QRCodeShareActivity with the extras qrcode_type and qrcode_url and checks which
 * background it picks for each type. It also checks that the code is drawn as a generated bitmap,
 * and what tapping save does with and without storage permission. A last test checks the
 * customer-service screen's fixed image and caption.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.galdatro.pkmbShop.dialog.CustomerServiceActivity;
import cn.galdatro.pkmbShop.dialog.QRCodeShareActivity;

/**
 * The QR code shared and saved to the gallery; customer service.
 */
public class QRCodeShareTest extends AppTest {

    @Test
    public void storeCodeIsShownAndSavedToTheGallery() {
        // Both storage permissions are granted before launch, so tapping save below writes the
        // file without a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        QRCodeShareActivity share = launch(QRCodeShareActivity.class, new Intent()
                .putExtra("qrcode_type", 1).putExtra("qrcode_url", "https://shop.example/store/20001")).get();
        ImageView background = share.findViewById(R.id.iv_qrcode_bg);
        // Type 1 picks the store background; type 2, in the next test, picks the pay background.
        assertEquals(R.drawable.me_store_scan_bg, shadowOf(background.getDrawable()).getCreatedFromResId());
        ImageView code = share.findViewById(R.id.iv_qrcode);
        // The code is a generated 500-pixel bitmap, not a resource, which is why it is checked
        // through BitmapDrawable.
        assertEquals(500, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());

        click(share, R.id.tv_save);

        assertEquals("保存本地相册成功", ShadowToast.getTextOfLatestToast());
        // Exactly one file lands in the public Pictures directory, and it is a non-empty .jpg.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void payCodeWithoutStoragePermissionIsNotSaved() {
        QRCodeShareActivity share = launch(QRCodeShareActivity.class, new Intent()
                .putExtra("qrcode_type", 2).putExtra("qrcode_url", "https://shop.example/pay/20001")).get();
        assertEquals(R.drawable.me_pay_scan_bg,
                shadowOf(((ImageView) share.findViewById(R.id.iv_qrcode_bg)).getDrawable()).getCreatedFromResId());

        click(share, R.id.tv_save);
        // No permission was granted, so the test answers the request by hand with -1, which is
        // PackageManager.PERMISSION_DENIED.
        share.onRequestPermissionsResult(1210, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});

        // A denial is reported with a toast that sends the user to settings.
        assertEquals("您的获取存储权限未允许，请打开设置开启权限，然后再回来保存海报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceShowsItsCode() {
        CustomerServiceActivity service = launch(CustomerServiceActivity.class).get();
        ImageView code = service.findViewById(R.id.iv);
        // The customer-service code is a bundled drawable, unlike the generated codes above.
        assertEquals(R.drawable.service_qr, shadowOf(code.getDrawable()).getCreatedFromResId());
        assertEquals("扫码联系客服", text(service, R.id.tv_code));
    }
}
