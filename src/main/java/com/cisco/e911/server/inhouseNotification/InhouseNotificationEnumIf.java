/*
 * Shared event-name strings; TeleNotificationThread uses two of them as property names of the
 * PropertyChangeEvents it sends observers.
 */
package com.cisco.e911.server.inhouseNotification;

public interface InhouseNotificationEnumIf
{
	public static final String NOTIFICATION_THREAD_EXPIRED_EVENT_STRING = "notificationThreadExpired";
	public static final String EXTN_DONE_EVENT_STRING = "extnDone";
	public static final String INHOUSE_EXITING_EVENT_STRING = "inhouseExiting";
}
