// Stand-in for the AppLovin ad SDK, which can't be had here: it shows no ad and only logs.
package com.applovin.adview;

import android.app.Activity;
import android.util.Log;

public class AppLovinInterstitialAd {
	public static void show(Activity activity) {
		Log.i("AppLovin", "stand-in: no interstitial ad shown");
	}
}
