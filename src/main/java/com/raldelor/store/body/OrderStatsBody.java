package com.raldelor.store.body;

import java.util.List;

/**
 * 订单统计Bean; tables holds one integer string per month, January to December.
 */
public class OrderStatsBody {

    private String orders;//累计订单数
    private String dayOrders;//今日订单数
    private String average;//日均订单数
    /**
     * Index 0 is January, so month m is tables.get(m - 1).
     */
    private List<String> tables;//每月订单数

    public String getOrders() {
        return orders;
    }

    public String getDayOrders() {
        return dayOrders;
    }

    public String getAverage() {
        return average;
    }

    public List<String> getTables() {
        return tables;
    }
}
