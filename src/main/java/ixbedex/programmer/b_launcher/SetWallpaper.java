/*
 * Takes an image name from the launching intent, fetches the full picture on a background task and
 * shows it. A tap on the confirm button hands the bitmap to WallpaperManager and closes the
 * activity. The task writes the shared wallpaper field on the main thread in onPostExecute, and
 * the click handler reads that same field.
 */
package ixbedex.programmer.b_launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the "image" extra in full size, shows it, and sets it as the device wallpaper when the
 * user confirms.
 */
public class SetWallpaper extends Activity {

    ImageView set_wallpaper_image;
    Button set_wallpaper_confirm;
    Bitmap wallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_wallpaper);
        set_wallpaper_image = (ImageView) findViewById(R.id.set_wallpaper_image);
        set_wallpaper_confirm = (Button) findViewById(R.id.set_wallpaper_confirm);
        set_wallpaper_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    WallpaperManager.getInstance(SetWallpaper.this).setBitmap(wallpaper);
                    // Reached only when setBitmap did not throw; on IOException finish is skipped
                    // and the activity stays open.
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Started last, after the image view, the button and its listener exist, since
        // onPostExecute writes to both views.
        new DownloadWallpaper().execute("http://wallpapers.example/b_launcher/wallpaper/download.php?image="
                + getIntent().getStringExtra("image"));
    }

    /**
     * The confirm button is enabled only once an image has arrived.
     */
    class DownloadWallpaper extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... url) {
            try (InputStream is = new BufferedInputStream(new URL(url[0]).openStream())) {
                // decodeStream gives null for data it cannot decode and a failed read also returns
                // null, so onPostExecute has a single null case to handle.
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            wallpaper = bitmap;
            set_wallpaper_image.setImageBitmap(bitmap);
            // A null result disables the button.
            set_wallpaper_confirm.setEnabled(bitmap != null);
        }
    }
}
