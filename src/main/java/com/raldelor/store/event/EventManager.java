/*
 * Records a source page as an int, such as TYPE_USER (1000) or TYPE_STATISTICAL (2000), which is
 * set only in the constructor.
 */
package com.raldelor.store.event;

public class EventManager {

    //用户
    public static final int TYPE_USER = 1000;
    //统计
    public static final int TYPE_STATISTICAL = 2000;

    //来源页面
    private int type;

    public EventManager(int type) {
        this.type = type;
    }
}
