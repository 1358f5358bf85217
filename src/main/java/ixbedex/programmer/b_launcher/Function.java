/*
 * Static helpers used across the launcher: a check for an installed package, a dp-to-pixel
 * conversion, the list of every launchable app, and the installed members of one saved group. Both
 * loaders build App objects from PackageManager. One works from the launcher intent query and the
 * other from custom_app_app rows, and each opens and closes its own database handle.
 */
package ixbedex.programmer.b_launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.App;

/**
 * Helpers shared by the pages: installed packages, dp to pixels, and the apps to show.
 */
public class Function {

    /**
     * True when PackageManager knows the package at all, whether or not it has a launcher
     * activity.
     */
    public static boolean hasAppPackage(Context context, String package_name) {
        try {
            context.getPackageManager().getPackageInfo(package_name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int convertDpToPixels(int dp, Context context) {
        // The cast truncates toward zero: 25 dp at density 1.5 is 37.5, returned as 37, and at
        // density 2.0 it is 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Every app with a launcher activity, ordered by name ignoring case.
     */
    public static ArrayList<App> loadAllApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent_launcher = new Intent(Intent.ACTION_MAIN);
        intent_launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<App> apps = new ArrayList<>();
        // One App is made per launcher activity, not per package, so a package with two launcher
        // activities appears twice; app_order is left unset here.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent_launcher, 0)) {
            App app = new App();
            app.icon = resolveInfo.loadIcon(packageManager);
            app.name = resolveInfo.loadLabel(packageManager);
            app.package_name = resolveInfo.activityInfo.packageName;
            apps.add(app);
        }
        Collections.sort(apps, new Comparator<App>() {
            @Override
            public int compare(App app_one, App app_two) {
                // Case is ignored, so a lowercase name such as "firefox" sorts among the F names
                // rather than after every capitalised one.
                return app_one.name.toString().compareToIgnoreCase(app_two.name.toString());
            }
        });
        return apps;
    }

    /**
     * The installed apps of one custom_app_group slot, ordered by app_order_in_group. Each App
     * keeps its row's app_order, so a row can be deleted by it.
     */
    public static ArrayList<App> loadAppFromDB(Context context, String group_order) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<App> apps = new ArrayList<>();
        SQLiteDatabase db = new Apps(context).getReadableDatabase();
        // The group is passed as a bound argument, not spliced into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM custom_app_app WHERE group_order = ? ORDER BY app_order_in_group ASC",
                new String[]{group_order});
        while (cursor.moveToNext()) {
            String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(package_name, 0);
                App app = new App();
                app.icon = packageManager.getApplicationIcon(info);
                app.name = packageManager.getApplicationLabel(info);
                app.package_name = package_name;
                // Because uninstalled rows are skipped, list index 1 may be the third row of the
                // table, while the stored app_order stays exact.
                app.app_order = cursor.getLong(cursor.getColumnIndex("app_order"));
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed: left out.
            }
        }
        cursor.close();
        db.close();
        return apps;
    }
}
