/*
 * Carries a navigation destination as four strings set once in the constructor and only read
 * afterwards; nothing here parses or checks the coordinates, so they pass on in whatever format
 * they arrived.
 */
package com.raldelor.store.widget.navigation;

/**
 * 导航终点：coordinates as received (latitude, longitude), with a name and an address.
 */
public class NavigationEntity {
    private String endLat;
    private String endLng;
    private String endName;
    private String endAddress;

    public NavigationEntity(String endLat, String endLng, String endName, String endAddress) {
        this.endLat = endLat;
        this.endLng = endLng;
        this.endName = endName;
        this.endAddress = endAddress;
    }

    public String getEndLat() {
        return endLat;
    }

    public String getEndLng() {
        return endLng;
    }

    public String getEndName() {
        return endName;
    }

    public String getEndAddress() {
        return endAddress;
    }
}
