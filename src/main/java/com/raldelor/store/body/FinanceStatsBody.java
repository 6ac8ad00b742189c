package com.raldelor.store.body;

import java.util.List;

/**
 * 财务统计Bean; tables holds one decimal string per month, January to December.
 */
public class FinanceStatsBody {

    private String sales;//累计销售额
    private String daySales;//今日销售额
    private String average;//日均销售额
    /**
     * Index 0 is January, so month m is tables.get(m - 1); March, for example, is index 2.
     */
    private List<String> tables;//每月销售额

    public String getSales() {
        return sales;
    }

    public String getDaySales() {
        return daySales;
    }

    public String getAverage() {
        return average;
    }

    public List<String> getTables() {
        return tables;
    }
}
