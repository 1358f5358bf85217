/*
 * Registers six packages with Robolectric's package manager, each with a label, one activity named
 * after the package plus .Main, and a MAIN/LAUNCHER filter.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * STAND-IN for the phone's installed apps: Robolectric's package manager, given a few launchable
 * apps as a phone has them (the Play Store and Settings among them).
 */
public class Device {

    public static final String[][] APPS = {
            {"com.android.vending", "Play Store"},
            {"com.android.settings", "Settings"},
            {"com.android.dialer", "Phone"},
            {"com.android.browser", "Browser"},
            {"com.android.camera2", "Camera"},
            {"com.android.calculator2", "Calculator"},
    };

    public static void install() throws PackageManager.NameNotFoundException {
        for (String[] app : APPS) {
            install(app[0], app[1]);
        }
    }

    /** Installs a package whose one activity answers MAIN with LAUNCHER. */
    public static void install(String package_name, String label) throws PackageManager.NameNotFoundException {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = package_name;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = package_name;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        ComponentName launcher = new ComponentName(package_name, package_name + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }
}
