// Stand-in for the AMap location SDK (com.amap.api.location), a device service that can't be had
// here: the settings of a location client.
package com.amap.api.location;

/**
 * How often the client reports: once, or every interval milliseconds (2000 unless set).
 */
public class AMapLocationClientOption {

    private long interval = 2000;
    private boolean onceLocation;

    /**
     * Changes nothing here: the stand-in reports the same given fix in every mode.
     */
    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
