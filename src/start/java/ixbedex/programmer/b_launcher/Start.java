package ixbedex.programmer.b_launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.Device;
import standin.StandInServer;

/**
 * The launcher's start: Android's HOME intent builds Screen on the device stand-in, with the
 * stand-in server reachable and location granted, as a user would. A picture of each page is left
 * in target/screen-page-N.png. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Device.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Screen screen = Robolectric.buildActivity(Screen.class, home).setup().get();
        // The weather answer comes on a background thread.
        for (int wait = 0; wait < 50; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        for (int page = 0; page < 3; page++) {
            Screen.viewPager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            // The device wallpaper shows behind the launcher's window.
            canvas.drawColor(Color.rgb(38, 50, 56));
            root.draw(canvas);
            try (FileOutputStream png = new FileOutputStream("target/screen-page-" + page + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }
}
