/*
 * Carries daily user figures and a list of UserBody entries. getActiveUsers is the only getter
 * that transforms its field: it passes the field through Number.formatInt, and string
 * concatenation turns the result back into a String. count and userList are returned unchanged.
 */
package com.raldelor.store.body;

import java.util.List;

public class UserListBody {

    /**
     * activeUsers : 活跃用户
     * count : 当天用户
     * userList : [{"createTime":"注册时间","goodsTypeNum":"商品种类","unionId":"用户微信开发者用户编号","userId":"用户id","userMobile":"用户手机号","userName":"用户昵称","userPicUri":"用户头像链接"}]
     */

    private String activeUsers;
    private String count;
    private List<UserBody> userList;

    public String getActiveUsers() {
        return "" + com.android.utils.Number.formatInt(activeUsers);
    }

    public void setActiveUsers(String activeUsers) {
        this.activeUsers = activeUsers;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<UserBody> getUserList() {
        return userList;
    }

    public void setUserList(List<UserBody> userList) {
        this.userList = userList;
    }

}
