/*
 * Drives the guide screen two ways and expects the login screen from each: tapping skip, and
 * letting go of a drag on the last page. started() runs the main looper until the login intent
 * shows up.
 */
package cn.galdatro.pkmbShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.galdatro.pkmbShop.activity.GuideActivity;
import cn.galdatro.pkmbShop.activity.LoginActivity;

/**
 * The launcher's two guide pages lead to the login screen.
 */
public class GuideTest extends AppTest {

    @Test
    public void skipOpensLogin() {
        GuideActivity guide = launch(GuideActivity.class).get();
        // The settle test below relies on index 1 being the last of these two pages.
        assertEquals(2, ((ViewPager) guide.findViewById(R.id.vp)).getAdapter().getCount());

        click(guide, R.id.tv_skip);

        started(LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settlingOnTheLastPageOpensLogin() {
        GuideActivity guide = launch(GuideActivity.class).get();
        ViewPager pager = guide.findViewById(R.id.vp);

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching the last page by code starts nothing yet; the login intent is expected only
        // after the drag ends.
        assertTrue(startedScreens().isEmpty());
        // the user lets go on the last page
        pager.beginFakeDrag();
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();

        started(LoginActivity.class);
    }
}
