/*
 * Opens the SetWallpaper screen for the tapped wallpaper, passing that entry's string from
 * list_wallpaper as the "image" extra.
 */
package ixbedex.programmer.b_launcher.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.SetWallpaper;

public class WallpaperItemClick implements AdapterView.OnItemClickListener {
    Context context;
    ArrayList<String> list_wallpaper;

    public WallpaperItemClick(Context context, ArrayList<String> list_wallpaper) {
        this.context = context;
        this.list_wallpaper = list_wallpaper;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("Click", list_wallpaper.get(position));
        Intent intent_set_wallpaper = new Intent(context, SetWallpaper.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an Activity.
        intent_set_wallpaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent_set_wallpaper.putExtra("image", list_wallpaper.get(position));
        context.startActivity(intent_set_wallpaper);
    }
}
