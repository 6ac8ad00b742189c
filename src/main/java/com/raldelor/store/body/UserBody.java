package com.raldelor.store.body;

/**
 * One customer of the store, an item of UserListBody.userList.
 */
public class UserBody {

    /**
     * userId : 用户ID
     * nickname : 用户昵称
     * phone : 用户手机号
     * headPortraitUri : 用户头像链接
     */

    private String userId;
    /**
     * There are no setters: the fields are filled only by parsing a server answer, and a field
     * missing there stays null.
     */
    private String nickname;
    private String phone;
    private String headPortraitUri;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadPortraitUri() {
        return headPortraitUri;
    }
}
