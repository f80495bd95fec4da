// Stand-in for an icon and smart-wall ad SDK, which can't be had here: it shows no ad and only logs.
package com.yrkfgo.assxqx4;

import android.content.Context;
import android.util.Log;

public class Bun {
	public Bun(Context context, Object listener, boolean flag) {
	}

	public void startIconAd() {
		Log.i("Bun", "stand-in: no icon ad placed");
	}

	public void callSmartWallAd() {
		Log.i("Bun", "stand-in: no smart wall shown");
	}
}
