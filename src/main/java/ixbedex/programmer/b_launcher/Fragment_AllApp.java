/*
 * Shows every installed app as a scrollable list of groups, one group per run of names sharing a
 * first letter, with a column of letter labels beside it. Creating the view loads the apps through
 * Function.loadAllApp, splits them in orderGroup, hands the groups to the list adapter and builds
 * the letter column in setScrollA. group_apps is the shared state: the adapter draws one row from
 * each group, and the letter column is built in the same order. Tapping a letter scrolls to its
 * row, and scrolling highlights the letters whose rows are on screen. A receiver reruns the whole
 * load whenever a package is added, removed or changed.
 */
package ixbedex.programmer.b_launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ixbedex.programmer.b_launcher.adapter.AllAppsListAppsAdapter;
import ixbedex.programmer.b_launcher.model.App;

public class Fragment_AllApp extends Fragment {

    /**
     * Flat list in the order Function.loadAllApp returns; orderGroup reads it to build group_apps.
     */
    ArrayList<App> apps = null;
    ArrayList<ArrayList<App>> group_apps = null;
    /**
     * One label per group, at the same index as its group in group_apps, so the scroll listener
     * can index it by list position.
     */
    ArrayList<TextView> scroll_a = null;
    View view = null;
    ReceiverOnRemoveApp onRemoveApp;
    /**
     * Public static, so they can be reached without a fragment reference; each new view inflation
     * overwrites them.
     */
    public static ListView list_all_app = null;
    public static RelativeLayout select_app = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment but registered in onCreateView and unregistered in
        // onDestroyView, so it is registered only while a view exists.
        onRemoveApp = new ReceiverOnRemoveApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_all_app, container, false);
        list_all_app = (ListView) view.findViewById(R.id.list_all_app);
        select_app = (RelativeLayout) view.findViewById(R.id.select_app);
        // show google_play
        setGooglePlay();
        // show list all app
        setListAllApp();
        // on remove app
        setOnRemoveApp();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setOnRemoveApp; onCreateView always registers, so every
        // destroyed view has a registered receiver to remove.
        getContext().unregisterReceiver(onRemoveApp);
    }

    // on remove app
    class ReceiverOnRemoveApp extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the apps, the groups, the adapter and the letter column on any matching
            // package broadcast.
            setListAllApp();
        }
    }

    private void setOnRemoveApp() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, so a filter without this scheme would not
        // match them.
        filter.addDataScheme("package");
        getContext().registerReceiver(onRemoveApp, filter);
    }

    private void setListAllApp() {
        // load app
        apps = Function.loadAllApp(getContext());
        // order group app
        group_apps = orderGroup();
        // allApp
        setAllApp();
        // scroll a
        setScrollA();
    }

    private void setGooglePlay() {
        ImageView google_play = (ImageView) view.findViewById(R.id.google_play);
        google_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_app = getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
                // If no launch intent exists for this package, the click does nothing.
                if (intent_app != null)
                    getContext().startActivity(intent_app);
            }
        });
    }

    private ArrayList<ArrayList<App>> orderGroup() {
        ArrayList<ArrayList<App>> list = null;
        // A null apps gives a null result; an empty apps gives an empty list, because the loop
        // never runs.
        if (apps != null) {
            list = new ArrayList<ArrayList<App>>();
            ArrayList<App> group = new ArrayList<App>();
            char startWith = 0, startWithCompare;
            // Only consecutive names are grouped, so the input must be sorted by first letter to
            // get one group per letter; for example "Alarm", "apps", "Browser" gives [[Alarm,
            // apps], [Browser]], case ignored.
            for (int i = 0; i < apps.size(); i++) {
                if (i == 0) {
                    // Seeds the current letter from the first app, so the first comparison always
                    // matches.
                    startWith = Character.toUpperCase(apps.get(i).name.charAt(0));
                }
                startWithCompare = Character.toUpperCase(apps.get(i).name.charAt(0));
                if (startWith == startWithCompare) {
                    group.add(apps.get(i));
                } else {
                    // The finished group is stored as a copy and a new list starts with the app
                    // whose letter differs.
                    list.add((ArrayList<App>) group.clone());
                    group = new ArrayList<App>();
                    group.add(apps.get(i));
                    startWith = Character.toUpperCase(apps.get(i).name.charAt(0));
                }

                // The last group has no following letter change to close it, so it is added here
                // after the final app.
                if (i == apps.size() - 1) {
                    list.add(group);
                }
            }
        }

        return list;
    }

    private void setScrollA() {
        LinearLayout scrollA = (LinearLayout) view.findViewById(R.id.scroll_a);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item_scroll_a;
        TextView a;
        scroll_a = new ArrayList<>();
        // Clears the labels from any earlier build so that a package-change reload does not add
        // duplicates.
        scrollA.removeAllViews();
        for (int i = 0; i < group_apps.size(); i++) {
            item_scroll_a = inflater.inflate(R.layout.item_all_app_scroll_a, null, false);
            a = (TextView) item_scroll_a.findViewById(R.id.a);
            // The label is the uppercased first character of the group's first app, matching the
            // key used in orderGroup.
            a.setText(String.valueOf(group_apps.get(i).get(0).name.charAt(0)).toUpperCase());
            scroll_a.add(a);
            scrollA.addView(item_scroll_a);
        }
        for (int i = 0; i < scroll_a.size(); i++) {
            final int finalI = i;
            scroll_a.get(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Label i scrolls to list position i, which works because the adapter has one
                    // row per group in the same order.
                    list_all_app.smoothScrollToPosition(finalI);
                    // Returning false leaves the touch unconsumed, so the view still handles it as
                    // usual.
                    return false;
                }
            });
        }
        list_all_app.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (int i = 0; i < totalItemCount; i++) {
                    // A row is visible when firstVisibleItem <= i <= firstVisibleItem +
                    // visibleItemCount - 1; with first 2 and count 3, labels 2 to 4 turn white and
                    // the rest grey.
                    if (!(i < firstVisibleItem) && !(i > firstVisibleItem + visibleItemCount - 1)) {
                        scroll_a.get(i).setTextColor(Color.WHITE);
                    } else {
                        scroll_a.get(i).setTextColor(Color.parseColor("#9f9f9f"));
                    }
                }
            }
        });

    }

    private void setAllApp() {
        // A new adapter is built on every reload, so the list always reflects the latest
        // group_apps.
        AllAppsListAppsAdapter groupAllAppsListAppsAdapter = new AllAppsListAppsAdapter(getContext(), R.layout.item_all_app_group_apps, group_apps);
        list_all_app.setAdapter(groupAllAppsListAppsAdapter);
    }

}
