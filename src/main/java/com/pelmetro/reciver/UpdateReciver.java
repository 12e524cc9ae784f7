/*
 * Opens UpdateActivity in a new task when this broadcast arrives, copying the broadcast's
 * serializable "app" extra onto the launch intent unchanged.
 */
package com.pelmetro.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetro.Coupons.UpdateActivity;

public class UpdateReciver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Intent in = new Intent();
		in.setClass(context, UpdateActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("app", intent.getSerializableExtra("app"));
		context.startActivity(in);
	}
}
