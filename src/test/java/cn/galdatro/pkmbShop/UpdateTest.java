/*
 * Checks the update dialog in two settings: on the main screen after a login, where the backend's
 * newer version brings it up, and on a bare FragmentActivity for a forced update whose download is
 * missing. The dialog reads the update URL and the forced flag from static Contants fields, so the
 * tests set them and @After resets them. @Before empties FileProvider's static path cache.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import cn.galdatro.pkmbShop.activity.MainActivity;
import cn.galdatro.pkmbShop.contants.Contants;
import cn.galdatro.pkmbShop.dialog.UpDateDialog;

/**
 * A newer version on the backend brings the update dialog, which downloads the package
 * and asks to install it.
 */
public class UpdateTest extends AppTest {

    /**
     * FileProvider keeps the paths it read in a static cache, which under Robolectric outlives
     * the test (and its files folder) that filled it; on a phone there is one files folder.
     */
    @Before
    public void forgetOtherTestsFileFolders() throws Exception {
        // The cache is a private static field reached by reflection; getDeclaredField throws
        // NoSuchFieldException if it is absent, which fails the setup of every test here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void noUpdatePending() {
        // These statics outlive a test in the same JVM, so a forced flag or URL left by one test
        // would change the dialog in the next.
        Contants.APK_URL = "";
        Contants.IS_FORCED_UPDATING = false;
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        login("shop002", "654321");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class).get();
        // The dialog appears only after the version check returns on another thread, so the test
        // polls the fragment manager for its tag.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("updateDialog") != null);
        UpDateDialog dialog = (UpDateDialog) main.getSupportFragmentManager().findFragmentByTag("updateDialog");
        // A visible cancel button marks an update that is not forced, so it can be dismissed.
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.tv_cancel).getVisibility());

        dialog.requireView().findViewById(R.id.tv_update).performClick();

        // The install request is an ACTION_VIEW intent for an APK, carrying a content URI from the
        // app's own FileProvider authority. The file saved under APK_NAME must be the full 65536
        // bytes, and the dialog is gone once the download ends.
        Intent install = startedWhere(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("cn.galdatro.pkmbShop.fileprovider", install.getData().getAuthority());
        assertEquals(64 * 1024, new File(app().getFilesDir(), Contants.APK_NAME).length());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void forcedUpdateCanNotBeDismissedAndAFailedDownloadSaysSo() {
        // The flag and URL are set before show, so the dialog sees a forced update pointing at a
        // missing file when it builds its view.
        Contants.IS_FORCED_UPDATING = true;
        Contants.APK_URL = backend.baseUrl() + "/download/missing.apk";
        FragmentActivity host = launch(FragmentActivity.class).get();
        UpDateDialog dialog = new UpDateDialog();
        dialog.show(host.getSupportFragmentManager(), "updateDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.tv_cancel).getVisibility());

        dialog.requireView().findViewById(R.id.tv_update).performClick();

        // The missing file makes the download fail, and the dialog reports this in its content
        // text; the test polls because the failure comes back off the main thread.
        waitFor(() -> "下载失败，请稍后重试".equals(((android.widget.TextView) dialog.requireView().findViewById(R.id.tv_content)).getText().toString()));
    }
}
