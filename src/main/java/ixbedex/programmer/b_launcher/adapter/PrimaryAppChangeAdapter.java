package ixbedex.programmer.b_launcher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ixbedex.programmer.b_launcher.Function;

/**
 * Every launchable app, to pick for a dock slot. Each row carries its package name as its tag.
 */
public class PrimaryAppChangeAdapter extends GridAppAdapter {

    public PrimaryAppChangeAdapter(Context context, int resource) {
        super(context, resource, Function.loadAllApp(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setTag(getItem(position).package_name.toString());
        return view;
    }
}
