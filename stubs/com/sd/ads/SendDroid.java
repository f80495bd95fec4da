// Stand-in for the SendDroid ad SDK, which can't be had here: it shows no ad and only logs.
package com.sd.ads;

import android.content.Context;
import android.util.Log;

public class SendDroid {
	public SendDroid(Context context, String appId, String packageName, boolean fromBoot) {
		Log.i("SendDroid", "stand-in started for " + packageName + (fromBoot ? " at boot" : ""));
	}
}
