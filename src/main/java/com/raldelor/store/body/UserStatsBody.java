/*
 * Holds a merchant's user statistics as a plain bean, with month-level totals kept as strings and
 * a list of per-day rows in the nested TablesBean whose values are ints. Each field is read and
 * written only through its getter and setter. Nothing is checked or derived, so the figures are
 * exactly what the producer stored.
 */
package com.raldelor.store.body;

import java.util.List;

/**
 * 用户统计Bean
 */
public class UserStatsBody {

    private String users;//使用小程序用户总数
    private String activeUsers;//这个月内使用商家处的人数
    private String addUsers;//用户总数的增加人数
    private String repeats;//这个月内复购的人数
    /**
     * The rate is held as text rather than a number, so a reader must parse it before comparing or
     * calculating with it.
     */
    private String repeatRate;//这个月的复购率 -  (本月内复购的人数 / 所有本月活跃用户数) ， 有可能是大于100%的
    private List<TablesBean> tables; //每天的统计情况

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getActiveUsers() {
        return activeUsers;
    }

    public void setActiveUsers(String activeUsers) {
        this.activeUsers = activeUsers;
    }

    public String getAddUsers() {
        return addUsers;
    }

    public void setAddUsers(String addUsers) {
        this.addUsers = addUsers;
    }

    public String getRepeats() {
        return repeats;
    }

    public void setRepeats(String repeats) {
        this.repeats = repeats;
    }

    public String getRepeatRate() {
        return repeatRate;
    }

    public void setRepeatRate(String repeatRate) {
        this.repeatRate = repeatRate;
    }

    public List<TablesBean> getTables() {
        return tables;
    }

    public void setTables(List<TablesBean> tables) {
        this.tables = tables;
    }

    /**
     * Per-day rows use int fields, so a daily rate can only hold whole numbers and a value such as
     * 12.5 cannot be represented here; any field never set reads as 0.
     */
    public static class TablesBean {
        /**
         * repeatRate : 复购率
         * active : 本日使用商家次数
         * add : 本日用户新增人数
         */

        private int repeatRate;//本日复购率
        private int active;//本日使用商家次数
        private int add;//本日用户新增人数

        public int getRepeatRate() {
            return repeatRate;
        }

        public void setRepeatRate(int repeatRate) {
            this.repeatRate = repeatRate;
        }

        public int getAdd() {
            return add;
        }

        public void setAdd(int add) {
            this.add = add;
        }

        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }
    }
}
