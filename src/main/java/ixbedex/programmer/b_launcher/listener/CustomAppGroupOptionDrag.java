/*
 * Acts as the drop target for each zone of a group dialog's option bar. The dragged item is the
 * view passed as drag local state, and its tag is read as an App. Dropping on the remove zone
 * deletes the app's row and rebuilds the group grid. Dropping on the info zone opens the system
 * settings page for the app, and the cancel zone does nothing. The dragged view is hidden when the
 * drag starts and shown again when it ends.
 */
package ixbedex.programmer.b_launcher.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.View;
import android.view.View.OnDragListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.Function;
import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.adapter.CustomAppGroupGridAdapter;
import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.App;

public class CustomAppGroupOptionDrag implements OnDragListener {

	Context context;
	long group_order;

	Dialog dialog_group_app;
	GridView custom_app_group_grid;
	LinearLayout space_option;

	public CustomAppGroupOptionDrag(Context context, long group_order,
			Dialog dialog_group_app, GridView custom_app_group_grid,
			LinearLayout space_option) {
		this.context = context;
		this.group_order = group_order;
		this.dialog_group_app = dialog_group_app;
		this.custom_app_group_grid = custom_app_group_grid;
		this.space_option = space_option;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {

		// The local state is the item view that the long-press handler passed to startDrag.
		View start_view = (View) event.getLocalState();

		switch (event.getAction()) {
		case DragEvent.ACTION_DROP:
			// findViewById returns the view itself when its own id matches, so these checks
			// identify which zone received the drop.
			if (v == v.findViewById(R.id.space_option_remove)) {

				removeApp(String.valueOf(((App) start_view.getTag()).app_order));

			} else if (v == v.findViewById(R.id.space_option_app_info)) {

				Intent intent_app_info = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent_app_info.setData(Uri.parse("package:"
						+ ((App) start_view.getTag()).package_name));

				context.startActivity(intent_app_info);

			} else if (v == v.findViewById(R.id.space_option_cancel)) {

			}
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			// The item reappears whether it was dropped on a zone or released elsewhere.
			start_view.setVisibility(View.VISIBLE);
			break;
		case DragEvent.ACTION_DRAG_STARTED:
			// Every zone with this listener receives the start event. Each one hides the same
			// view, so repeating it changes nothing.
			start_view.setVisibility(View.INVISIBLE);
		}

		return true;
	}

	/**
	 * Deletes the row by app_order, then reloads this group's apps from the database. The grid
	 * gets a new adapter and new click and long-click listeners, all built on the same reloaded
	 * list.
	 */
	private void removeApp(String app_order) {
		SQLiteDatabase db = new Apps(context).getWritableDatabase();

		db.delete("custom_app_app", "app_order = ?",
				new String[] { app_order });

		ArrayList<App> list_app = Function.loadAppFromDB(context,
				String.valueOf(group_order));

		custom_app_group_grid.setAdapter(new CustomAppGroupGridAdapter(context,
				R.layout.item_app, list_app, space_option));
		// The new listeners are built on the reloaded list, so a grid position keeps matching the
		// app now shown there after the removal.
		custom_app_group_grid
				.setOnItemClickListener(new CustomAppGroupItemClickAndLongClickAndDrag(
						context, list_app, dialog_group_app, space_option));
		custom_app_group_grid
				.setOnItemLongClickListener(new CustomAppGroupItemClickAndLongClickAndDrag(
						context, list_app, dialog_group_app, space_option));

		db.close();
	}
}
