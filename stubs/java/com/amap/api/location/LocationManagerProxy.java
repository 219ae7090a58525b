// Stands in for AMap's LocationManagerProxy: reports once, on the main thread, the position settings TORSALIA_LAT/TORSALIA_LNG give (property, else env); nothing when unset.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
    private final Handler main = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        final String lat = setting("TORSALIA_LAT"), lng = setting("TORSALIA_LNG");
        if (lat == null || lng == null) {
            return;
        }
        main.post(new Runnable() {
            public void run() {
                AMapLocation location = new AMapLocation(provider);
                location.setLatitude(Double.parseDouble(lat));
                location.setLongitude(Double.parseDouble(lng));
                location.setTime(System.currentTimeMillis());
                listener.onLocationChanged(location);
            }
        });
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        main.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    private static String setting(String name) {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}
