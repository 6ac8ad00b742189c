/*
 * Holds a store's profile, contact numbers, expiry data and assigned salesman details. Only
 * servicePhone, contactNumber, storeImgUri and storeManageSwitch have setters, so those are the
 * only values code can change on an existing instance. Every getter returns its field unchanged.
 * That includes remainDay, which is stored as received rather than computed from expireDate here.
 */
package com.raldelor.store.body;

public class StoreInfoBody {

    /**
     * address : 国家
     * bindPhone : 绑定的手机号
     * contactNumber : 联系电话
     * expireDate : 到期时间
     * remainDay : 剩余天数，到期时间与当前时间相差的间隔
     * salesmanId : 业务员ID
     * salesmanName : 业务员姓名
     * salesmanPhone : 业务员电话号
     * startTime : 营业开始时间
     * storeImgUri : 商店图片链接
     * storeName : 商超名称
     */

    private String address;
    private String bindPhone;
    private String contactNumber;
    private String expireDate;
    private String remainDay;
    private String salesmanId;
    private String salesmanName;
    private String startTime;
    private String storeImgUri;
    private String storeName;
    private String salesmanPhone;
    /**
     * Neither servicePhone nor storeManageSwitch appears in the field notes above. Both have a
     * getter and a setter.
     */
    private String servicePhone;

    /**
     * Kept as a raw string; nothing in this class interprets its value.
     */
    private String storeManageSwitch;

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getStoreImgUri() {
        return storeImgUri;
    }

    public String getAddress() {
        return address;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSalesmanPhone() {
        return salesmanPhone;
    }

    public void setStoreImgUri(String storeImgUri) {
        this.storeImgUri = storeImgUri;
    }

    public String getStoreManageSwitch() {
        return storeManageSwitch;
    }

    public void setStoreManageSwitch(String storeManageSwitch) {
        this.storeManageSwitch = storeManageSwitch;
    }
}
