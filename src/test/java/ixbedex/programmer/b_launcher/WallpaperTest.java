/*
 * Checks the wallpaper chooser and SetWallpaper against the local HTTP server that LauncherTest
 * sets up as the proxy. That server answers download_small.php with a 160 by 160 picture,
 * download.php with a 720 by 1280 one, and a 404 when the image name is empty. setWallpaper passes
 * the name as the image extra and idles the looper so the download has been applied.
 */
package ixbedex.programmer.b_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WallpaperTest extends LauncherTest {

    SetWallpaper setWallpaper(String image) {
        Intent intent = new Intent(app, SetWallpaper.class).putExtra("image", image);
        SetWallpaper set = Robolectric.buildActivity(SetWallpaper.class, intent).setup().get();
        idle();
        return set;
    }

    @Test
    public void theChooserShowsThumbnailsAndATapOpensSetWallpaper() {
        Intent pick = new Intent(Intent.ACTION_SET_WALLPAPER);
        assertEquals(Wallpaper.class.getName(), app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);

        Wallpaper chooser = Robolectric.buildActivity(Wallpaper.class, pick).setup().get();
        idle();
        GridView grid = (GridView) chooser.findViewById(R.id.wallpaper_grid);
        assertEquals(6, grid.getAdapter().getCount());
        // The first cell is an ImageView whose bitmap came from the thumbnail request, hence the
        // 160-pixel width.
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(160, thumbnail.getWidth());

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetWallpaper.class.getName(), next.getComponent().getClassName());
        assertEquals("forest", next.getStringExtra("image"));
    }

    @Test
    public void confirmingSetsTheFullSizeImageAsTheWallpaper() {
        SetWallpaper set = setWallpaper("forest");
        Button confirm = (Button) set.findViewById(R.id.set_wallpaper_confirm);
        confirm.performClick();

        // The 720 by 1280 size of the system wallpaper shows the full-size download was used, not
        // the thumbnail.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(720, wallpaper.getWidth());
        assertEquals(1280, wallpaper.getHeight());
        assertTrue(set.isFinishing());
    }

    @Test
    public void anImageTheServerHasNotCannotBeSet() {
        // An empty name gets a 404, so the button stays disabled.
        SetWallpaper set = setWallpaper("");
        assertFalse(set.findViewById(R.id.set_wallpaper_confirm).isEnabled());
    }
}
