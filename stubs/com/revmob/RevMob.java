// Stand-in for the RevMob ad SDK, which can't be had here: it shows no ad and only logs.
package com.revmob;

import android.app.Activity;
import android.util.Log;

import com.revmob.ads.banner.RevMobBanner;

public class RevMob {
	public static RevMob start(Activity activity, String appId) {
		// Ignores appId, unlike RevMob, which starts its session with it.
		return new RevMob();
	}

	public RevMobBanner createBanner(Activity activity) {
		return new RevMobBanner(activity);
	}

	public void showPopup(Activity activity) {
		Log.i("RevMob", "stand-in: no popup shown");
	}

	public void showFullscreen(Activity activity) {
		Log.i("RevMob", "stand-in: no fullscreen ad shown");
	}
}
