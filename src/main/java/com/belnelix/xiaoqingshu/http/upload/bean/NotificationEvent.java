package com.belnelix.xiaoqingshu.http.upload.bean;

/**
 * Asks the sync service to show its progress notification.
 */
public class NotificationEvent {
}
