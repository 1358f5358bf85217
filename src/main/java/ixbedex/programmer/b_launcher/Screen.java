package ixbedex.programmer.b_launcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The launcher's home activity: clock, custom apps and all apps as pages 0 to 2, with the dock of
 * primary apps below them on every page. Its theme shows the device wallpaper behind.
 */
public class Screen extends FragmentActivity {

    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // All three pages stay made, so a swipe never rebuilds one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Fragment_Clock();
                    case 1:
                        return new Fragment_CustomApp();
                    default:
                        return new Fragment_AllApp();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home, new Fragment_Home()).commit();
        }
    }
}
