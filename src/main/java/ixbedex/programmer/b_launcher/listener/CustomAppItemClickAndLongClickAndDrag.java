/*
 * Drives the custom app grid, where each cell is a GroupApp whose group_type is GROUP, APP or NULL
 * (an empty slot). A tap on a GROUP opens it in a dialog with its own grid, rename field and drag
 * options, and a tap on an APP launches it. A long press on a non-empty cell starts a drag and
 * shows the option bar; the dragged view travels as the drag's local state. onDrag expects target
 * views tagged with a GroupApp: it highlights the hovered cell, rewrites the custom_app_group and
 * custom_app_app tables on drop, and hides the option bar when the drag ends. After each write,
 * fragment_customApp.setCustomAppGrid() rebuilds the grid from the database.
 */
package ixbedex.programmer.b_launcher.listener;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.Fragment_CustomApp;
import ixbedex.programmer.b_launcher.Function;
import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.adapter.CustomAppGroupGridAdapter;
import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.App;
import ixbedex.programmer.b_launcher.model.GroupApp;

public class CustomAppItemClickAndLongClickAndDrag implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnDragListener {

    Context context;
    Fragment_CustomApp fragment_customApp;
    /**
     * Every click and long click indexes this list by adapter position, so it must stay in the
     * same order as the grid's adapter.
     */
    ArrayList<GroupApp> list_group_app;
    /**
     * Option bar holding the remove, app info and cancel targets; it is shown when a drag starts
     * and hidden on ACTION_DRAG_ENDED.
     */
    LinearLayout space_option;


