/*
 * Shows the date, a 12-hour clock and the current weather, and refreshes them each minute from a
 * time-tick receiver. changeClock draws the time from Calendar and the weather from values stored
 * in shared preferences, then uses a static minute counter to start a WeatherTask about once an
 * hour. The task picks coordinates in the background (last known GPS location, then passive, then
 * coordinates saved from an earlier response, then the locale's country code) and requests the
 * OpenWeatherMap current-weather endpoint. onPostExecute parses the JSON, updates the views and
 * saves the results to preferences, and the next tick reads them back. As a result, the display
 * shows the last saved weather until a new response arrives.
 */
package ixbedex.programmer.b_launcher;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Clock extends Fragment {

    TextView f_clock_day, // วัน
            f_clock_month, // เดือน
            f_clock_hour, // ช.ม.
            f_clock_minute, // นาที
            f_clock_am_pm, // ช่วงเวลา
            f_clock_weather, // อากาศ คลาวหรือฝน
            f_clock_weather_location, // แหล่ง ที่ตั้งของสถานที่ ที่เราอยู่ตอนนี้
            f_clock_weather_thermometer; // อุณหภมิ เทอโมมิเตอร์, องศาอากาศ

    /**
     * Set by setWeatherIcon from the first two characters of the icon code in the response.
     */
    ImageView f_clock_weather_icon; // เเทนค่า icon จาก API ของ http://openweathermap.org

    View view;
    ReceiverChangeClock changeClock;
    String[] array_day, array_month;
    /**
     * Appended as the appid parameter of every weather request.
     */
    String open_weather_id = "YOUR_OPENWEATHERMAP_APP_ID"; // app id ของ http://openweathermap.org
    Location lastKnownLocation;
    SharedPreferences share;
    /**
     * countMinuteClock is static, so the hourly countdown is shared by all instances and keeps its
     * value when the fragment is recreated.
     */
    static final int COUNT_MINUTE_CLOCK = 60;
    static int countMinuteClock = COUNT_MINUTE_CLOCK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeClock = new ReceiverChangeClock();
        array_day = getResources().getStringArray(R.array.date);
        array_month = getResources().getStringArray(R.array.month);
        // Holds the weather strings, the icon code and the last coordinates between ticks and app
        // restarts.
        share = getContext().getSharedPreferences("b_launcher", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_clock, container, false);
        f_clock_day = (TextView) view.findViewById(R.id.f_clock_day);
        f_clock_month = (TextView) view.findViewById(R.id.f_clock_month);
        f_clock_hour = (TextView) view.findViewById(R.id.f_clock_hour);
        f_clock_minute = (TextView) view.findViewById(R.id.f_clock_minute);
        f_clock_am_pm = (TextView) view.findViewById(R.id.f_clock_am_pm);
        f_clock_weather_icon = (ImageView) view.findViewById(R.id.f_clock_weather_icon);
        f_clock_weather = (TextView) view.findViewById(R.id.f_clock_weather);
        f_clock_weather_location = (TextView) view.findViewById(R.id.f_clock_weather_location);
        f_clock_weather_thermometer = (TextView) view.findViewById(R.id.f_clock_weather_thermometer); // อุณหภมิ เทอโมมิเตอร์
        //-------------------------------------------------------------------------------------//
        // เริ่มการทำงาน ของ onChangeClock ทุกนาที //
        IntentFilter intentFilterChangeClock = new IntentFilter();
        // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered
        // in code, as here.
        intentFilterChangeClock.addAction(Intent.ACTION_TIME_TICK);
        getContext().registerReceiver(changeClock, intentFilterChangeClock);
        // เริ่มการทำงาน
        changeClock();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so ticks stop once the view is gone.
        getContext().unregisterReceiver(changeClock);
    }

    // ReceiverChangeClock เมื่อ ถึงนาที ใหม่
    class ReceiverChangeClock extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeClock();
        }
    }

    // เมื่อ ถึงนาที ใหม่
    private void changeClock() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String am_pm;
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            am_pm = "AM";
        } else {
            am_pm = "PM";
        }
        int int_date = calendar.get(Calendar.DATE);
        // DAY_OF_WEEK runs 1 to 7 starting from Sunday, so subtracting 1 gives 0 to 6; array_day
        // must list seven days starting with Sunday.
        int int_day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int int_month = calendar.get(Calendar.MONTH);
        // HOUR is the 12-hour field, 0 to 11, so 12 o'clock is shown as 00 and AM or PM tells the
        // halves apart.
        int int_hour = calendar.get(Calendar.HOUR);
        int int_minute = calendar.get(Calendar.MINUTE);
        String day = array_day[int_day];
        // MONTH is zero-based, so array_month needs twelve entries starting with January.
        String month = array_month[int_month];
        // Zero-pads to two digits; for example 7 becomes "07".
        String hour = String.format("%02d", int_hour);
        String minute = String.format("%02d", int_minute);
        f_clock_day.setText(day);
        f_clock_month.setText(int_date + " " + month);
        f_clock_hour.setText(hour);
        f_clock_minute.setText(minute);
        f_clock_am_pm.setText(am_pm);
        // ข้อมูล ของ อากาศ [ที่ตั้ง] [องศา] [สถานที่] [icon]
        f_clock_weather_location.setText(share.getString("weather_location", "?????"));
        f_clock_weather_thermometer.setText(share.getString("weather_thermometer", "?????"));
        f_clock_weather.setText(share.getString("weather_description", "?????"));
        String weather_icon = share.getString("weather_icon", "");
        // icon ที่บันทึกไว้ เช่น "01d" ใช้แค่ 2 ตัวแรก
        if (weather_icon.length() >= 2) {
            weather_icon = weather_icon.toLowerCase().substring(0, 2);
        }
        setWeatherIcon(weather_icon);
        // update weather
        // เมื่อ countMinuteClock ถึงค่าที่กำหนด จะทำการ load ข้อมูล อากาศใหม่
        if (countMinuteClock >= COUNT_MINUTE_CLOCK) {
            // เริ่ม โหลด API อากาศ
            new WeatherTask().execute();
            // Trace from 60: this call starts a fetch and leaves 59; later ticks count down to 1,
            // the tick at 1 resets to 60, and the tick after that fetches again, so a fetch runs
            // every 60 ticks.
            countMinuteClock--;
        } else {
            // Checked before the decrement branch so the counter never drops below 1 and wraps
            // back to 60.
            if (countMinuteClock == 1) {
                countMinuteClock = COUNT_MINUTE_CLOCK;
            } else if (countMinuteClock < COUNT_MINUTE_CLOCK) {
                countMinuteClock--;
            }
        }
    }

    // เลือก ภาพ อากาศ icon
    private void setWeatherIcon(String icon) {
        // A code with no matching case leaves the image as it was.
        switch (icon) {
            case "01":
                f_clock_weather_icon.setImageResource(R.drawable.weather_clear_sky);
                break;
            case "02":
                f_clock_weather_icon.setImageResource(R.drawable.weather_few_clouds);
                break;
            case "03":
                f_clock_weather_icon.setImageResource(R.drawable.weather_scattered_clouds);
                break;
            case "04":
                f_clock_weather_icon.setImageResource(R.drawable.weather_broken_clouds);
                break;
            case "09":
                f_clock_weather_icon.setImageResource(R.drawable.weather_shower_rain);
                break;
            case "10":
                f_clock_weather_icon.setImageResource(R.drawable.weather_rain);
                break;
            case "11":
                f_clock_weather_icon.setImageResource(R.drawable.weather_thunderstorm);
                break;
            case "13":
                f_clock_weather_icon.setImageResource(R.drawable.weather_snow);
                break;
            case "50":
                f_clock_weather_icon.setImageResource(R.drawable.weather_mist);
                break;
        }
    }

    /**
     * เริ่ม โหลด API อากาศ //
     **/
    protected class WeatherTask extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {
            // Stays null when neither location permission is granted, so onPostExecute only logs
            // and the saved values remain.
            String response = null;
            // เอาค่า Latitude, Longitude มา แบบถ้ามี gps จะเลือก gps ถ้าไม่มี passive ถ้าไม่มี ใช้ค่าที่บันทึกไว้ หรือ ประเทศ
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // เอาค่า lastKnownLocation จาก lm ที่เป็น GPS
                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // The GPS fix is preferred, and the passive provider is tried only when GPS
                    // has no cached fix; neither call waits for a new fix.
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // เมื่อค่าเป็น null
                    if (lastKnownLocation == null) {
                        // เอาค่า lastKnownLocation จาก lm ที่เป็น Passive
                        lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    }
                }
                // get address
                URL u; // ทำการสร้าง ลิ้ง ของ API
                InputStream is;  // ช่องทางrecieve data
                InputStreamReader ir;
                int chars; // อ่าน ข้อมูล ทีละอักขระ เพื่อเอาไปต่อค่า
                try {
                    // Saved coordinates use the string "null" as their missing marker, so both
                    // must be present before they replace the country-code query.
                    if (lastKnownLocation == null) {
                        if (share.getString("weather_latitude", "null").equals("null")
                                || share.getString("weather_longitude", "null").equals("null")) {
                            // สร้างลิ้ง API ไปพร้อมค่า q=countryCode --> countryCode คือ ที่ตั้งของ country ที่ เราอยู่
                            String country = Locale.getDefault().getCountry();
                            // Queries by the two-letter country code of the default locale, so the
                            // result is for the place the service resolves from that code.
                            u = new URL("http://api.openweathermap.org/data/2.5/weather?q=" + country + "&appid=" + open_weather_id);
                        } else {
                            // สร้างลิ้ง API ไปพร้อมค่า lat(ละติจูด),lon(ลองจิจูด) ที่บันทึกไว้ใน share
                            u = new URL("http://api.openweathermap.org/data/2.5/weather?lat="
                                    + share.getString("weather_latitude", "null")
                                    + "&lon=" + share.getString("weather_longitude", "null") + "&appid=" + open_weather_id);
                        }
                    } else {
                        // สร้างลิ้ง API ไปพร้อมค่า lat(ละติจูด),lon(ลองจิจูด) ของ ที่ที่เรา อยู่
                        u = new URL("http://api.openweathermap.org/data/2.5/weather?lat="
                                + lastKnownLocation.getLatitude()
                                + "&lon=" + lastKnownLocation.getLongitude() + "&appid=" + open_weather_id);
                    }
                    // เริ่ม
                    // ทำการ เปิด การอ่าน data ของ API ด้วย http request
                    HttpURLConnection huc = (HttpURLConnection) u.openConnection();
                    // Only a read timeout is set; connecting uses the connection's default
                    // timeout.
                    huc.setReadTimeout(10000);  // ตั้ง วินาที time load data 10 second
                    huc.setDoOutput(false); // onOff Write data output
                    huc.setDoInput(true);  // onOff read data Input
                    huc.setUseCaches(false); // ไม่ใช้ cache
                    huc.setRequestMethod("GET");  // ตั้ง ประเภท การ request แบบ GET, POST, HEAD
                    // getResponseCode sends the request and blocks until the status line arrives.
                    int HttpResult = huc.getResponseCode(); // รันการ check request [200: success, 404: wrong]
                    // Any status other than 200 returns this empty string, which the JSON parser
                    // in onPostExecute rejects, so nothing is saved.
                    response = "";
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        is = huc.getInputStream(); // ช่องทางrecieve data
                        ir = new InputStreamReader(is);
                        chars = ir.read(); // อ่าน ทีละอักขระ
                        // read returns one character at a time, or -1 at the end of the stream,
                        // which ends the loop.
                        while (chars != -1) { // อ่านจนสุดบรรทัด
                            char c = (char) chars;
                            chars = ir.read(); // อ่าน ทีละอักขระ
                            response += String.valueOf(c); // ต่อค่า อักขระ
                        }
                        ir.close();
                    }
                    huc.disconnect(); // ปิด การอ่าน data ของ API
                    return response;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any URL, protocol or I/O failure ends here, and onPostExecute treats a null
                // response as no data.
                response = null;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            JSONObject json_all, json_coord;
            JSONArray weather;
            // check if http request have data
            if (response != null) {
                // Logs the raw response body on every successful fetch.
                Log.e("ok weather", response);
                try {
                    // อ่าน response ข้อมูล summary อากาศ ทั้งหมด มาแยก ข้อมูล
                    json_all = new JSONObject(response);
                    // แยก coord เอาค่า lon, lat
                    json_coord = json_all.getJSONObject("coord");
                    // แยก weather เอา object อากาศ และ เอา weather_first object อากาศ อันแรก
                    weather = json_all.getJSONArray("weather");
                    // Only the first entry of the weather array supplies the description and the
                    // icon.
                    JSONObject weather_first = weather.getJSONObject(0);
                    // main show start --------------------------------------------------------------------------
                    // อุณหภมิ
                    JSONObject main = json_all.getJSONObject("main");
                    // saved ค่า ใน share
                    SharedPreferences.Editor editor = share.edit();
                    // SET FORMAT DECIMAL
                    // ## คือ ปัดค่า ทศนิยม เอาค่า จำนวน เต็ม
                    DecimalFormat formatThermometer = new DecimalFormat("##");
                    // temp อุณหภมิ แอร์
                    String temp = formatThermometer.format(main.getDouble("temp") - 273.15);
                    // temp_min อุณหภมิ ต่ำสุด
                    String temp_min = formatThermometer.format(main.getDouble("temp_min") - 273.15);
                    // temp_max อุณหภมิ สูงสุด
                    String temp_max = formatThermometer.format(main.getDouble("temp_max") - 273.15);
                    // show เอาค่า name
                    f_clock_weather_location.setText(json_all.getString("name").replace("Changwat", ""));
                    // saved location
                    editor.putString("weather_location", f_clock_weather_location.getText().toString());
                    // เช็ค ถ้า temp_min = temp_max ให้ show temp_min --> อุณหภมิ แอร์
                    if (temp_min.equals(temp_max)) {
                        // อุณหภมิ แอร์
                        f_clock_weather_thermometer.setText(String.format("%s %s", temp, "ํ"));
                        // saved
                        editor.putString("weather_thermometer", f_clock_weather_thermometer.getText().toString());
                    } else {
                        // อุณหภมิ แอร์(min_temp ~ max_temp)
                        f_clock_weather_thermometer.setText(String.format("%s (%s ~ %s) %s", temp, temp_min, temp_max, "ํ"));
                        // saved
                        editor.putString("weather_thermometer", f_clock_weather_thermometer.getText().toString());
                    }
                    // main show end --------------------------------------------------------------------------
                    // weather show --------------------------------------------------------------------------
                    f_clock_weather.setText(weather_first.getString("description"));
                    // saved ค่า ใน share
                    editor.putString("weather_description", f_clock_weather.getText().toString());
                    // Saved coordinates are the fallback for later fetches made when no location
                    // fix is available.
                    editor.putString("weather_latitude", json_coord.getString("lat"));
                    editor.putString("weather_longitude", json_coord.getString("lon"));
                    editor.putString("weather_icon", weather_first.getString("icon")); // icon weather
                    // commit writes synchronously, so the values are saved before the icon is set
                    // and before the next tick reads them.
                    editor.commit();
                    // weather icon
                    setWeatherIcon(weather_first.getString("icon").toLowerCase().substring(0, 2)); // เก็บค่า icon
                } catch (JSONException e) {
                    // A missing key or a non-JSON body stops here; the views and preferences
                    // already updated before the failing key keep their new values, but nothing
                    // reaches storage because commit is skipped.
                    e.printStackTrace();
                }
            } else {
                Log.e("don't ok weather", "no no no");
            }
        }
    }
    /** END LOAD API OF WEATHER **/
}
