// Stand-in for com.feedback.NotificationType of the Umeng feedback SDK (not available from any
// registry): how a developer's reply to the user's feedback is announced.
package com.feedback;

public enum NotificationType {
	NotificationBar
}
