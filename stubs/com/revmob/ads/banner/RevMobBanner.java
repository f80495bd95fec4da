// Stand-in for the RevMob ad SDK's banner, which can't be had here: an empty view that shows no ad and takes no room.
package com.revmob.ads.banner;

import android.content.Context;
import android.view.View;

public class RevMobBanner extends View {
	public RevMobBanner(Context context) {
		super(context);
		setVisibility(GONE);
	}
}
