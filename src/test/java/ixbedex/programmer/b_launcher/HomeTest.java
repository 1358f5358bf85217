/*
 * Drives the home dock, a GridView of App slots, through taps and its long-press popup, then
 * checks each slot's package and the package that was started. JUnit runs the superclass @Before
 * first, so the apps are installed before startHome opens Screen and finds the dock. Tests read a
 * slot through slot and use option to long-press and pick a popup entry.
 */
package ixbedex.programmer.b_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ixbedex.programmer.b_launcher.model.App;

public class HomeTest extends LauncherTest {

    GridView dock;

    @Before
    public void startHome() {
        start();
        dock = (GridView) screen.findViewById(R.id.home_primary_app_grid);
    }

    /**
     * Package of the App at that position, or null for an empty slot.
     */
    String slot(int position) {
        CharSequence package_name = ((App) dock.getAdapter().getItem(position)).package_name;
        return package_name == null ? null : package_name.toString();
    }

    /** Long-presses a slot and picks an option of its popup. */
    void option(int position, int option_id) {
        // Calls the listener directly with the slot's child view and an id of 0, then takes the
        // popup that Robolectric recorded last.
        dock.getOnItemLongClickListener().onItemLongClick(dock, dock.getChildAt(position), position, 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(option_id).performClick();
        // Runs the posted main-looper work so the dock is redrawn before the caller asserts.
        idle();
    }

    @Test
    public void tapOpensTheSlotsAppAndAnEmptySlotNothing() {
        // Seeded from the installed apps: call, SMS (none installed), web, camera.
        assertEquals("com.android.dialer", slot(0));
        assertNull(slot(1));
        assertEquals("com.android.browser", slot(2));
        assertEquals("com.android.camera2", slot(3));

        dock.performItemClick(dock.getChildAt(0), 0, 0);
        assertEquals("com.android.dialer", nextStartedPackage());
        dock.performItemClick(dock.getChildAt(1), 1, 0);
        assertNull(nextStartedPackage());
        option(3, R.id.home_option_app_open);
        assertEquals("com.android.camera2", nextStartedPackage());
        // The dialer stays installed but loses its launcher activity, so the same tap now starts
        // nothing.
        removeLauncher("com.android.dialer");
        dock.performItemClick(dock.getChildAt(0), 0, 0);
        assertNull(nextStartedPackage());
    }

    @Test
    public void changeStoresThePickedAppAndRedrawsTheDock() {
        option(1, R.id.home_option_app_change);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.home_change_primary_app_list);
        int settings = -1;
        // Finds the list row whose view is tagged with the Settings package; each getView call
        // with null builds a new row, which is also what gets clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("com.android.settings".equals(list.getAdapter().getView(i, null, list).getTag())) {
                settings = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(settings, null, list), settings, 0);
        idle();

        assertEquals("com.android.settings", slot(1));
        dock.performItemClick(dock.getChildAt(1), 1, 0);
        assertEquals("com.android.settings", nextStartedPackage());
    }

    @Test
    public void removeEmptiesTheSlot() {
        option(2, R.id.home_option_app_remove);
        assertNull(slot(2));
        assertEquals("com.android.camera2", slot(3));
    }
}
