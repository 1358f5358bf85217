/*
 * Robolectric tests of the custom-apps page, page 1 of Screen. Each slot is a custom_app_group row
 * keyed by group_order, with a group_type of GROUP, APP or NULL and a name, plus its packages in
 * custom_app_app. slot reads both tables back as one string, so every check is made against the
 * database, while cell and background check the drawn grid. Drags are replayed by dispatching
 * DragEvents through a window's root view, so the launcher's own drag listeners decide what each
 * drop does.
 */
package ixbedex.programmer.b_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.GroupApp;
import standin.Device;

public class CustomAppTest extends LauncherTest {

    @Before
    public void startCustomApps() throws Exception {
        // Installed before start, so the seeded Browser group already finds Chrome.
        Device.install("com.android.chrome", "Chrome");
        start();
        Screen.viewPager.setCurrentItem(1, false);
        idle();
    }

    /** A slot as "type/name/packages", read back from the database. */
    String slot(int group_order) {
        SQLiteDatabase db = new Apps(app).getReadableDatabase();
        String[] args = {String.valueOf(group_order)};
        Cursor group = db.rawQuery("SELECT group_type, group_name FROM custom_app_group WHERE group_order = ?", args);
        group.moveToFirst();
        // Formed as type/name/, then each package in app_order_in_group order with a trailing
        // space that trim removes.
        String slot = group.getString(0) + "/" + group.getString(1) + "/";
        Cursor apps = db.rawQuery("SELECT package_name FROM custom_app_app WHERE group_order = ? ORDER BY app_order_in_group", args);
        while (apps.moveToNext()) {
            slot += apps.getString(0) + " ";
        }
        group.close();
        apps.close();
        db.close();
        return slot.trim();
    }

    /** The drawn cell of a slot; its tag is the slot. */
    View cell(int group_order) {
        // Grid position is group_order minus 1, and the tag check fails the test if drawn order
        // and slot order ever part.
        View cell = ((GridView) screen.findViewById(R.id.custom_app_grid)).getChildAt(group_order - 1);
        assertEquals(group_order, ((GroupApp) cell.getTag()).group_order);
        return cell;
    }

