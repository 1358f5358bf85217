/*
 * Checks that the HOME intent resolves to Screen, and what Screen builds: a three-page ViewPager
 * with the clock, custom-apps and all-apps fragments in that order, a four-slot dock, and page
 * receivers that are registered only while the activity lives.
 */
package ixbedex.programmer.b_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreenTest extends LauncherTest {

    @Test
    public void homeIntentStartsScreenWithThreePagesAndTheDock() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolved = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(Screen.class.getName(), resolved.activityInfo.name);

        start();
        assertEquals(3, Screen.viewPager.getAdapter().getCount());
        Class<?>[] pages = {Fragment_Clock.class, Fragment_CustomApp.class, Fragment_AllApp.class};
        for (int page = 0; page < pages.length; page++) {
            // FragmentPagerAdapter tags each page's fragment as android:switcher, then the pager
            // id, then the position.
            String tag = "android:switcher:" + R.id.view_pager + ":" + page;
            assertEquals(pages[page], screen.getSupportFragmentManager().findFragmentByTag(tag).getClass());
        }
        GridView dock = (GridView) screen.findViewById(R.id.home_primary_app_grid);
        assertEquals(4, dock.getAdapter().getCount());
    }

    @Test
    public void closingTheScreenUnregistersThePagesReceivers() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class, home).setup();
        idle();
        // Three receivers are counted once setup and idle have run; destroy must unregister every
        // one of them.
        assertEquals(3, shadowOf(app).getRegisteredReceivers().size());
        controller.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
