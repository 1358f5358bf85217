/*
 * SQLite helper for the "Apps" database, which on first creation builds and seeds three tables.
 * home_primary_app holds four ordered dock apps, custom_app_group holds ordered grid slots typed
 * "GROUP", "APP" or "NULL", and custom_app_app links packages to a slot's group_order with an
 * order inside the group. Seeding asks Function.hasAppPackage which packages are installed, so the
 * rows differ per device. Slots are laid down in a fixed order: eight named groups, then two
 * single-app slots, then empty "NULL" slots that pad the total to what fits on the screen.
 * onUpgrade throws all of this away and seeds again.
 */
package ixbedex.programmer.b_launcher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.WindowManager;

import ixbedex.programmer.b_launcher.Function;

public class Apps extends SQLiteOpenHelper {

    /**
     * Needed during onCreate for the package checks and the window service.
     */
    Context context;

    public Apps(Context context){
        // Version 1; raising it triggers onUpgrade, which drops every table.
        super(context,"Apps",null,1);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String table_primary_app;
        String table_custom_app_group;
        String table_custom_app_app;

        // On a fresh table AUTOINCREMENT hands out 1, 2, 3, 4 in insert order, so call, SMS, web
        // and camera get app_order 1 to 4.
        table_primary_app = "CREATE TABLE home_primary_app(" +
                "app_order INTEGER PRIMARY KEY AUTOINCREMENT," +
                "package_name TEXT)";

        table_custom_app_group = "CREATE TABLE custom_app_group(" +
                "group_order INTEGER PRIMARY KEY AUTOINCREMENT," +
                "group_name TEXT," +
                "group_type TEXT DEFAULT 'NULL')";

        // group_order holds a custom_app_group.group_order value; no foreign key is declared, so
        // the link exists only by value.
        table_custom_app_app = "CREATE TABLE custom_app_app(" +
                "app_order INTEGER PRIMARY KEY AUTOINCREMENT," +
                "package_name TEXT," +
                "group_order INTEGER," +
                "app_order_in_group INTEGER)";

        db.execSQL(table_primary_app);
        db.execSQL(table_custom_app_group);
        db.execSQL(table_custom_app_app);


        // All four dock rows are inserted even when no candidate is installed, with an empty
        // package_name, so every role keeps its fixed position.
        ContentValues app_call = new ContentValues();
        if(Function.hasAppPackage(context, "com.android.dialer")){
            app_call.put("package_name","com.android.dialer");
        }
        else if(Function.hasAppPackage(context, "com.android.contacts")){
            app_call.put("package_name","com.android.contacts");
        }
        else{
            app_call.put("package_name","");
        }
        db.insert("home_primary_app",null,app_call);


        ContentValues app_sms = new ContentValues();
        if(Function.hasAppPackage(context, "com.android.mms")){
            app_sms.put("package_name","com.android.mms");
        }
        else{
            app_sms.put("package_name","");
        }
        db.insert("home_primary_app", null, app_sms);

        ContentValues app_web = new ContentValues();
        if(Function.hasAppPackage(context, "com.android.browser")){
            app_web.put("package_name","com.android.browser");
        }
        else if(Function.hasAppPackage(context, "com.android.chrome")){
            app_web.put("package_name","com.android.chrome");
        }
        else{
            app_web.put("package_name","");
        }
        db.insert("home_primary_app", null, app_web);


        ContentValues app_camera = new ContentValues();
        if(Function.hasAppPackage(context, "com.android.camera2")){
            app_camera.put("package_name","com.android.camera2");
        }
        else if(Function.hasAppPackage(context, "com.sec.android.app.camera")){
            app_camera.put("package_name","com.sec.android.app.camera");
        }
        else{
            app_camera.put("package_name","");
        }
        db.insert("home_primary_app", null, app_camera);

        // Inserted first, so on a fresh table these groups get group_order 1 to 8 and fill the
        // first grid slots; insert returns that row id, or -1 on failure.
        long id_accessories = pushCustomAppGroup(db,"Accessories");
        long id_tools = pushCustomAppGroup(db,"Tools");
        long id_browsers = pushCustomAppGroup(db,"Browser");
        long id_socials = pushCustomAppGroup(db,"Social");
        long id_cameras = pushCustomAppGroup(db,"Camera");
        long id_medias = pushCustomAppGroup(db,"Media");
        long id_locations = pushCustomAppGroup(db,"Location");
        long id_games = pushCustomAppGroup(db,"Game");

        // - App -------------------[store]----
        ContentValues group_store = new ContentValues();
        group_store.put("group_name","");
        group_store.put("group_type","APP");
        // Single-app slots come next, as group_order 9 for the store and 10 for settings, each
        // holding one app at in-group order 1.
        long id_store = db.insert("custom_app_group", null, group_store);
        pushCustomAppApp(db, id_store , "com.android.vending", 1);

        // - App -------------------[Setting]----
        ContentValues group_setting = new ContentValues();
        group_setting.put("group_name","");
        group_setting.put("group_type","APP");
        long id_setting = db.insert("custom_app_group", null, group_setting);
        pushCustomAppApp(db, id_setting , "com.android.settings", 1);

        // - Accessories -----------------------------
        pushCustomAppApp(db, id_accessories, "com.google.android.calendar", 1);
        pushCustomAppApp(db, id_accessories, "com.android.calendar", 1);
        pushCustomAppApp(db, id_accessories, "com.android.calculator2", 2);
        pushCustomAppApp(db, id_accessories, "com.sec.android.app.popupcalculator", 2);
        pushCustomAppApp(db, id_accessories, "com.android.deskclock", 3);
        pushCustomAppApp(db, id_accessories, "com.sec.android.app.worldclock",3);

        // - Tools
        pushCustomAppApp(db, id_tools, "com.android.qrdfileexplorer",1);
        pushCustomAppApp(db, id_tools, "com.sec.android.app.myfiles",2);
        pushCustomAppApp(db, id_tools, "com.google.android.apps.translate",2);
        pushCustomAppApp(db, id_tools, "com.quickoffice.android",3);
        pushCustomAppApp(db, id_tools, "com.google.android.apps.docs",3);
        pushCustomAppApp(db, id_tools, "com.sec.android.app.snotebook",3);
        pushCustomAppApp(db, id_tools, "com.rock.gota",4);

        // - Browsers
        pushCustomAppApp(db, id_browsers, "com.android.browser",1);
        pushCustomAppApp(db, id_browsers, "com.android.chrome",1);
        pushCustomAppApp(db, id_browsers, "org.mozilla.firefox",2);
        pushCustomAppApp(db, id_browsers, "com.android.providers.downloads.ui",3);
        pushCustomAppApp(db, id_browsers, "com.android.email",4);
        pushCustomAppApp(db, id_browsers, "com.google.android.gm",4);
        pushCustomAppApp(db, id_browsers, "com.microsoft.office.outlook",5);

        // - Socials
        pushCustomAppApp(db, id_socials, "com.facebook.katana",1);
        pushCustomAppApp(db, id_socials, "com.facebook.orca",2);
        pushCustomAppApp(db, id_socials, "jp.naver.line.android",3);
        pushCustomAppApp(db, id_socials, "com.instagram.android",4);
        pushCustomAppApp(db, id_socials, "com.google.android.apps.plus",5);
        pushCustomAppApp(db, id_socials, "com.google.android.talk",6);

        // - Cameras
        pushCustomAppApp(db, id_cameras, "com.android.camera2",1);
        pushCustomAppApp(db, id_cameras, "com.sec.android.app.camera",1);
        pushCustomAppApp(db, id_cameras, "vStudio.Android.Camera360",2);
        pushCustomAppApp(db, id_cameras, "com.commsource.beautyplus",3);
        pushCustomAppApp(db, id_cameras, "com.android.gallery3d",4);
        pushCustomAppApp(db, id_cameras, "com.google.android.apps.plus",5);

        // - Medias
        pushCustomAppApp(db, id_medias, "com.google.android.youtube",1);
        pushCustomAppApp(db, id_medias, "com.linecorp.linetv",2);
        pushCustomAppApp(db, id_medias, "com.google.android.music",3);
        pushCustomAppApp(db, id_medias, "com.android.music",4);
        pushCustomAppApp(db, id_medias, "com.sec.android.app.music",4);
        pushCustomAppApp(db, id_medias, "com.google.android.music",4);
        pushCustomAppApp(db, id_medias, "com.google.android.videos",4);
        pushCustomAppApp(db, id_medias, "com.android.soundrecorder",5);
        pushCustomAppApp(db, id_medias, "com.codeaurora.fmradio",6);

        // - Location
        pushCustomAppApp(db, id_locations, "com.google.android.apps.maps",1);
        pushCustomAppApp(db, id_locations, "com.google.android.street",2);
        pushCustomAppApp(db, id_locations, "com.here.app.maps",3);

        // - Game
        pushCustomAppApp(db, id_games, "com.google.android.play.games",3);

        // fill up group to hide rest blank apps
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screen_width = windowManager.getDefaultDisplay().getWidth();
        int screen_height = windowManager.getDefaultDisplay().getHeight();
        int item_width = Function.convertDpToPixels(80, context);
        int item_height = Function.convertDpToPixels(100, context);
        // Cells are 80 by 100 dp: if those become 240 by 300 px on a 1080 by 1920 px screen, col
        // is 4, row is 6 and sum is 24.
        int col = screen_width/item_width;
        int row = screen_height/item_height;
        int sum = col*row;

        Cursor cursor = db.rawQuery("SELECT MAX(group_order) as max_order FROM custom_app_group", null);
        if(cursor.moveToFirst()){
            // Starts from the highest slot number, not a row count, so it assumes group_order runs
            // 1 to max with no gaps. With max 10 and sum 24 it adds 14 "NULL" rows, for 24 slots
            // in all; when sum is not above max, nothing is added.
            for(long i = cursor.getLong(cursor.getColumnIndex("max_order")); i < sum; i++){
                ContentValues group = new ContentValues();
                group.put("group_name", "");
                group.put("group_type", "NULL");
                db.insert("custom_app_group", null, group);
            }
        }
        cursor.close();


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All user arrangements are lost here; onCreate then seeds the tables again from the
        // installed packages.
        db.execSQL("DROP TABLE home_primary_app");
        db.execSQL("DROP TABLE custom_app_group");
        db.execSQL("DROP TABLE custom_app_app");
        onCreate(db);
    }

    /**
     * Returns the new row's group_order, which callers pass on as the parent of its apps.
     */
    private long pushCustomAppGroup(SQLiteDatabase db, String group_name){
        ContentValues group = new ContentValues();
        group.put("group_name",group_name);
        group.put("group_type","GROUP");
        return db.insert("custom_app_group", null, group);
    }

    private void pushCustomAppApp(SQLiteDatabase db, long group_order, String package_name, int order_app_in_group){
        // Packages that are not installed are skipped without a row, so a seeded group can end up
        // with zero apps.
        if(Function.hasAppPackage(context, package_name)) {
            ContentValues app = new ContentValues();
            app.put("package_name", package_name);
            app.put("group_order", group_order);
            app.put("app_order_in_group", order_app_in_group);
            db.insert("custom_app_app", null, app);
        }
    }
}
