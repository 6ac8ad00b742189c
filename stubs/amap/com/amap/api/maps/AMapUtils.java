// Stand-in for the AMap maps SDK (com.amap.api.maps), a map service that can't be had here: its
// distance helper.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    private static final double EARTH_RADIUS_METRES = 6371008.8;

    /**
     * Great-circle distance in metres between two points (haversine formula, mean earth radius).
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        double startLatitude = Math.toRadians(start.latitude);
        double endLatitude = Math.toRadians(end.latitude);
        double latitudeDifference = endLatitude - startLatitude;
        double longitudeDifference = Math.toRadians(end.longitude - start.longitude);
        double haversine = Math.pow(Math.sin(latitudeDifference / 2), 2)
                + Math.cos(startLatitude) * Math.cos(endLatitude) * Math.pow(Math.sin(longitudeDifference / 2), 2);
        return (float) (2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(haversine))));
    }
}
