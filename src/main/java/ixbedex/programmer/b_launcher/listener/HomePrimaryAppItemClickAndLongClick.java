/*
 * Handles the home screen's primary app slots. Each slot is an App in primary_apps, identified in
 * the home_primary_app table by app_order. A tap launches the slot's app, and a long press shows a
 * popup above the item offering open, change and remove. Change opens a dialog listing apps and
 * writes the chosen package name into the slot's row; remove writes an empty package name. Both
 * then call home.setPrimaryApps() to reload the slots.
 */
package ixbedex.programmer.b_launcher.listener;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.Fragment_Home;
import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.adapter.PrimaryAppChangeAdapter;
import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.App;

public class HomePrimaryAppItemClickAndLongClick implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    Context context;
    ArrayList<App> primary_apps;
    Fragment_Home home;

    public HomePrimaryAppItemClickAndLongClick(Context context, ArrayList<App> primary_apps, Fragment_Home home) {
        this.context = context;
        this.primary_apps = primary_apps;
        this.home = home;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popUpAppOptionView = inflater.inflate(R.layout.home_option_primary_app, parent, false);
        final PopupWindow popUpAppOption = new PopupWindow(popUpAppOptionView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        // Giving the focusable popup a background drawable lets it close on an outside touch or
        // the back key.
        popUpAppOption.setBackgroundDrawable(new BitmapDrawable());
        int[] parentAt = new int[2];
        view.getLocationOnScreen(parentAt);

        // The size comes from the layout params of the inflated root, which inflate() fills from
        // the layout because a parent was supplied. The popup is placed a quarter of its width
        // left of the item and its full height above it. An item at (200, 900) with a 160x120
        // popup shows at (160, 780).
        int popUpWidth = popUpAppOptionView.getLayoutParams().width;
        int popUpHeight = popUpAppOptionView.getLayoutParams().height;
        popUpAppOption.showAtLocation(view, Gravity.TOP | Gravity.LEFT, parentAt[0] - popUpWidth/4, parentAt[1] - popUpHeight);

        popUpAppOption.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        LinearLayout option_open = (LinearLayout)popUpAppOptionView.findViewById(R.id.home_option_app_open);
        LinearLayout option_change = (LinearLayout)popUpAppOptionView.findViewById(R.id.home_option_app_change);
        LinearLayout option_remove = (LinearLayout)popUpAppOptionView.findViewById(R.id.home_option_app_remove);

        // Each option closes the popup before acting, and each uses the position captured from
        // this long press.
        option_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpAppOption.dismiss();
                primaryAppOpen(position);
            }
        });

        option_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpAppOption.dismiss();
                primaryAppChange(position);
            }
        });

        option_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpAppOption.dismiss();
                primaryAppRemove(position);
            }
        });

        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        primaryAppOpen(position);
    }


    private void primaryAppOpen(int position) {
        // A slot with no package is skipped, as is a package that has no launch intent.
        if (primary_apps.get(position).package_name != null) {
            String package_name = primary_apps.get(position).package_name.toString();
            Intent intent_app = context.getPackageManager().getLaunchIntentForPackage(package_name);
            if (intent_app != null)
                context.startActivity(intent_app);
        }
    }


    private void primaryAppChange(final int position) {
        final Dialog dialog_change_app = new Dialog(context);
        dialog_change_app.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_change_app.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_change_app.setContentView(R.layout.home_change_primary_app);
        dialog_change_app.setCancelable(true);

        ListView home_change_primary_app_list = (ListView)dialog_change_app.findViewById(R.id.home_change_primary_app_list);

        // Row views from PrimaryAppChangeAdapter carry a package name in their tag, and that tag
        // is what gets saved.
        home_change_primary_app_list.setAdapter(new PrimaryAppChangeAdapter(context, R.layout.item_app_land));
        home_change_primary_app_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item_position, long id) {
                dialog_change_app.dismiss();
                String new_package_name =  (String)view.getTag();

                SQLiteDatabase db = new Apps(context).getWritableDatabase();
                ContentValues new_values = new ContentValues();
                new_values.put("package_name", new_package_name);
                // The row is matched on the slot's app_order, not on its list position.
                db.update("home_primary_app", new_values, "app_order = " + primary_apps.get(position).app_order, null);

                Log.e("new package", new_package_name);

                // Reloads the slots so the new app shows at once.
                home.setPrimaryApps();
                db.close();
            }
        });

        dialog_change_app.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog_change_app.show();
    }


    /**
     * Clears a slot by storing an empty package name rather than deleting the row. The slot keeps
     * its app_order, so primaryAppChange can fill it again.
     */
    private void primaryAppRemove(int position) {
        SQLiteDatabase db = new Apps(context).getWritableDatabase();
        ContentValues new_values = new ContentValues();
        new_values.put("package_name", "");

        db.update("home_primary_app", new_values, "app_order = " + primary_apps.get(position).app_order, null);
        db.close();

        home.setPrimaryApps();
    }
}
