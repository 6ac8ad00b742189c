/*
 * Holds a name and a value as two plain strings with getters and setters; both are null until set.
 */
package com.raldelor.store.widget;

public class StatisticalVerticalBody {
    private String verticalName;
    private String verticalValue;

    public String getVerticalName() {
        return verticalName;
    }

    public void setVerticalName(String verticalName) {
        this.verticalName = verticalName;
    }

    public String getVerticalValue() {
        return verticalValue;
    }

    public void setVerticalValue(String verticalValue) {
        this.verticalValue = verticalValue;
    }
}
