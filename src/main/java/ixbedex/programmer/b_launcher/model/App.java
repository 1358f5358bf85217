/*
 * Plain data holder for one app's icon, label, package name and sort position.
 */
package ixbedex.programmer.b_launcher.model;

import android.graphics.drawable.Drawable;

public class App {
    public Drawable icon;

    public CharSequence name;
    public CharSequence package_name;
    public long app_order = 0;
}
