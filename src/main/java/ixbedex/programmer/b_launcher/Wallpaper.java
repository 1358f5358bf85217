/*
 * Shows the names from the wallpaper string array as a grid of thumbnails. The one ArrayList goes
 * to both the adapter and the click listener, so a tapped position names the same entry that was
 * drawn there.
 */
package ixbedex.programmer.b_launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import ixbedex.programmer.b_launcher.adapter.WallpaperAdapter;
import ixbedex.programmer.b_launcher.listener.WallpaperItemClick;

/**
 * Wallpaper chooser, offered by Android for SET_WALLPAPER: thumbnails of the names in the
 * wallpaper array.
 */
public class Wallpaper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper);
        ArrayList<String> list_wallpaper = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.wallpaper)));
        GridView wallpaper_grid = (GridView) findViewById(R.id.wallpaper_grid);
        wallpaper_grid.setAdapter(new WallpaperAdapter(this, list_wallpaper));
        wallpaper_grid.setOnItemClickListener(new WallpaperItemClick(this, list_wallpaper));
    }
}
