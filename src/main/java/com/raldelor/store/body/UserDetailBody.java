package com.raldelor.store.body;

/**
 * A customer's details; for a blacklisted one userRemark holds the blacklist remark.
 */
public class UserDetailBody {

    /**
     * headPortraitUri : 用户头像链接
     * consignee : 收货人姓名
     * phone : 手机号
     * userRemark : 备注
     */

    private String headPortraitUri;
    /**
     * No setters: fields come only from the parsed answer and stay null when it leaves them out.
     */
    private String consignee;
    private String phone;
    private String userRemark;

    public String getHeadPortraitUri() {
        return headPortraitUri;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserRemark() {
        return userRemark;
    }
}
