/*
 * Renders one row per letter group of apps: the uppercase first character of the group's first app
 * name, and under it a nested grid of that group's apps. The grid's height is computed from the
 * screen width, so every icon row shows without the nested grid scrolling. Clicks and long clicks
 * inside a grid go to listener objects built from that same group list.
 */
package ixbedex.programmer.b_launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.Function;
import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.listener.AllAppListAppsItemLongClick;
import ixbedex.programmer.b_launcher.listener.GridAppOnItemClick;
import ixbedex.programmer.b_launcher.model.App;

public class AllAppsListAppsAdapter extends ArrayAdapter<App> {

    Context context;
    ArrayList<ArrayList<App>> group_app;
    int resource;


    /**
     * No item list is handed to ArrayAdapter, so its own storage stays empty; getCount and getView
     * read group_app instead.
     */
    public AllAppsListAppsAdapter(Context context, int resource, ArrayList<ArrayList<App>> group_app){
        super(context,resource);
        this.context=context;
        this.resource = resource;
        this.group_app = group_app;
    }



    @Override
    public int getCount() {
        return group_app.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // SET Views
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View view = layoutInflater.inflate(resource,parent,false);

        // SET Item View
        TextView group_char =  ((TextView)view.findViewById(R.id.group_char));
            // Requires each inner list to hold at least one app, and that app's name to be
            // non-empty.
            group_char.setText(String.valueOf(group_app.get(position).get(0).name.charAt(0)).toUpperCase());

        GridView group_grid =  ((GridView)view.findViewById(R.id.group_space));
        GridAppAdapter gridAppAdapter = new GridAppAdapter(getContext(),R.layout.item_app,group_app.get(position));
            group_grid.setAdapter(gridAppAdapter);

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        float app_width = Function.convertDpToPixels(80,context);
        int grid_width = windowManager.getDefaultDisplay().getWidth();
        // Whole app cells that fit across the display: if 80 dp converts to 240 px on a 1080 px
        // wide display, 1080/240 = 4.5 truncates to 4 columns.
        int columns = (int)(grid_width/app_width);
        int app_size = group_app.get(position).size();
        int rows = app_size/columns;
        // Rounds up so a partly filled last row still counts: 10 apps over 4 columns give 2 rows
        // with remainder 2, so 3 rows.
        if(app_size%columns>0){
            rows++;
        }
        // Each icon row is given 70 dp, so 3 rows make the grid 210 dp tall.
        group_grid.getLayoutParams().height=Function.convertDpToPixels(rows*70,context);

        group_grid.setOnItemClickListener(new GridAppOnItemClick(getContext(),group_app.get(position)));
        group_grid.setOnItemLongClickListener(new AllAppListAppsItemLongClick(getContext(),group_app.get(position)));

        return view;
    }

}
