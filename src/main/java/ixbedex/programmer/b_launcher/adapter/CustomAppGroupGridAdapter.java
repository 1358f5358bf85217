package ixbedex.programmer.b_launcher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.listener.CustomAppGroupItemClickAndLongClickAndDrag;
import ixbedex.programmer.b_launcher.model.App;

/**
 * The apps of an open group. Each cell carries its App as its tag, for the drop targets, and hears
 * the drag so that the option bar hides when it ends.
 */
public class CustomAppGroupGridAdapter extends GridAppAdapter {

    ArrayList<App> list_app;
    LinearLayout space_option;

    public CustomAppGroupGridAdapter(Context context, int resource, ArrayList<App> list_app, LinearLayout space_option) {
        super(context, resource, list_app);
        this.list_app = list_app;
        this.space_option = space_option;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setTag(getItem(position));
        view.setOnDragListener(new CustomAppGroupItemClickAndLongClickAndDrag(context, list_app, null, space_option));
        return view;
    }
}
