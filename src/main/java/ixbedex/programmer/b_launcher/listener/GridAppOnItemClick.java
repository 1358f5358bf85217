/*
 * Launches the app at the tapped position in list_app by resolving its package name to a launch
 * intent from the package manager. The list must match the order of the grid's adapter.
 */
package ixbedex.programmer.b_launcher.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.model.App;

public class GridAppOnItemClick implements AdapterView.OnItemClickListener {
    Context context;
    ArrayList<App> list_app;

    public GridAppOnItemClick(Context context, ArrayList<App> list_app){
        this.context = context;
        this.list_app = list_app;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String package_name = list_app.get(position).package_name.toString();
        Intent intent_app = context.getPackageManager().getLaunchIntentForPackage(package_name);
        context.startActivity(intent_app);
    }
}
