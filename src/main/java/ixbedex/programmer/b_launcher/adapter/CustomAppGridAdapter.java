/*
 * Backs a grid of home-screen slots from a list of GroupApp entries, drawing each one by its
 * group_type string. "NULL" is an empty placeholder cell, "GROUP" is a folder tile showing up to
 * four child icons and the group name, and "APP" is a single app tile with icon and label. Every
 * cell view is tagged with its GroupApp and gets a drag listener holding the fragment, the whole
 * shared list and the option panel. Drag handling can therefore find an entry from a view and
 * change that list. getItem and getItemId return null and 0, so callers reach entries through the
 * view tag or the list.
 */
package ixbedex.programmer.b_launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.Fragment_CustomApp;
import ixbedex.programmer.b_launcher.Function;
import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.listener.CustomAppItemClickAndLongClickAndDrag;
import ixbedex.programmer.b_launcher.model.GroupApp;

public class CustomAppGridAdapter extends BaseAdapter {

    Context context;
    Fragment_CustomApp fragment_customApp;
    /**
     * Shared by reference with each drag listener, so changes made during a drag show up here once
     * the grid redraws.
     */
    ArrayList<GroupApp> list_group_app;
    /**
     * Only passed on to the drag listeners.
     */
    LinearLayout space_option;

    public CustomAppGridAdapter(Context context, Fragment_CustomApp fragment_customApp, ArrayList<GroupApp> list_group_app, LinearLayout space_option){
        this.context=context;
        this.fragment_customApp = fragment_customApp;
        this.list_group_app = list_group_app;
        this.space_option = space_option;
    }


    @Override
    public int getCount() {
        return list_group_app.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every branch inflates a fresh view and overwrites convertView, so recycled views are not
        // reused.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Compared as text; these strings match the group_type values that the Apps database
        // writes, where 'NULL' is also the column default.
        if(list_group_app.get(position).group_type.equals("NULL")) {
            convertView = layoutInflater.inflate(R.layout.item_group_app, parent, false);
                LinearLayout bg_group = (LinearLayout) convertView.findViewById(R.id.bg_group);
                TextView group_name = (TextView) convertView.findViewById(R.id.group_name);
            // An empty slot gets the empty-group background and a cleared label, so it still takes
            // up a cell and can act as a drop target.
            bg_group.setBackgroundResource(R.drawable.item_bg_group_empty);
            group_name.setText("");
        }
        else if(list_group_app.get(position).group_type.equals("GROUP")) {
            convertView = layoutInflater.inflate(R.layout.item_group_app, parent, false);
                // Icons fill slots in list order, so the first four child apps are the ones shown
                // on the tile.
                int count_child_app = list_group_app.get(position).child_apps.size();
                ImageView app_one_icon = (ImageView)     convertView.findViewById(R.id.app_one_icon);
                ImageView app_two_icon = (ImageView)     convertView.findViewById(R.id.app_two_icon);
                ImageView app_three_icon = (ImageView)     convertView.findViewById(R.id.app_three_icon);
                ImageView app_four_icon = (ImageView)     convertView.findViewById(R.id.app_four_icon);
                TextView group_name = (TextView)     convertView.findViewById(R.id.group_name);
            group_name.setText(list_group_app.get(position).group_name);

            // A group with no children shows only its name; the four icon views keep whatever the
            // layout gives them.
            if (count_child_app == 0) {
            }
            else if(count_child_app == 1){
                app_one_icon.setImageDrawable(list_group_app.get(position).child_apps.get(0).icon);
            }
            else if (count_child_app == 2) {
                app_one_icon.setImageDrawable(list_group_app.get(position).child_apps.get(0).icon);
                app_two_icon.setImageDrawable(list_group_app.get(position).child_apps.get(1).icon);
            }
            else if (count_child_app == 3) {
                app_one_icon.setImageDrawable(list_group_app.get(position).child_apps.get(0).icon);
                app_two_icon.setImageDrawable(list_group_app.get(position).child_apps.get(1).icon);
                app_three_icon.setImageDrawable(list_group_app.get(position).child_apps.get(2).icon);
            }
            else if (count_child_app >= 4) {
                app_one_icon.setImageDrawable(list_group_app.get(position).child_apps.get(0).icon);
                app_two_icon.setImageDrawable(list_group_app.get(position).child_apps.get(1).icon);
                app_three_icon.setImageDrawable(list_group_app.get(position).child_apps.get(2).icon);
                app_four_icon.setImageDrawable(list_group_app.get(position).child_apps.get(3).icon);
            }
        }
        else if(list_group_app.get(position).group_type.equals("APP")){
            // An APP slot uses the single-app layout, and its only app is expected at index 0 of
            // child_apps.
            convertView = layoutInflater.inflate(R.layout.item_app,parent,false);
                ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
                TextView name = (TextView) convertView.findViewById(R.id.app_name);
                LinearLayout app_space = (LinearLayout) convertView.findViewById(R.id.app_space);
            // Forces the app tile to 80 dp tall so it lines up with the group tiles in the same
            // grid.
            app_space.getLayoutParams().height= Function.convertDpToPixels(80,context);
            icon.setImageDrawable(list_group_app.get(position).child_apps.get(0).icon);
            name.setText(list_group_app.get(position).child_apps.get(0).name);
        }

        // The tag lets a drag listener map the view under a drop back to its GroupApp entry.
        convertView.setTag(list_group_app.get(position));
        // A new listener is built for every cell on every bind, and each one holds the same list
        // and fragment.
        convertView.setOnDragListener(new CustomAppItemClickAndLongClickAndDrag(context,fragment_customApp,list_group_app,space_option));

        return convertView;
    }
}
