/*
 * Robolectric tests of the all-apps page, reached as page 2 of Screen's pager. Each test starts
 * the launcher through the shared base class, then reads the static list of Fragment_AllApp, whose
 * rows are a header letter over a grid of apps. Cells are tapped and long-pressed by calling the
 * grids' listeners directly. The tests then check which package was started, what the popup
 * options did, and what was written to the custom_app tables.
 */
package ixbedex.programmer.b_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.App;
import standin.Device;

public class AllAppTest extends LauncherTest {

    ListView list;

    @Before
    public void startAllApps() {
        start();
        // Switched without animation, so idle alone settles the page before the list is read.
        Screen.viewPager.setCurrentItem(2, false);
        idle();
        list = Fragment_AllApp.list_all_app;
    }

    /** Each row's header letter, then the names of its apps. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is built as the header followed by each name, for example "C Calculator
            // Camera", so the whole list compares in one assert.
            String row = ((TextView) list.getChildAt(i).findViewById(R.id.group_char)).getText().toString();
            GridView grid = (GridView) list.getChildAt(i).findViewById(R.id.group_space);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                row += " " + ((App) grid.getAdapter().getItem(j)).name;
            }
            rows.add(row);
        }
        return rows;
    }

    GridView row(int position) {
        return (GridView) list.getChildAt(position).findViewById(R.id.group_space);
    }

    @Test
    public void appsAreGroupedByFirstLetterAndATapLaunches() {
        List<String> expected = new ArrayList<>();
        expected.add("B B Launcher Browser");
        expected.add("C Calculator Camera");
        expected.add("P Phone Play Store");
        expected.add("S Settings");
        assertEquals(expected, rows());

        GridView row = row(1);
        // Row 1 is C, and its cell 1 is Camera, as the expected rows show.
        row.performItemClick(row.getChildAt(1), 1, 0);
        assertEquals("com.android.camera2", nextStartedPackage());

        screen.findViewById(R.id.google_play).performClick();
        assertEquals("com.android.vending", nextStartedPackage());
        // With no launcher activity left for the store, the same button starts nothing.
        removeLauncher("com.android.vending");
        screen.findViewById(R.id.google_play).performClick();
        assertNull(nextStartedPackage());
    }

    @Test
    public void aPackageBroadcastRebuildsTheList() throws Exception {
        Device.install("org.mozilla.firefox", "firefox");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.mozilla.firefox")));
        idle();
        // The new row sits third, between C and P, so the list is rebuilt and sorted rather than
        // appended to.
        assertEquals("F firefox", rows().get(2));
    }

    @Test
    public void optionsOfALongPressedApp() {
        GridView row = row(3);
        // Row 3 is S, whose only app is Settings, the package that the info intent then names.
        row.getOnItemLongClickListener().onItemLongClick(row, row.getChildAt(0), 0, 0);
        // The long press dims the list to 0.4 and puts one copy of the chosen app into select_app.
        assertEquals(0.4f, list.getAlpha(), 0);
        assertEquals(1, Fragment_AllApp.select_app.getChildCount());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.all_app_option_app_info).performClick();
        idle();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.android.settings", info.getDataString());
        // Dismissing the popup restores the list.
        assertEquals(1f, list.getAlpha(), 0);
        assertEquals(0, Fragment_AllApp.select_app.getChildCount());
    }

    @Test
    public void addToHomeScreenFillsTheFirstEmptySlotAndShowsPageOne() {
        GridView row = row(1);
        row.getOnItemLongClickListener().onItemLongClick(row, row.getChildAt(0), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.all_app_option_app_home_screen).performClick();
        idle();

        // Success moves the pager to page 1, the custom apps.
        assertEquals(1, Screen.viewPager.getCurrentItem());
        // Slots 1 to 8 are the groups, 9 and 10 the store and settings: 11 was the first empty one.
        SQLiteDatabase db = new Apps(app).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT group_type, package_name FROM custom_app_group JOIN custom_app_app"
                + " USING (group_order) WHERE group_order = 11", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("APP", cursor.getString(0));
        assertEquals("com.android.calculator2", cursor.getString(1));
        cursor.close();
        db.close();
        GridView grid = (GridView) screen.findViewById(R.id.custom_app_grid);
        // Child 10 is slot 11, since grid positions start at 0 and slots at 1.
        assertEquals("Calculator", ((TextView) grid.getChildAt(10).findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void addToHomeScreenWritesNothingWhenNoSlotIsEmpty() {
        SQLiteDatabase db = new Apps(app).getWritableDatabase();
        ContentValues full = new ContentValues();
        full.put("group_type", "GROUP");
        // Every empty slot is marked GROUP, leaving none for the option to fill.
        db.update("custom_app_group", full, "group_type = ?", new String[]{"NULL"});
        long apps = DatabaseUtils.queryNumEntries(db, "custom_app_app");
        GridView row = row(1);
        row.getOnItemLongClickListener().onItemLongClick(row, row.getChildAt(0), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.all_app_option_app_home_screen).performClick();
        idle();
        // No row is written, and the pager stays on page 2.
        assertEquals(apps, DatabaseUtils.queryNumEntries(db, "custom_app_app"));
        assertEquals(2, Screen.viewPager.getCurrentItem());
        db.close();
    }
}
