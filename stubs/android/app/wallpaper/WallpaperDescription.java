package android.app.wallpaper;

/**
 * STAND-IN for the host, not the app: Robolectric 4.18.1's wallpaper shadow names this Android 16
 * class, which the Android 15 runtime lacks. Empty, it lets WallpaperManager load under Robolectric.
 */
public final class WallpaperDescription {
}
