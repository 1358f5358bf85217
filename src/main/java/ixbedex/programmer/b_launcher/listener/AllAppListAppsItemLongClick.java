/*
 * Shows an options popup when an app in the full app list is long-pressed, and runs the chosen
 * action: open, add to home screen, app info or uninstall. The popup goes below the pressed item
 * when the item sits in the upper half of the screen, and above it otherwise. While the popup is
 * open, the list is dimmed and a copy of the item is drawn over it in Fragment_AllApp.select_app.
 * The popup's dismiss listener undoes both, and each option dismisses the popup before acting.
 * Adding to the home screen claims the lowest free slot in custom_app_group, records the app in
 * custom_app_app, then moves the pager to page 1 and rebuilds the custom grid.
 */
package ixbedex.programmer.b_launcher.listener;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.Fragment_AllApp;
import ixbedex.programmer.b_launcher.Fragment_CustomApp;
import ixbedex.programmer.b_launcher.Function;
import ixbedex.programmer.b_launcher.R;
import ixbedex.programmer.b_launcher.Screen;
import ixbedex.programmer.b_launcher.database.Apps;
import ixbedex.programmer.b_launcher.model.App;

public class AllAppListAppsItemLongClick implements OnItemLongClickListener {

	Context context;
	ArrayList<App> list_app;

