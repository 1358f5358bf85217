package ixbedex.programmer.b_launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.Device;
import standin.StandInServer;

/**
 * The device stand-in with its apps, the stand-in server as the HTTP proxy, and Screen started for
 * the HOME intent. AsyncTask work runs in place, so its result is posted by the time it returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTest {

    Application app = RuntimeEnvironment.getApplication();
    Screen screen;

    @Before
    public void device() throws Exception {
        StandInServer.start();
        Device.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    Screen start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        screen = Robolectric.buildActivity(Screen.class, home).setup().get();
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The package of the next activity started, or null when none was. */
    String nextStartedPackage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getPackageName();
    }

    /** Leaves the package installed with no launcher activity. */
    void removeLauncher(String package_name) {
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(package_name, package_name + ".Main"));
    }
}