    /** A drag event as Android sends it to a window's root: at the centre of a view, if one is given. */
    static void send(View root, int action, View dragged, View at) {
        float x = 0, y = 0;
        if (at != null) {
            int[] root_at = new int[2], view_at = new int[2];
            root.getLocationInWindow(root_at);
            at.getLocationInWindow(view_at);
            // This is the centre of the view relative to the root: a view at window x 80 with
            // width 80, over a root at x 0, gives 80 + 40 = 120.
            x = view_at[0] - root_at[0] + at.getWidth() / 2f;
            y = view_at[1] - root_at[1] + at.getHeight() / 2f;
        }
        // With no view given, x and y stay 0, which is what the start and end events use since
        // they carry no position.
        root.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, dragged, null, null, null, null, false));
    }

    View longPress(GridView grid, int position) {
        View view = grid.getChildAt(position);
        // Calls the grid's long-click listener directly, as a real long press would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, view, position, 0);
        return view;
    }

    /** Drops a dragged view on a target through the root of its window, with layout passes where Android has them. */
    static void drop(View root, View dragged, View target) {
        // Layout is settled first, so the location lookups in send see final positions.
        idle();
        send(root, DragEvent.ACTION_DRAG_STARTED, dragged, null);
        // A location event comes before the drop, so the target sees the drag enter before it
        // receives the drop.
        send(root, DragEvent.ACTION_DRAG_LOCATION, dragged, target);
        send(root, DragEvent.ACTION_DROP, dragged, target);
        idle();
        // Sent last, after the drop has been handled; the option bar hides on this event.
        send(root, DragEvent.ACTION_DRAG_ENDED, dragged, null);
        idle();
    }

    /** Long-presses a slot of the custom grid and drops it on a target. */
    void drop(int group_order, View target) {
        View dragged = longPress((GridView) screen.findViewById(R.id.custom_app_grid), group_order - 1);
        // Checks that the long press showed the option bar before the drag goes on.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.space_option).getVisibility());
        drop(screen.getWindow().getDecorView(), dragged, target);
    }

    int background(View cell, int id) {
        // Returns the resource the cell's background drawable was made from, which tells the
        // normal, empty and hover looks apart.
        return shadowOf(cell.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void seededSlotsAreDrawnAndATapOnAnAppLaunchesIt() {
        assertEquals("GROUP/Accessories/com.android.calculator2", slot(1));
        assertEquals("GROUP/Browser/com.android.browser com.android.chrome", slot(3));
        assertEquals("GROUP/Game/", slot(8));
        assertEquals("APP//com.android.vending", slot(9));
        assertEquals("APP//com.android.settings", slot(10));
        assertEquals("NULL//", slot(11));
        // 320 x 470 dp: 4 columns of 80 dp, 4 rows of 100 dp.
        assertEquals(16, ((GridView) screen.findViewById(R.id.custom_app_grid)).getAdapter().getCount());
        assertEquals(R.drawable.item_bg_group, background(cell(1), R.id.bg_group));
        assertEquals(R.drawable.item_bg_group_empty, background(cell(11), R.id.bg_group));

        GridView grid = (GridView) screen.findViewById(R.id.custom_app_grid);
        // Cell 9 is position 8, because positions start at 0.
        grid.performItemClick(cell(9), 8, 0);
        assertEquals("com.android.vending", nextStartedPackage());
        grid.performItemClick(cell(11), 10, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        // An app with no launcher activity opens nothing, alone or in a group.
        removeLauncher("com.android.settings");
        grid.performItemClick(cell(10), 9, 0);
        removeLauncher("com.android.calculator2");
        grid.performItemClick(cell(1), 0, 0);
        idle();
        GridView group = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_app_group_grid);
        group.performItemClick(group.getChildAt(0), 0, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dragsMoveAppsAndGroupsAndJoinThem() {
        // An app over an empty slot lights it up, and leaving puts it back.
        View root = screen.getWindow().getDecorView();
        send(root, DragEvent.ACTION_DRAG_STARTED, cell(9), null);
        send(root, DragEvent.ACTION_DRAG_LOCATION, cell(9), cell(12));
        assertEquals(R.drawable.item_bg_group_hover, background(cell(12), R.id.bg_group));
        send(root, DragEvent.ACTION_DRAG_LOCATION, cell(9), cell(11));
        assertEquals(R.drawable.item_bg_group_empty, background(cell(12), R.id.bg_group));
        assertEquals(R.drawable.item_bg_group_hover, background(cell(11), R.id.bg_group));
        send(root, DragEvent.ACTION_DRAG_ENDED, cell(9), null);

        drop(9, cell(12));
        // An app dropped on an empty slot moves there and leaves its old slot NULL.
        assertEquals("NULL//", slot(9));
        assertEquals("APP//com.android.vending", slot(12));
        assertEquals(View.GONE, screen.findViewById(R.id.space_option).getVisibility());

        drop(1, cell(11));
        // Only the type is checked, since the name the emptied slot keeps is not asserted.
        assertEquals("NULL", slot(1).split("/")[0]);
        assertEquals("GROUP/Accessories/com.android.calculator2", slot(11));

        drop(12, cell(10));
        assertEquals("NULL//", slot(12));
        // Two apps form an unnamed group, with the target's app first and the dropped one after
        // it.
        assertEquals("GROUP//com.android.settings com.android.vending", slot(10));

        drop(10, cell(11)); // a group is not dropped into another group
        assertEquals("GROUP//com.android.settings com.android.vending", slot(10));
        assertEquals("GROUP/Accessories/com.android.calculator2", slot(11));
    }

    @Test
    public void anAppJoinsAGroup() {
        // Dropping an app on a group appends it last and empties the app's slot.
        drop(10, cell(3));
        assertEquals("NULL//", slot(10));
        assertEquals("GROUP/Browser/com.android.browser com.android.chrome com.android.settings", slot(3));
        // The cell's tag is refreshed too and now holds three child apps.
        assertEquals(3, ((GroupApp) cell(3).getTag()).child_apps.size());
    }

    @Test
    public void theOptionBarRemovesAndShowsAppInfo() {
        drop(9, screen.findViewById(R.id.space_option_cancel));
        // Cancel leaves the database alone and makes the dragged cell visible again.
        assertEquals("APP//com.android.vending", slot(9));
        assertEquals(View.VISIBLE, cell(9).getVisibility());

        drop(9, screen.findViewById(R.id.space_option_app_info));
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals("package:com.android.vending", info.getDataString());

        drop(9, screen.findViewById(R.id.space_option_remove));
        assertEquals("NULL//", slot(9));
        // Remove empties both the row and the cell's tag.
        assertEquals("NULL", ((GroupApp) cell(9).getTag()).group_type);
    }

    @Test
    public void theGroupDialogRenamesLaunchesAndRemovesApps() {
        GridView grid = (GridView) screen.findViewById(R.id.custom_app_grid);
        grid.performItemClick(cell(3), 2, 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_app_group_name)).setText("Web");
        assertEquals("GROUP/Web/com.android.browser com.android.chrome", slot(3));

        GridView group = (GridView) dialog.findViewById(R.id.custom_app_group_grid);
        View option_bar = dialog.findViewById(R.id.space_option);
        View root = dialog.getWindow().getDecorView();
        View browser = longPress(group, 0);
        assertEquals(View.VISIBLE, option_bar.getVisibility());
        drop(root, browser, dialog.findViewById(R.id.space_option_app_info));
        assertEquals("package:com.android.browser", shadowOf(app).getNextStartedActivity().getDataString());
        // In the dialog the bar ends INVISIBLE, unlike GONE on the page.
        assertEquals(View.INVISIBLE, option_bar.getVisibility());
        drop(root, longPress(group, 0), dialog.findViewById(R.id.space_option_cancel));
        assertEquals("GROUP/Web/com.android.browser com.android.chrome", slot(3));
        drop(root, longPress(group, 0), dialog.findViewById(R.id.space_option_remove));
        assertEquals("GROUP/Web/com.android.chrome", slot(3));
        // Removing drops the app from the dialog's adapter as well as from the database.
        assertEquals(1, group.getAdapter().getCount());
        group.performItemClick(group.getChildAt(0), 0, 0);
        assertEquals("com.android.chrome", nextStartedPackage());
        // Launching from the group closes its dialog.
        assertFalse(dialog.isShowing());
        idle();
        // After idle, the page's cell carries the name typed in the dialog.
        assertEquals("Web", ((GroupApp) cell(3).getTag()).group_name);
    }

    @Test
    public void anUpgradeRebuildsEveryTable() {
        drop(9, cell(12));
        Apps apps = new Apps(app);
        SQLiteDatabase db = apps.getWritableDatabase();
        // Upgrading from 1 to 2 rebuilds every table from the seeds, so the moved store goes back
        // to slot 9.
        apps.onUpgrade(db, 1, 2);
        db.close();
        assertEquals("APP//com.android.vending", slot(9));
        assertEquals("NULL//", slot(12));
    }

    @Test
    public void removingAPackageEmptiesItsAppSlot() {
        shadowOf(app.getPackageManager()).deletePackage("com.android.settings");
        shadowOf(app.getPackageManager()).deletePackage("com.android.chrome");
        // Only settings is named in the broadcast, yet Chrome also leaves group 3, so the rebuild
        // drops any app no longer installed, not just the named one.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.settings")));
        idle();
        assertEquals("NULL//", slot(10));
        assertEquals("GROUP/Browser/com.android.browser", slot(3));
        // An APP slot whose app is gone becomes NULL, both in the database and in the cell's tag.
        assertEquals("NULL", ((GroupApp) cell(10).getTag()).group_type);
    }
}
