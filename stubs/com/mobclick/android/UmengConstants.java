// Stand-in for com.mobclick.android.UmengConstants of the old Umeng SDK (not available from any
// registry): the update-cache switch the app sets; nothing reads it.
package com.mobclick.android;

public class UmengConstants {
	public static boolean enableCacheInUpdate;
}
