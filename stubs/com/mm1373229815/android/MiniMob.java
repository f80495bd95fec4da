// Stand-in for the MiniMob ad SDK, which can't be had here: it shows no ad and only logs.
package com.mm1373229815.android;

import android.content.Context;
import android.util.Log;

public class MiniMob {
	public static void startAds(Context context) {
		Log.i("MiniMob", "stand-in: no ads started");
	}

	public static void showInAppAd(Context context) {
		Log.i("MiniMob", "stand-in: no in-app ad shown");
	}

	public static void showAdWall(Context context) {
		Log.i("MiniMob", "stand-in: no ad wall shown");
	}

	public static void showDialog(Context context) {
		Log.i("MiniMob", "stand-in: no ad dialog shown");
	}
}
