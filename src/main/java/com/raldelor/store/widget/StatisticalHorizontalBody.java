package com.raldelor.store.widget;

import java.util.List;

/**
 * One column of the chart: its name on the horizontal axis and the bars it holds.
 */
public class StatisticalHorizontalBody {
    private String horizontalName;
    private List<StatisticalValueBody> data;

    public String getHorizontalName() {
        return horizontalName;
    }

    public void setHorizontalName(String horizontalName) {
        this.horizontalName = horizontalName;
    }

    public List<StatisticalValueBody> getData() {
        return data;
    }

    public void setData(List<StatisticalValueBody> data) {
        this.data = data;
    }
}
