package com.raldelor.store.widget;

/**
 * One bar of a column: its value, colour and legend name.
 */
public class StatisticalValueBody {
    private double value;
    private int color;
    private String name;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
