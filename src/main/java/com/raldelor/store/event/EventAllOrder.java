package com.raldelor.store.event;

/**
 * 总订单列表刷新
 */
public class EventAllOrder {
}
