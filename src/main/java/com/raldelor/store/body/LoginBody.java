package com.raldelor.store.body;

/**
 * The login answer. UserHelper stores it as JSON and reads it back; storeId is the id of a store
 * login, salesmanId that of a salesman's.
 */
public class LoginBody {

    /**
     * token : 登录令牌
     * roles : 角色（rolesStore 商家；rolesSalesman 业务员）
     * storeId : 商家ID
     * salesmanId : 业务员ID
     */

    private String token;
    /**
     * The value is "rolesStore" or "rolesSalesman", compared as exact strings. It decides whether
     * storeId or salesmanId identifies the login.
     */
    private String roles;
    private String storeId;
    private String salesmanId;

    public String getToken() {
        return token;
    }

    public String getRoles() {
        return roles;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getSalesmanId() {
        return salesmanId;
    }
}
