/*
 * Robolectric tests of the clock page: the date and time fields, and the weather line fetched for
 * a location and kept in the b_launcher preferences. Helpers read a field's text, check the five
 * clock fields in order, and start the launcher with location granted. Each test feeds a time, a
 * last known location or saved coordinates, then checks both the screen and the saved values,
 * including after an ACTION_TIME_TICK broadcast.
 */
package ixbedex.programmer.b_launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.TimeZone;

public class ClockTest extends LauncherTest {

    SharedPreferences share() {
        return app.getSharedPreferences("b_launcher", Context.MODE_PRIVATE);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void assertClock(String... shown) {
        // These ids fix the order of the strings passed to assertClock: weekday, day and month,
        // hour, minute, then AM or PM.
        int[] ids = {R.id.f_clock_day, R.id.f_clock_month, R.id.f_clock_hour, R.id.f_clock_minute, R.id.f_clock_am_pm};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(ids[i]));
        }
    }

    /** Grants location, lets the next clock start fetch, and starts the launcher. */
    void startWithLocation(Location last_known) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (last_known != null) {
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // With no location given none is set, so the clock must fall back on saved
            // coordinates.
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last_known);
        }
        Fragment_Clock.countMinuteClock = Fragment_Clock.COUNT_MINUTE_CLOCK;
        start();
    }

    /** Instrumented, so that the clock reads Robolectric's system time. */
    @Test
    @Config(instrumentedPackages = "ixbedex.programmer.b_launcher")
    public void clockShowsTheTimeAndRedrawsOnEachTick() {
        // Fixed to UTC, so the shown hour does not depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(1772633100000L); // Wednesday 4 March 2026, 14:05 UTC
        start();
        // The display is twelve-hour, so 14:05 shows as 02 PM.
        assertClock("Wednesday", "4 March", "02", "05", "PM");

        SystemClock.setCurrentTimeMillis(1772668800000L); // Thursday 5 March 2026, 00:00 UTC
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // Midnight shows as 00 AM, not 12 AM.
        assertClock("Thursday", "5 March", "00", "00", "AM");
    }

    @Test
    public void weatherOfTheLastKnownLocationIsShownAndSaved() {
        Location bangkok = new Location(LocationManager.GPS_PROVIDER);
        bangkok.setLatitude(13.7);
        bangkok.setLongitude(100.5);
        startWithLocation(bangkok);

        // The stand-in gives 30 - 0.45 * 13.7 = 23.8 C with no spread, as few clouds ("02d").
        assertEquals("Bangkok", text(R.id.f_clock_weather_location));
        // 23.8 rounds to 24 on screen.
        assertEquals("24 ํ", text(R.id.f_clock_weather_thermometer));
        assertEquals("few clouds", text(R.id.f_clock_weather));
        ImageView icon = (ImageView) screen.findViewById(R.id.f_clock_weather_icon);
        assertEquals(R.drawable.weather_few_clouds, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The answer is also written to the preferences, which the tick below reads back.
        assertEquals("Bangkok", share().getString("weather_location", null));
        assertEquals("13.7", share().getString("weather_latitude", null));
        assertEquals("02d", share().getString("weather_icon", null));

        // Each tick shows what was saved.
        share().edit().putString("weather_location", "Saved").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // The edited location appears, so the tick took the text from the preferences rather than
        // overwriting it with a fresh answer.
        assertEquals("Saved", text(R.id.f_clock_weather_location));
    }

    @Test
    public void withoutLocationTheSavedCoordinatesAreAskedWithMinAndMax() {
        share().edit().putString("weather_latitude", "52.5").putString("weather_longitude", "13.4").commit();
        startWithLocation(null);

        // 30 - 0.45 * 52.5 = 6.4 C, spread 2 K.
        assertEquals("Berlin", text(R.id.f_clock_weather_location));
        // Min and max are 6.4 minus and plus 2, which gives 4.4 and 8.4, rounded to 4 and 8.
        assertEquals("6 (4 ~ 8) ํ", text(R.id.f_clock_weather_thermometer));
        assertEquals("broken clouds", text(R.id.f_clock_weather));
    }

    @Test
    public void aFailedAnswerLeavesTheSavedWeather() {
        share().edit().putString("weather_location", "Tokyo").putString("weather_thermometer", "14 ํ").commit();
        Locale.setDefault(new Locale("en", "ZZ")); // no such country: the server answers 404
        startWithLocation(null);

        assertEquals("Tokyo", text(R.id.f_clock_weather_location));
        // The saved values still show because nothing overwrote them.
        assertEquals("14 ํ", text(R.id.f_clock_weather_thermometer));
        assertEquals("Tokyo", share().getString("weather_location", null));
        // The default "null" comes back, so a failed answer saves no latitude.
        assertEquals("null", share().getString("weather_latitude", "null"));
    }
}
