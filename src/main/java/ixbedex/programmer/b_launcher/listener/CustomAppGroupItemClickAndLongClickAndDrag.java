/*
 * Handles taps and long presses on apps inside an open group dialog. A tap launches the app and
 * closes the dialog. A long press starts a drag that carries the item's position as plain text and
 * the pressed view as local state, then shows the option bar, space_option. That bar's zones read
 * the local state when the app is dropped. This class's onDrag hides the bar again once the drag
 * ends.
 */
package ixbedex.programmer.b_launcher.listener;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnDragListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.model.App;

public class CustomAppGroupItemClickAndLongClickAndDrag implements
		OnItemClickListener, OnItemLongClickListener, OnDragListener {

	Context context;
	ArrayList<App> list_app;

	Dialog dialog_group_app;
	LinearLayout space_option;

	public CustomAppGroupItemClickAndLongClickAndDrag(Context context,
			ArrayList<App> list_app, Dialog dialog_group_app,
			LinearLayout space_option) {
		this.context = context;
		this.list_app = list_app;

		this.dialog_group_app = dialog_group_app;
		this.space_option = space_option;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent_app = context.getPackageManager()
				.getLaunchIntentForPackage(
						list_app.get(position).package_name.toString());

		// The launch intent is null for a package with no launcher activity. The dialog is closed
		// whether or not anything starts.
		if (intent_app != null)
			context.startActivity(intent_app);

		dialog_group_app.dismiss();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ClipData.Item item_position = new ClipData.Item(
				String.valueOf(position));
		String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };

		ClipData data = new ClipData(String.valueOf(position), mimeTypes,
				item_position);
		DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
		// The pressed view is passed as local state so drop targets can get it back through
		// getLocalState().
		view.startDrag(data, shadowBuilder, view, 0);

		space_option.setVisibility(View.VISIBLE);

		return true;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_ENDED:
			// ACTION_DRAG_ENDED arrives whether or not the drop landed on a zone, so the bar is
			// always hidden after a drag.
			space_option.setVisibility(View.INVISIBLE);
		}

		// Returning true, including for ACTION_DRAG_STARTED, keeps this listener receiving the
		// rest of the drag's events, among them the end event.
		return true;
	}

}
