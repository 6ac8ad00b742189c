/*
 * Holds the summary figures for a store's home view, plus a list of NoticeBody entries. Counts are
 * kept as strings, and four count getters return "0" when Null.isNull reports the field. The two
 * sales getters pass the raw value through Decimal.format instead. bedeliveredNum has a getter
 * with no fallback and no setter. Setters store values unchanged, so all substitution and
 * formatting happen only on read.
 */
package com.raldelor.store.body;

import com.android.utils.Decimal;
import com.android.utils.Null;

import java.util.List;

public class IndexBody {

    /**
     * activeUser : 活跃用户
     * bedeliveredNum : 待配送订单数
     * cumulativeCustomers : 累计顾客数
     * cumulativeOrders : 累计订单数
     * listNotice : []
     * salesToday : 今日销售额
     * todayOrder : 今日订单数
     */

    private String activeUser;
    private String bedeliveredNum;
    private String cumulativeCustomers;
    private String cumulativeOrders;
    private List<NoticeBody> listNotice;
    private String salesToday;
    private String todayOrder;
    /**
     * This field is not listed in the field notes above. It is read through Decimal.format, the
     * same way as salesToday.
     */
    private String cumulativeSales;

    public String getBedeliveredNum() {
        return bedeliveredNum;
    }

    public String getActiveUser() {
        // Example: a null activeUser reads as "0", while "12" is returned as is.
        if (Null.isNull(activeUser)) {
            return "0";
        }
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public String getCumulativeCustomers() {
        if (Null.isNull(cumulativeCustomers)) {
            return "0";
        }
        return cumulativeCustomers;
    }

    public void setCumulativeCustomers(String cumulativeCustomers) {
        this.cumulativeCustomers = cumulativeCustomers;
    }

    public String getCumulativeOrders() {
        if (Null.isNull(cumulativeOrders)) {
            return "0";
        }
        return cumulativeOrders;
    }

    public void setCumulativeOrders(String cumulativeOrders) {
        this.cumulativeOrders = cumulativeOrders;
    }

    /**
     * Returns the stored list itself, which may be null. No empty-list fallback is applied.
     */
    public List<NoticeBody> getListNotice() {
        return listNotice;
    }

    public void setListNotice(List<NoticeBody> listNotice) {
        this.listNotice = listNotice;
    }

    public String getSalesToday() {
        return Decimal.format(salesToday);
    }

    public void setSalesToday(String salesToday) {
        this.salesToday = salesToday;
    }

    public String getTodayOrder() {
        if (Null.isNull(todayOrder)) {
            return "0";
        }
        return todayOrder;
    }

    public void setTodayOrder(String todayOrder) {
        this.todayOrder = todayOrder;
    }

    public String getCumulativeSales() {
        return Decimal.format(cumulativeSales);
    }

    public void setCumulativeSales(String cumulativeSales) {
        this.cumulativeSales = cumulativeSales;
    }
}
