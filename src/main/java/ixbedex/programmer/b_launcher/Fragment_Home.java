/*
 * Fills the dock grid from the home_primary_app table. onCreateView inflates the GridView and
 * calls setPrimaryApps. setPrimaryApps reads every row in app_order and turns each into an App
 * with the installed package's icon and label. It hands that list to a GridAppAdapter and to one
 * listener for both taps and long presses. Because the adapter and the listener share the same
 * list, a grid position and the slot the listener acts on always agree.
 */
package ixbedex.programmer.b_launcher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.adapter.GridAppAdapter;
import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.listener.HomePrimaryAppItemClickAndLongClick;
import ixbedex.programmer.b_launcher.model.App;

/**
 * The dock under the pages: the home_primary_app slots in app_order.
 */
public class Fragment_Home extends Fragment {

    /**
     * Assigned in onCreateView before setPrimaryApps runs, and setPrimaryApps dereferences it, so
     * that method must not be called earlier.
     */
    GridView grid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = (GridView) inflater.inflate(R.layout.f_home, container, false);
        setPrimaryApps();
        return grid;
    }

    public void setPrimaryApps() {
        ArrayList<App> primary_apps = new ArrayList<>();
        PackageManager packageManager = getContext().getPackageManager();
        SQLiteDatabase db = new Apps(getContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM home_primary_app ORDER BY app_order ASC", null);
        while (cursor.moveToNext()) {
            App app = new App();
            // Read before the package lookup, so a row whose package is missing still keeps its
            // slot order.
            app.app_order = cursor.getLong(cursor.getColumnIndex("app_order"));
            String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(package_name, 0);
                app.icon = packageManager.getApplicationIcon(info);
                app.name = packageManager.getApplicationLabel(info);
                app.package_name = package_name;
            } catch (PackageManager.NameNotFoundException e) {
                // An empty or uninstalled slot keeps a null package_name, so a tap opens nothing.
            }
            // Added whether or not the lookup worked, so every row yields a cell and an empty slot
            // still takes its place in the grid.
            primary_apps.add(app);
        }
        cursor.close();
        db.close();

        grid.setAdapter(new GridAppAdapter(getContext(), R.layout.item_app, primary_apps));
        HomePrimaryAppItemClickAndLongClick itemClick = new HomePrimaryAppItemClickAndLongClick(getContext(), primary_apps, this);
        grid.setOnItemClickListener(itemClick);
        grid.setOnItemLongClickListener(itemClick);
    }
}