	public AllAppListAppsItemLongClick(Context context,
			ArrayList<App> list_app) {
		this.context = context;
		this.list_app = list_app;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// get popupwindow of content of option of app
		final PopupWindow popUpAppOption;
		View popUpAppOptionView;
		final boolean inTopScreen;
		// A top-half item gets the layout meant to sit below it. For example, on a 1920-pixel
		// display an item at y = 900 satisfies 900 <= 960, so the popup opens under it.
		if (inTopScreen(view)) {
			inTopScreen = true;
			popUpAppOptionView = inflater.inflate(
					R.layout.all_app_option_app_bottom, parent, false);
		} else {
			inTopScreen = false;
			popUpAppOptionView = inflater.inflate(
					R.layout.all_app_option_app_top, parent, false);
		}

		popUpAppOption = new PopupWindow(popUpAppOptionView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The popup is focusable and has a background, so a touch outside it dismisses it on older
		// platform versions.
		popUpAppOption.setBackgroundDrawable(new BitmapDrawable());

		// location and size of the app item (icon and name)
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		int app_item_height = view.getLayoutParams().height;

		// The width and height come from the layout parameters of the inflated root, not from a
		// measured size.
		int popUpAppOption_width = popUpAppOptionView.getLayoutParams().width;
		int popUpAppOption_height = popUpAppOptionView.getLayoutParams().height;

		if (inTopScreen) {
			// The popup is shifted left by a quarter of its width. With a width of 400 and an item
			// at x = 150, it opens at x = 50, just below the item's bottom edge.
			popUpAppOption.showAtLocation(view, Gravity.TOP
					| Gravity.LEFT, location[0] - popUpAppOption_width / 4,
					location[1] + app_item_height);
		} else {
			// The popup's bottom edge ends 30 pixels above the item's top.
			popUpAppOption.showAtLocation(view, Gravity.TOP
					| Gravity.LEFT, location[0] - popUpAppOption_width / 4,
					location[1] - popUpAppOption_height - 30);
		}

		// set active app
		Fragment_AllApp.list_all_app.setAlpha(0.4f);

		// A fresh copy of the item is laid over the dimmed list, so the chosen app stays at full
		// opacity while the list behind it is faded.
		View app_select = inflater.inflate(R.layout.item_app, null, false);
		ImageView app_select_icon = (ImageView) app_select
				.findViewById(R.id.app_icon);
		TextView app_select_name = (TextView) app_select
				.findViewById(R.id.app_name);

		app_select_icon.setImageDrawable(list_app.get(position).icon);
		app_select_name.setText(list_app.get(position).name);

		LayoutParams params = new RelativeLayout.LayoutParams(
				Function.convertDpToPixels(60, context),
				Function.convertDpToPixels(65, context));
		params.leftMargin = location[0];
		// The copy is raised by a third of the item height plus 5 pixels. For a height of 150, it
		// sits 55 pixels above the item's screen y.
		params.topMargin = location[1] - app_item_height / 3 - 5;
		Fragment_AllApp.select_app.addView(app_select, params);

		// set return app no active when popupwindow dismiss
		popUpAppOption.setOnDismissListener(new OnDismissListener() {
			// This runs on every dismissal: an outside touch, or the dismiss() call at the start
			// of each option.
			@Override
			public void onDismiss() {
				Fragment_AllApp.list_all_app.setAlpha(1.0f);
				Fragment_AllApp.select_app.removeAllViews();
			}
		});

		LinearLayout option_open = (LinearLayout) popUpAppOptionView
				.findViewById(R.id.all_app_option_open);
		LinearLayout option_home_screen = (LinearLayout) popUpAppOptionView
				.findViewById(R.id.all_app_option_app_home_screen);
		LinearLayout option_app_info = (LinearLayout) popUpAppOptionView
				.findViewById(R.id.all_app_option_app_info);
		LinearLayout option_uninstall = (LinearLayout) popUpAppOptionView
				.findViewById(R.id.all_app_option_uninstall);

		// open app
		option_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpAppOption.dismiss();

				Intent intent_app = context.getPackageManager()
						.getLaunchIntentForPackage(
								list_app.get(position).package_name.toString());
				context.startActivity(intent_app);
			}
		});

		// add app to home screen
		option_home_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpAppOption.dismiss();

				SQLiteDatabase db = new Apps(context).getWritableDatabase();
				Cursor cursor = db
						.rawQuery(
								"SELECT MIN(group_order) as min_group_order FROM custom_app_group WHERE group_type = 'NULL'",
								null);

				// MIN over no free slot still gives one row, holding NULL.
				if (cursor.moveToFirst() && !cursor.isNull(0)) {
					// This is the smallest free slot. If slots 3 and 5 have group_type 'NULL', the
					// app goes into slot 3.
					long group_order = cursor.getLong(cursor
							.getColumnIndex("min_group_order"));

					ContentValues values_group = new ContentValues();
					values_group.put("group_type", "APP");
					values_group.put("group_name", "");
					// Marking the slot 'APP' takes it out of the free-slot query, so the next add
					// picks a different slot.
					db.update("custom_app_group", values_group, "group_order = "
							+ group_order, null);

					ContentValues values_app = new ContentValues();
					values_app.put("package_name", list_app.get(position).package_name
							.toString());
					values_app.put("group_order", group_order);
					// The app is the first and only member of its newly claimed group.
					values_app.put("app_order_in_group", 1);
					db.insert("custom_app_app", null, values_app);

					// The pager moves to the custom page and its grid is rebuilt from the
					// database, so the new entry appears right away.
					Screen.viewPager.setCurrentItem(1);
					Fragment_CustomApp.fragment_customApp.setCustomAppGrid();
				}

				// The cursor and database are closed on both branches. When no free slot exists,
				// nothing is written and the view does not change.
				cursor.close();
				db.close();
			}
		});

		// open app info
		option_app_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popUpAppOption.dismiss();

				Intent intent_app_info = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The settings details screen expects a "package:" URI naming the app.
				intent_app_info.setData(Uri.parse("package:"
						+ list_app.get(position).package_name.toString()));

				context.startActivity(intent_app_info);
			}
		});

		// uninstall app
		option_uninstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popUpAppOption.dismiss();

				Intent intent_uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
				intent_uninstall.setData(Uri.parse("package:"
						+ list_app.get(position).package_name.toString()));
				context.startActivity(intent_uninstall);
			}
		});

		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

	private boolean inTopScreen(View view) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screen_height = windowManager.getDefaultDisplay().getHeight();

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// The comparison uses the item's top edge. An item starting exactly at the midpoint counts
		// as top.
		return location[1] <= screen_height / 2;
	}
}