    public CustomAppItemClickAndLongClickAndDrag(Context context, Fragment_CustomApp fragment_customApp, ArrayList<GroupApp> list_group_app, LinearLayout space_option){
        this.context = context;
        this.fragment_customApp = fragment_customApp;
        this.list_group_app = list_group_app;
        this.space_option = space_option;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The cell type decides the action. A NULL cell matches neither branch, so tapping it does
        // nothing.
        if (list_group_app.get(position).group_type.equals("GROUP")) {
            String group_name = list_group_app.get(position).group_name;
            // The group's apps are looked up by its group_order, passed as a string; group_order
            // is the key that links custom_app_app rows to their group.
            final ArrayList<App> list_app = Function.loadAppFromDB(context, String.valueOf(list_group_app.get(position).group_order));

            final Dialog dialog_group_app = new Dialog(context);
            dialog_group_app.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With no title and a transparent window background, the custom_app_group layout draws
            // the whole dialog.
            dialog_group_app.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_group_app.setContentView(R.layout.custom_app_group);
            dialog_group_app.setCancelable(true);
            dialog_group_app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            final EditText custom_app_group_name = (EditText) dialog_group_app.findViewById(R.id.custom_app_group_name);
            GridView custom_app_group_grid = (GridView) dialog_group_app.findViewById(R.id.custom_app_group_grid);
            RelativeLayout bg_group_dialog_empty = (RelativeLayout) dialog_group_app.findViewById(R.id.bg_group_dialog_empty);
            // Touching the empty area around the group panel closes the dialog. Returning false
            // leaves the touch to any other handler.
            bg_group_dialog_empty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        dialog_group_app.dismiss();
                    return false;
                }
            });

            // This option bar belongs to the dialog and shadows the field of the same name. Drags
            // inside the group therefore use the dialog's own remove, info and cancel targets,
            // which CustomAppGroupOptionDrag handles for this group_order.
            LinearLayout space_option = (LinearLayout)dialog_group_app.findViewById(R.id.space_option);
            TextView remove = (TextView)dialog_group_app.findViewById(R.id.space_option_remove);
            TextView app_info = (TextView)dialog_group_app.findViewById(R.id.space_option_app_info);
            TextView cancel = (TextView)dialog_group_app.findViewById(R.id.space_option_cancel);
            CustomAppGroupOptionDrag customAppGroupOptionDrag = new CustomAppGroupOptionDrag(context,list_group_app.get(position).group_order,dialog_group_app,custom_app_group_grid, space_option);
            remove.setOnDragListener(customAppGroupOptionDrag);
            cancel.setOnDragListener(customAppGroupOptionDrag);
            app_info.setOnDragListener(customAppGroupOptionDrag);

            custom_app_group_name.setText(group_name);
            // The name field is given focus on touch. Returning false lets the EditText still
            // handle the touch itself, for example to place the cursor.
            custom_app_group_name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    custom_app_group_name.setFocusable(true);
                    custom_app_group_name.setFocusableInTouchMode(true);
                    custom_app_group_name.requestFocus();
                    return false;
                }
            });

            custom_app_group_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is written straight to this group's row, opening and closing the
                    // database on each change. The name is therefore already saved however the
                    // dialog is closed.
                    SQLiteDatabase db = new Apps(context).getWritableDatabase();
                    ContentValues new_values = new ContentValues();
                    new_values.put("group_name", s.toString());
                    db.update("custom_app_group", new_values, "group_order = " + list_group_app.get(position).group_order, null);
                    db.close();
                }
            });

            // Closing the dialog rebuilds the main grid, so a new name or changes made inside the
            // group appear there.
            dialog_group_app.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    fragment_customApp.setCustomAppGrid();
                }
            });

            custom_app_group_grid.setAdapter(new CustomAppGroupGridAdapter(context, R.layout.item_app, list_app, space_option));
            // Click and long click get two separate listener instances over the same list_app and
            // dialog.
            custom_app_group_grid.setOnItemClickListener(new CustomAppGroupItemClickAndLongClickAndDrag(context, list_app, dialog_group_app, space_option));
            custom_app_group_grid.setOnItemLongClickListener(new CustomAppGroupItemClickAndLongClickAndDrag(context, list_app, dialog_group_app, space_option));

            dialog_group_app.show();
        }
        else if (list_group_app.get(position).group_type.equals("APP")) {
            // An APP cell launches its first child app. If the package has no launch intent,
            // nothing happens.
            String package_name = list_group_app.get(position).child_apps.get(0).package_name.toString();
            Intent intent_app = context.getPackageManager().getLaunchIntentForPackage(package_name);
            if (intent_app != null)
                context.startActivity(intent_app);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Empty cells cannot be dragged; returning false leaves the long press unconsumed.
        if (list_group_app.get(position).group_type.equals("NULL")) {
            return false;
        }
        else {
            // App info needs a single package, so it is hidden while a whole group is dragged.
            TextView app_info = (TextView)space_option.findViewById(R.id.space_option_app_info);
            if (list_group_app.get(position).group_type.equals("GROUP"))
                app_info.setVisibility(TextView.GONE);
            else
                app_info.setVisibility(TextView.VISIBLE);

            // The clip carries the position as plain text. The view itself is passed as local
            // state, and onDrag reads it back with getLocalState() to get the dragged GroupApp
            // from its tag.
            ClipData.Item item = new ClipData.Item(String.valueOf(position));
            String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData(String.valueOf(position), clipDescription, item);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            view.startDrag(dragData, myShadow, view, 0);
            // The option bar appears only once the drag has started; ACTION_DRAG_ENDED hides it
            // again.
            space_option.setVisibility(LinearLayout.VISIBLE);
            return true;
        }
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        View start_view = (View)event.getLocalState();

        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the later enter, exit and drop events.
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                previewEnterGroup(start_view, v);
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                previewExitGroup(start_view, v);
                break;

            case DragEvent.ACTION_DROP:
                updateGroup(start_view, v);
                break;

            // This event reaches every listening view at the end of any drag, whether dropped or
            // not, so the option bar is hidden afterwards either way.
            case DragEvent.ACTION_DRAG_ENDED:
                space_option.setVisibility(LinearLayout.GONE);
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Highlights the hovered cell only for the moves updateGroup acts on: an APP or GROUP onto an
     * empty cell, an APP onto another APP, and an APP onto a GROUP. A GROUP hovering over an APP
     * or another GROUP gets no highlight.
     */
    private void previewEnterGroup(View start_view, View stop_view) {
        GroupApp start = (GroupApp)start_view.getTag();
        GroupApp stop = (GroupApp)stop_view.getTag();

        if (start.group_type.equals("APP") && stop.group_type.equals("NULL")) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.bg_group);
            bg.setBackgroundResource(R.drawable.item_bg_group_hover);
        }
        else if (start.group_type.equals("GROUP") && stop.group_type.equals("NULL")) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.bg_group);
            bg.setBackgroundResource(R.drawable.item_bg_group_hover);
        }
        else if (start.group_type.equals("APP") && stop.group_type.equals("APP") && start != stop) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.app_space);
            bg.setBackgroundResource(R.drawable.item_bg_group_hover);
        }
        else if (start.group_type.equals("APP") && stop.group_type.equals("GROUP")) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.bg_group);
            bg.setBackgroundResource(R.drawable.item_bg_group_hover);
        }
    }


    /**
     * Reverses previewEnterGroup for the same four cases. A GROUP target returns to its normal
     * item_bg_group look, while empty and APP targets return to item_bg_group_empty.
     */
    private void previewExitGroup(View start_view, View stop_view) {
        GroupApp start = (GroupApp)start_view.getTag();
        GroupApp stop = (GroupApp)stop_view.getTag();

        if (start.group_type.equals("APP") && stop.group_type.equals("NULL")) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.bg_group);
            bg.setBackgroundResource(R.drawable.item_bg_group_empty);
        }
        else if (start.group_type.equals("GROUP") && stop.group_type.equals("NULL")) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.bg_group);
            bg.setBackgroundResource(R.drawable.item_bg_group_empty);
        }
        else if (start.group_type.equals("APP") && stop.group_type.equals("APP") && start != stop) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.app_space);
            bg.setBackgroundResource(R.drawable.item_bg_group_empty);
        }
        else if (start.group_type.equals("APP") && stop.group_type.equals("GROUP")) {
            LinearLayout bg = (LinearLayout)stop_view.findViewById(R.id.bg_group);
            bg.setBackgroundResource(R.drawable.item_bg_group);
        }
    }


    /**
     * Applies a drop. Group rows in custom_app_group change type and name, and their child rows in
     * custom_app_app follow by having group_order rewritten. Other combinations, such as a GROUP
     * onto an APP or a drop on the dragged cell itself, write nothing and skip the refresh.
     */
    private void updateGroup(View start_view, View stop_view) {
        SQLiteDatabase db = new Apps(context).getWritableDatabase();
        GroupApp start = (GroupApp)start_view.getTag();
        GroupApp stop = (GroupApp)stop_view.getTag();

        ContentValues values_start = new ContentValues();
        ContentValues values_stop = new ContentValues();
        ContentValues values_child = new ContentValues();

        // Drag app move to null space
        if (start.group_type.equals("APP") && stop.group_type.equals("NULL")) {
            Log.e("App to Null", start.group_order + " to " + stop.group_order);
            values_start.put("group_type", "NULL");
            // The source slot is emptied first, then the target takes its name and type, and
            // finally its app rows are re-keyed. Example: moving the app in slot 3 to empty slot 7
            // makes slot 3 NULL and slot 7 APP, and its custom_app_app rows now carry group_order
            // 7.
            db.update("custom_app_group", values_start, "group_order = " + start.group_order, null);
            values_stop.put("group_name", start.group_name);
            values_stop.put("group_type", "APP");
            db.update("custom_app_group", values_stop, "group_order = " + stop.group_order, null);
            values_child.put("group_order", stop.group_order);
            db.update("custom_app_app", values_child, "group_order = " + start.group_order, null);

            fragment_customApp.setCustomAppGrid();
        }

        // Drag group move to null space
        else if (start.group_type.equals("GROUP") && stop.group_type.equals("NULL")) {
            Log.e("Group to Null", start.group_order + " to " + stop.group_order);
            values_start.put("group_type", "NULL");
            db.update("custom_app_group", values_start, "group_order = " + start.group_order, null);
            values_stop.put("group_name", start.group_name);
            values_stop.put("group_type", "GROUP");
            db.update("custom_app_group", values_stop, "group_order = " + stop.group_order, null);
            // Same steps as the app move; every app row of the group follows it to the new slot.
            values_child.put("group_order", stop.group_order);
            db.update("custom_app_app", values_child, "group_order = " + start.group_order, null);

            fragment_customApp.setCustomAppGrid();
        }

        // Drag app move to app (create new group)
        else if (start.group_type.equals("APP") && stop.group_type.equals("APP") && start != stop) {
            Log.e("App to App", start.group_order + " to " + stop.group_order);
            // Both cells lose their name: the source becomes empty, and the target becomes a new
            // unnamed GROUP.
            values_start.put("group_name", "");
            values_start.put("group_type", "NULL");
            db.update("custom_app_group", values_start, "group_order = " + start.group_order, null);
            values_stop.put("group_name", "");
            values_stop.put("group_type", "GROUP");
            db.update("custom_app_group", values_stop, "group_order = " + stop.group_order, null);
            // values_child is reused. First, the target's existing app is numbered 1 within the
            // new group. Then group_order is added and the dragged app is moved in as number 2. In
            // the reverse order, the dragged app would already carry stop.group_order and would be
            // renumbered to 1 as well.
            values_child.put("app_order_in_group", 1);
            db.update("custom_app_app", values_child, "group_order = " + stop.group_order, null);
            values_child.put("group_order", stop.group_order);
            values_child.put("app_order_in_group", 2);
            db.update("custom_app_app", values_child, "group_order = " + start.group_order, null);

            fragment_customApp.setCustomAppGrid();
        }

        // Drag app move to group
        else if (start.group_type.equals("APP") && stop.group_type.equals("GROUP")) {
            Log.e("App to Group", start.group_order + " to " + stop.group_order);
            values_start.put("group_name", "");
            values_start.put("group_type", "NULL");
            db.update("custom_app_group", values_start, "group_order = " + start.group_order, null);

            // The moved app gets one more than the highest app_order_in_group in the table, so it
            // sorts after every app already in the target group. For example, a highest value of 4
            // gives 5.
            Cursor cursor = db.rawQuery("SELECT MAX(app_order_in_group) as max_order FROM custom_app_app", null);
            if (cursor.moveToFirst()) {
                long max_order_in_group = cursor.getLong(cursor.getColumnIndex("max_order")) + 1;
                values_child.put("group_order", stop.group_order);
                values_child.put("app_order_in_group", max_order_in_group);
                db.update("custom_app_app", values_child, "group_order = " + start.group_order, null);
            }
            cursor.close();

            fragment_customApp.setCustomAppGrid();
        }

        // One connection serves whichever branch ran and is closed here; each branch has already
        // refreshed the grid by this point.
        db.close();
    }
}
