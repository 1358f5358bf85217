/*
 * Shows the user's custom home grid, built from the database tables custom_app_group and
 * custom_app_app, and lets apps be dragged to the Remove, App info and Cancel targets.
 * setCustomAppGrid reads every group in group_order, loads each group's apps through
 * Function.loadAppFromDB, and attaches the adapter and the click and long-click listeners to the
 * same list. On any package broadcast the receiver deletes app rows whose package is no longer
 * installed, marks groups of type "APP" that lost their app as "NULL", and then rebuilds the grid
 * and the drag targets.
 */
package ixbedex.programmer.b_launcher;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.adapter.CustomAppGridAdapter;
import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.listener.CustomAppItemClickAndLongClickAndDrag;
import ixbedex.programmer.b_launcher.listener.CustomAppOptionDrag;
import ixbedex.programmer.b_launcher.model.GroupApp;

public class Fragment_CustomApp extends Fragment {

    /**
     * Set in onCreate to the latest instance, so other code can reach the current fragment through
     * the class.
     */
    public static Fragment_CustomApp fragment_customApp = null;
    GridView grid;
    LinearLayout space_option;
    View view;

    ReceiverOnRemoveApp receiverOnRemoveApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment_customApp = this;
        receiverOnRemoveApp = new ReceiverOnRemoveApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_custom_app, container, false);
        grid = (GridView) view.findViewById(R.id.custom_app_grid);
        space_option = (LinearLayout) view.findViewById(R.id.space_option);

        setCustomAppGrid();
        setOnDragToOption();
        setOnRemoveApp();
        return view;
    }

    /** drag to Remove, AppInfo & Cancel options **/
    private void setOnDragToOption() {
        TextView remove = (TextView) view.findViewById(R.id.space_option_remove);
        TextView app_info = (TextView) view.findViewById(R.id.space_option_app_info);
        TextView cancel = (TextView) view.findViewById(R.id.space_option_cancel);
        // One listener instance serves all three targets and holds this fragment.
        CustomAppOptionDrag customAppOptionDrag = new CustomAppOptionDrag(getContext(), this);
        remove.setOnDragListener(customAppOptionDrag);
        cancel.setOnDragListener(customAppOptionDrag);
        app_info.setOnDragListener(customAppOptionDrag);
    }

    /** on remove app **/
    // on remove app
    class ReceiverOnRemoveApp extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Opened writable because rows may be deleted or updated while scanning.
            SQLiteDatabase db = new Apps(context).getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM custom_app_app", null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    int app_order = cursor.getInt(cursor.getColumnIndex("app_order"));
                    String package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                    int group_order = cursor.getInt(cursor.getColumnIndex("group_order"));
                    // Rows whose package Function.hasAppPackage still finds are left as they are.
                    if (!Function.hasAppPackage(context, package_name)) {
                        // delete app where app_order
                        db.delete("custom_app_app", "app_order = " + app_order, null);
                        // ทำการเช็ค เพื่อ ปรับปรุง group_type ใน order นั้นๆ
                        Cursor cursor_group = db.rawQuery("SELECT * FROM custom_app_group WHERE group_order = " + group_order, null);
                        if (cursor_group.moveToFirst()) {
                            String group_type = cursor_group.getString(cursor_group.getColumnIndex("group_type"));
                            // A "GROUP" keeps its type after losing one app; only a single-app
                            // "APP" group becomes the string "NULL", and a "NULL" group stays
                            // unchanged.
                            if( !group_type.equals("GROUP") ){
                                if( group_type.equals("APP") ){
                                    ContentValues values = new ContentValues();
                                    values.put("group_type", "NULL");
                                    db.update("custom_app_group", values, "group_order = " + group_order, null);
                                } else if ( group_type.equals("NULL") ){

                                }
                            }
                        }
                        // Each per-app group cursor is closed inside the loop so cursors do not
                        // build up over many rows.
                        cursor_group.close();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
            // The grid and drag listeners are rebuilt after the database is closed, so they read
            // the updated tables.
            setCustomAppGrid();
            setOnDragToOption();
        }
    }

    private void setOnRemoveApp() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        getContext().registerReceiver(receiverOnRemoveApp, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setOnRemoveApp, which runs on each onCreateView.
        getContext().unregisterReceiver(receiverOnRemoveApp);
    }
    /** end remove app **/

    /** set custom app grid apps **/
    public void setCustomAppGrid() {
        // list ของกลุ่ม app
        ArrayList<GroupApp> list_group_app = new ArrayList<>();
        // load database custom_app_group order by group_order ascending
        SQLiteDatabase db = new Apps(getContext()).getReadableDatabase();
        // Ascending group_order fixes the order of the grid cells.
        Cursor cursor_group = db.rawQuery("SELECT * FROM custom_app_group ORDER BY group_order ASC", null);
        if (cursor_group.moveToFirst()) {
            for (int i = 0; i < cursor_group.getCount(); i++) {
                GroupApp group_app = new GroupApp();
                // group_order
                group_app.group_order = cursor_group.getLong(cursor_group.getColumnIndex("group_order"));
                // group_name
                group_app.group_name = cursor_group.getString(cursor_group.getColumnIndex("group_name"));
                // group_type
                group_app.group_type = cursor_group.getString(cursor_group.getColumnIndex("group_type"));

                // Children are looked up by group_order passed as a string.
                group_app.child_apps = Function.loadAppFromDB(getContext(), String.valueOf(group_app.group_order));

                Log.e(String.valueOf(group_app.group_order), group_app.group_type);
                // เพิ่ม group_apps ใน list
                list_group_app.add(group_app);
                cursor_group.moveToNext();
            }
        }
        cursor_group.close();
        // The adapter and both listeners are built from the same list_group_app, so a clicked
        // position maps to the group the adapter draws there.
        db.close();

        // adapter
        grid.setAdapter(new CustomAppGridAdapter(getContext(), this, list_group_app, space_option));
        // on item click
        grid.setOnItemClickListener(new CustomAppItemClickAndLongClickAndDrag(getContext(), this, list_group_app, space_option));
        // on item long click --> drag
        grid.setOnItemLongClickListener(new CustomAppItemClickAndLongClickAndDrag(getContext(), this, list_group_app, space_option));
    }
    /** end custom app grid app **/

}
