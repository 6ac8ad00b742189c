// Stand-in for the AMap location SDK (com.amap.api.location), a device service that can't be had
// here: one position fix.
package com.amap.api.location;

/**
 * A fix holds only the coordinates it was made with. The address fields would come from AMap's
 * reverse geocoding, which the stand-in has none of, so they read as "".
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final String poiName = "";
    private final String district = "";
    private final String street = "";
    private final String address = "";
    private final String cityCode = "";

    public AMapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }
}
