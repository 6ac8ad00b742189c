package com.raldelor.store.app;

import android.Manifest;

/**
 * Addresses and permission sets of the app. BASE_URL has no trailing slash, since every path
 * starts with "/"; the system property "store.baseUrl" points it at another server.
 */
public class Constants {

    /**
     * The property is read once, when the class loads. The URLs below are built from it at that
     * moment, so changing the property later moves none of them.
     */
    public static String BASE_URL = System.getProperty("store.baseUrl", "http://127.0.0.1:8090");

    //店铺分享码（+ storeId）
    public static String CREATE_QR_CODE = BASE_URL + "/qrCode/";

    //下载店铺分享码图片（+ storeId）
    public static String DOWNLOAD_QR_CODE = BASE_URL + "/qrCode/";

    /**
     * 定位权限, the pair DefaultUtils.checkLocationPermission tests.
     */
    public static String[] getLocationPermissionArray() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }
}
