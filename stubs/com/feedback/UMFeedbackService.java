// Stand-in for com.feedback.UMFeedbackService of the Umeng feedback SDK (not available from any
// registry). The SDK owns the feedback screens, the upload and the reply notification; this
// stand-in only logs what it is asked to do.
package com.feedback;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	private static final String TAG = "UMFeedbackService";

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.i(TAG, "enableNewReplyNotification " + type);
	}

	public static void openUmengFeedbackSDK(Context context) {
		Log.i(TAG, "openUmengFeedbackSDK");
	}
}
