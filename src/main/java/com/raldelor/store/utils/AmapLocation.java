/*
 * Keeps one shared AMap location client for the process. Callers obtain it through with(context),
 * set the interval, one-shot mode and listener with chained calls, then call start, which stops
 * the running client, builds a new one from the stored settings and begins locating. Two static
 * helpers return the straight-line distance between coordinate strings as whole metres followed by
 * "m". One of them measures from a position stored under "lat" and "lng".
 */
package com.raldelor.store.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.utils.DataStorage;
import com.raldelor.store.app.App;

public class AmapLocation {

    private Context context;
    private AMapLocationClient client;
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    /**
     * These settings are kept in fields as well as in the option so that the option rebuilt by
     * initClient keeps them.
     */
    private int interval = 2000;
    private boolean onceLocation = true;

    private AmapLocation(Context context) {
        this.context = context;
        initClient();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Called by the constructor and by every start. It creates a fresh client with the current
     * context and the listener held at that moment, so a listener set later only takes effect on
     * the next start.
     */
    private void initClient() {
        client = new AMapLocationClient(this.context);
        client.setLocationListener(this.listener);
        option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置发送定位请求的时间间隔
        option.setInterval(this.interval);
        // true表示只定位一次，否则会继续定位
        option.setOnceLocation(this.onceLocation);

    }

    public AmapLocation interval(int interval) {
        this.interval = interval;
        this.option.setInterval(interval);
        return this;
    }

    public AmapLocation onceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        this.option.setOnceLocation(onceLocation);
        return this;
    }

    public AmapLocation listener(AMapLocationListener listener) {
        this.listener = listener;
        return this;
    }

    private static AmapLocation location;

    /**
     * Creates the instance once under a class lock. Every later call only swaps in the new
     * context, which the client picks up when start rebuilds it.
     */
    public static AmapLocation with(Context context) {
        if (location == null) {
            synchronized (AmapLocation.class) {
                if (location == null) {
                    location = new AmapLocation(context);
                }
            }
        }
        location.setContext(context);
        return location;
    }

    public AmapLocation start() {
        // Stopping first keeps the previous client from reporting alongside the new one.
        this.stop();
        this.initClient();
        client.setLocationOption(this.option);
        client.startLocation();
        return this;
    }

    public AmapLocation stop() {
        if (client != null) {
            client.stopLocation();
        }
        return this;
    }

    /**
     * 计算距离
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public static String getDistance(String lat, String lng) {
        // Empty or missing coordinates give "0m". With no stored values the start is 0.0, 0.0, and
        // non-numeric text throws NumberFormatException. The cast truncates, so 152.9 metres
        // becomes "152m".
        if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty()) {
            return "0m";
        }
        double myLat;
        double myLng;
        String myLatStr = DataStorage.with(App.app).getString("lat", "0.0");
        String myLngStr = DataStorage.with(App.app).getString("lng", "0.0");
        myLat = Double.parseDouble(myLatStr);
        myLng = Double.parseDouble(myLngStr);

        LatLng startLatLng = new LatLng(myLat, myLng);
        LatLng endLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        int distance = (int) AMapUtils.calculateLineDistance(startLatLng, endLatLng);
        return distance + "m";
    }

    /**
     * The first pair is the start and the second is the end; any empty value gives "0m".
     */
    public static String getDistance(String lat, String lng, String ulat, String ulng) {
        String head = "0m";
        if (lat == null || lat.isEmpty()) {
            return head;
        }
        if (lng == null || lng.isEmpty()) {
            return head;
        }
        if (ulat == null || ulat.isEmpty()) {
            return head;
        }
        if (ulng == null || ulng.isEmpty()) {
            return head;
        }
        double myLat;
        double myLng;
        myLat = Double.parseDouble(lat);
        myLng = Double.parseDouble(lng);

        LatLng startLatLng = new LatLng(myLat, myLng);
        LatLng endLatLng = new LatLng(Double.parseDouble(ulat), Double.parseDouble(ulng));
        int distance = (int) AMapUtils.calculateLineDistance(startLatLng, endLatLng);
        return distance + "m";

    }

}
