package com.raldelor.store.event;

/**
 * 用户刷新事件
 */
public class EventUserRefresh {
}
