/*
 * Gives a read-only view of one store: address parts, opening start and end times, status, id,
 * name, image URI and creation time. It has only getters and a default constructor, so its private
 * fields can be filled only by reflection-based mapping. On a plain new instance, every getter
 * returns null.
 */
package com.raldelor.store.body;

public class SaleStoreBody {

    private String city;
    private String createTime;
    private String detailAddr;
    private String district;
    private String endTime;
    private String province;
    private String startTime;
    private String status;
    private String storeId;
    private String storeImgUri;
    private String storeName;

    public String getCity() {
        return city;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince() {
        return province;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreImgUri() {
        return storeImgUri;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }
}
