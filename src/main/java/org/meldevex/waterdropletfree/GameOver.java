/*
 * Shows the failed-game screen with a RevMob banner, an image ad and one button. The button closes
 * this screen, restarts the level through the shared renderer and may show an ad. Back shows a
 * fullscreen ad and closes both this screen and the Game behind it.
 */
package org.meldevex.waterdropletfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.mm1373229815.android.MiniMob;
import com.revmob.RevMob;
import com.revmob.ads.banner.RevMobBanner;
import com.sd.ads.InterstitialAd;
import com.sd.ads.OfferWallAd;

import java.util.Random;

public class GameOver extends Activity {
	private static String APPLICATION_ID = "YOUR_REVMOB_APP_ID";
	private RevMob revmob;
	private Random rand = new Random();

	public void doAdLink() {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(BuzzcityAD.downloadUrl));
			startActivity(myIntent);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// make it full screen
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gameover);
		// revmob must be started here, before the banner, loadAD and the back key use it.
		revmob = RevMob.start(this, APPLICATION_ID);

		RevMobBanner banner = revmob.createBanner(this);
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.banner);
		topLayout.removeAllViews();
		topLayout.addView(banner);

		BuzzcityAD bAD = new BuzzcityAD(320, 32,
				(ImageView) findViewById(R.id.ImageView), false);
		bAD.fillADImage();
		// show image advertisement;
		// set onclick
		bAD.imgViewAD.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				doAdLink();
			}

		});

		TextView scoreInfo = (TextView) findViewById(R.id.scoreinfo);
		Button nextLevel = (Button) findViewById(R.id.next);
		nextLevel.setShadowLayer(3, 1, 1, Color.BLACK);
		scoreInfo.setText("GAME FAILED!");
		nextLevel.setText(R.string.repeat);
		nextLevel.setBackgroundResource(R.drawable.green);
		nextLevel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				ClearGLSurfaceView.mRenderer.repeat();
				// Runs after finish(), still using this activity as the context for the ad.
				loadAD();
			}
		});

		MiniMob.startAds(getApplicationContext());
	}

	private void loadAD() {
		// ran is 0 to 6. Values 0 to 3 each pick one ad, 4 shows nothing, and 5 or 6 lead to a
		// MiniMob ad chosen by a second draw, so MiniMob is used 2 times in 7.
		int ran = new Random().nextInt(7);
		if (ran == 0)
			revmob.showPopup(this);
		else if (ran == 1)
			AppLovinInterstitialAd.show(this);
		else if (ran == 2)
			new InterstitialAd(this, "YOUR_SENDDROID_APP_ID").show();
		else if (ran == 3)
			new OfferWallAd(this, "YOUR_SENDDROID_APP_ID").show();
		else if (ran == 4) {
		} else {
			int ii = new Random().nextInt(3);
			if (ii == 0)
				MiniMob.showInAppAd(getApplicationContext());
			else if (ii == 1)
				MiniMob.showAdWall(getApplicationContext());
			else
				MiniMob.showDialog(getApplicationContext());
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			revmob.showFullscreen(this);
			// Relies on Game.onCreate having set current. It closes the play screen under this
			// one.
			Game.current.finish();
			finish();
		}
		return false;
	}
}
