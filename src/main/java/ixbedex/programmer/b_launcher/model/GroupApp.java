/*
 * Holds a named, typed group of App entries; child_apps starts empty rather than null.
 */
package ixbedex.programmer.b_launcher.model;

import java.util.ArrayList;

public class GroupApp {
    public long group_order = 0;
    public String group_name = "";
    public String group_type = "";
    public ArrayList<App> child_apps = new ArrayList<>();
}
