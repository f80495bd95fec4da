// Stand-in for the SendDroid ad SDK, which can't be had here: it shows no ad and only logs.
package com.sd.ads;

import android.content.Context;
import android.util.Log;

public class OfferWallAd {
	public OfferWallAd(Context context, String appId) {
	}

	public void show() {
		Log.i("SendDroid", "stand-in: no offer wall shown");
	}
}
