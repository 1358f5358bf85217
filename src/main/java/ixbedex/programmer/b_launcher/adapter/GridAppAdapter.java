/*
 * Base ArrayAdapter for the app grids: it draws each App's icon and label into the layout passed
 * in. Subclasses call its getView, then attach tags or listeners to the view it returns.
 */
package ixbedex.programmer.b_launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.model.App;

/**
 * Draws each app as its icon and name in the given layout, which holds app_icon and app_name.
 */
public class GridAppAdapter extends ArrayAdapter<App> {

    Context context;
    int resource;

    public GridAppAdapter(Context context, int resource, ArrayList<App> list_app) {
        super(context, resource, list_app);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is not reused, so a view that a
        // subclass tags or wires always belongs to one position only.
        View view = layoutInflater.inflate(resource, parent, false);
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(getItem(position).icon);
        ((TextView) view.findViewById(R.id.app_name)).setText(getItem(position).name);
        return view;
    }
}
