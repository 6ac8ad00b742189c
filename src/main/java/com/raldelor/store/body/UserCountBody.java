/*
 * Holds user statistics for a store: counts, a re-buy rate, an opening time and two series. All
 * seven fields are plain strings, including activeUserList and dateList, so those series are held
 * as single strings rather than List objects and any parsing is left to callers. Every accessor
 * passes values through unchanged, with no default for missing numbers.
 */
package com.raldelor.store.body;

public class UserCountBody {

    /**
     * activeUserCount : 活跃用户
     * activeUserList : []
     * dateList : []
     * newUserCount : 新用户
     * openTime : 开通时间
     * reBuyRate : 回购率
     * userCount : 今日用户数
     */

    private String activeUserCount;
    private String activeUserList;
    private String dateList;
    private String newUserCount;
    private String openTime;
    /**
     * Stored and returned as the raw string, with no percentage formatting applied on read.
     */
    private String reBuyRate;
    private String userCount;

    public String getActiveUserCount() {
        return activeUserCount;
    }

    public void setActiveUserCount(String activeUserCount) {
        this.activeUserCount = activeUserCount;
    }

    public String getActiveUserList() {
        return activeUserList;
    }

    public void setActiveUserList(String activeUserList) {
        this.activeUserList = activeUserList;
    }

    public String getDateList() {
        return dateList;
    }

    public void setDateList(String dateList) {
        this.dateList = dateList;
    }

    public String getNewUserCount() {
        return newUserCount;
    }

    public void setNewUserCount(String newUserCount) {
        this.newUserCount = newUserCount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getReBuyRate() {
        return reBuyRate;
    }

    public void setReBuyRate(String reBuyRate) {
        this.reBuyRate = reBuyRate;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }
}
