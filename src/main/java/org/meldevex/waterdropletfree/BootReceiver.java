/*
 * On each broadcast it receives, constructs a SendDroid ad client with the app's package name and
 * a true flag.
 */
package org.meldevex.waterdropletfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sd.ads.SendDroid;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new SendDroid(context, "YOUR_SENDDROID_APP_ID", context
				.getPackageName(), true);
	}
}
