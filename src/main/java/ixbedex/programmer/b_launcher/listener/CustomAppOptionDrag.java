/*
 * Handles drops on the main grid's option bar. When any drag starts, the dragged cell is hidden. A
 * drop on remove empties that slot and deletes its apps, a drop on app info opens the system app
 * details page for an APP cell, and a drop on cancel does nothing. When the drag ends, the cell is
 * shown again. The dragged cell arrives as the drag's local state and carries its GroupApp in its
 * tag.
 */
package ixbedex.programmer.b_launcher.listener;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;

import ixbedex.programmer.b_launcher.Fragment_CustomApp;
import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.GroupApp;

public class CustomAppOptionDrag implements View.OnDragListener {

    Context context;
    Fragment_CustomApp fragment_customApp;

    public CustomAppOptionDrag (Context context, Fragment_CustomApp fragment_customApp) {
        this.context = context;
        this.fragment_customApp = fragment_customApp;
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        View start_view = (View)event.getLocalState();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Every option view with this listener receives the event, and each one hides the
                // same dragged cell, leaving a gap where it was lifted.
                start_view.setVisibility(View.INVISIBLE);
                break;

            case DragEvent.ACTION_DROP:
                // findViewById returns v itself when v carries that id, so each test picks out
                // which option view received the drop.
                if (v == v.findViewById(R.id.space_option_remove)) {
                    GroupApp drag_tag = (GroupApp)start_view.getTag();
                    removeGroup(String.valueOf(drag_tag.group_order));
                }
                else if (v == v.findViewById(R.id.space_option_app_info)) {
                    GroupApp drag_tag = (GroupApp)start_view.getTag();
                    // App info applies only to single apps, so a GROUP dropped here is ignored.
                    if (drag_tag.group_type.equals("APP")) {
                        Intent intent_app_info = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent_app_info.setData(Uri.parse("package:" + drag_tag.child_apps.get(0).package_name));
                        context.startActivity(intent_app_info);
                    }
                }
                else if (v == v.findViewById(R.id.space_option_cancel)) { }
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                start_view.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Turns the slot back into an empty NULL cell with no name and deletes every app row keyed to
     * it, then rebuilds the grid. The group_order is bound as a query argument rather than joined
     * into the SQL.
     */
    private void removeGroup(String group_order) {
        SQLiteDatabase db = new Apps(context).getWritableDatabase();
        ContentValues new_values = new ContentValues();
        new_values.put("group_name", "");
        new_values.put("group_type", "NULL");
        db.update("custom_app_group",new_values, "group_order = ? ", new String[]{group_order});
        db.delete("custom_app_app", "group_order = ?", new String[]{group_order});
        db.close();
        fragment_customApp.setCustomAppGrid();
    }
}
