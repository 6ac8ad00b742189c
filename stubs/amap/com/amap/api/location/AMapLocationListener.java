// Stand-in for the AMap location SDK (com.amap.api.location), a device service that can't be had
// here: the listener that receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
