// Stand-in for the AMap location SDK (com.amap.api.location), a device service that can't be had
// here: the client that reports position fixes.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;

/**
 * Reports the fix it is given instead of asking a positioning service: the one a test set with
 * setFix, otherwise the system property "amap.fix" ("lat,lng"). Without either there is nothing
 * to report. Reports arrive on the main looper, once or every interval of the option, until
 * stopLocation.
 */
public class AMapLocationClient {

    private static AMapLocation fix;

    private final Handler handler;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = currentFix();
            // With no fix this stub calls no listener, while the AMap client reports a location
            // carrying an error code.
            if (location != null && listener != null) {
                listener.onLocationChanged(location);
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Test entry: the fix every client reports from now on; null falls back to "amap.fix".
     */
    public static void setFix(AMapLocation location) {
        fix = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    private static AMapLocation currentFix() {
        if (fix != null) {
            return fix;
        }
        String setting = System.getProperty("amap.fix");
        if (setting == null) {
            return null;
        }
        String[] latLng = setting.split(",");
        return new AMapLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
    }
}
