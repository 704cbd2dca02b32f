package cn.galdatro.pkmbShop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopbackend.ShopBackend;

/**
 * Not a test (the build leaves it out of the test run): starts the app under Robolectric, its
 * host. Launches the manifest's launcher activity against the stand-in backend (in-process unless
 * manage.sys.base.url names one) and prints what the screen shows. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("manage.sys.base.url") == null) {
            System.setProperty("manage.sys.base.url", new ShopBackend(0).baseUrl());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Backend: " + System.getProperty("manage.sys.base.url"));
        System.out.println("Screen: " + screen.getSimpleName());
        for (String text : AppTest.shownTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
