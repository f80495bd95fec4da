/*
 * Sets up the game's start screen: a full-screen activity that stacks the welcome buttons over a
 * swipeable gallery of pack images, stores screen size, context and a 240-entry item table in
 * static fields of ClearGLSurfaceView, and seeds the "setting" preferences from the level XML on
 * first launch. It also runs a promotion cycle on a Timer thread: CountDownAD fetches one
 * '#'-separated record from a server through getRemoteServerData, turns it into a custom
 * notification with doNotify, and reschedules itself until onDestroy cancels the timer. On each
 * creation it also randomly picks which third-party ad call to make.
 */
package org.meldevex.waterdropletfree;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TableLayout;

import com.sd.ads.SendDroid;
import com.yrkfgo.assxqx4.Bun;

import org.xmlpull.v1.XmlPullParser;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity
{
	/**
	 * Always opens the "setting" file; soundSetting and parse reassign it to that same file.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private ProgressDialog dialog;
	private XmlResourceParser XRP;

	private View welcomeView, profileView;

	private FlingGallery mGallery;
	private GalleryViewItem galleryViewItem;

	private final String[] mLabelArray = { "View1", "View2", "View3", "View4" };

	private Timer timerAD = new Timer();
	/**
	 * Delay before the first promotion run; CountDownAD overwrites it with four hours after the
	 * first run.
	 */
	private int NOTIFYTIME = 600000;// 十分鐘

	private Intent m_Intent; // 當按下時的進入intent
	private Notification m_Notification; // 推播消息
	private NotificationManager m_NotificationManager; // 推播管理員
	private PendingIntent m_PendingIntent;

	/**
	 * Static, so the last fetched record is shared by every Welcome instance; it is written from
	 * the timer thread.
	 */
	private static RemoteData rData = null;

	/**
	 * Reads the whole response one byte at a time, each byte cast straight to a char, then expects
	 * exactly four '#'-separated fields: numeric id, package name, description, image path. Any
	 * other field count, a non-numeric id or any I/O error yields null, so callers must
	 * null-check; for example "7#pkg#Try it#a.png" gives id 7 and image "a.png".
	 */
	RemoteData getRemoteServerData() {
		RemoteData temp = new RemoteData();
		HttpURLConnection con = null;
		try {
			String httpURL = "http://www.push-host.example/push_/newPkg.php";
			URL url = new URL(httpURL);
			con = (HttpURLConnection) url.openConnection();
			DataInputStream dis = new DataInputStream(con.getInputStream());
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			while (true) {
				i = dis.read();
				if (i < 0)
					break;
				buffer.append((char) i);
			}
			String[] pkgInfo = buffer.toString().split("#");
			if (pkgInfo.length == 4) {
				temp.id = Integer.parseInt(pkgInfo[0]);
				temp.pkgName = pkgInfo[1];
				temp.pkgDesc = pkgInfo[2];
				temp.pkgImg = pkgInfo[3];
			}
			else
				temp = null;
		} catch (Exception e) {
			temp = null;
		} finally {
			// Runs on success and failure alike, so the connection is released even when parsing
			// throws.
			if (con != null)
				con.disconnect();
		}
		return temp;
	}

	void doNotify(String pkgName, String pkgDesc, String pkgImg) {
		// An empty name or description means nothing to advertise, so no notification is posted.
		if ("".equals(pkgName) || "".equals(pkgDesc))
			return;

		// 當取得service物件取得
		m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		BuzzcityAD bad = new BuzzcityAD();
		
		Uri mUri = Uri.parse("market://details?id=" + pkgName);
		Bitmap bm;
		// Records whose name contains that marker use the ad helper's fixed download link and
		// image instead of a store page and the supplied image.
		if(pkgName.contains("buzzcity"))
		{
			mUri = Uri.parse(BuzzcityAD.downloadUrl);
			bm = bad.getBitmapFromURL(BuzzcityAD.imageUrl);
		}
		else
		{
			bm = bad.getBitmapFromURL( pkgImg );
		}
		
		if (bm != null)
			Log.e("DebugTag", bm.getWidth()+" x "+bm.getHeight());
		m_Intent = new Intent(Intent.ACTION_VIEW, mUri);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// NEW_TASK is set because the target is started from outside this activity's task, when
		// the user taps the notification.
		m_PendingIntent = PendingIntent.getActivity(this, 0, m_Intent, 0);

		m_Notification = new Notification();

		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.aa);
		if (bm != null) {
			contentView.setImageViewBitmap(R.id.imageView, bm);
		} else {
			// If the image download returned null, the app's own notification icon fills the image
			// slot.
			contentView.setImageViewResource(R.id.imageView,
					R.drawable.notify_icon);
		}
		contentView.setTextViewText(R.id.textView, pkgDesc);

		m_Notification.contentView = contentView;
		m_Notification.icon = R.drawable.notify_icon; // notification的icon。
		m_Notification.ledOnMS = 300; // 負責閃爍onMS
		m_Notification.ledOffMS = 1000; // 負責閃爍offMS
		m_Notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		m_Notification.tickerText = pkgDesc;

		m_Notification.defaults = Notification.DEFAULT_SOUND;
		m_Notification.contentIntent = m_PendingIntent;
		// A fixed id of 0 means each new promotion replaces the previous one instead of stacking.
		m_NotificationManager.notify(0, m_Notification);
	}

	/**
	 * Runs on the Timer's background thread, not the UI thread; each run schedules the next,
	 * giving a chain of 10 minutes, then every 4 hours (14,400,000 ms).
	 */
	private class CountDownAD extends TimerTask {
		@Override
		public void run() {
			rData = getRemoteServerData();
			if (rData != null) {
				// The server sends only a relative image path, so the host folder is prepended
				// here.
				doNotify(rData.pkgName, rData.pkgDesc, "http://www.push-host.example/push_/"+rData.pkgImg);
			}
			NOTIFYTIME = 1000 * 60 * 60 * 4;
			try {
				timerAD.schedule(new CountDownAD(), NOTIFYTIME);
			} catch (IllegalStateException e) {
				// Welcome was destroyed, and its timer cancelled, while this ran.
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must stay before setContentView below, or the platform rejects the window feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(displaysMetrics);

		// These statics are read elsewhere by the game view, so they must be set before any game
		// screen starts.
		ClearGLSurfaceView.screenHeight = displaysMetrics.heightPixels;
		ClearGLSurfaceView.screenWidth = displaysMetrics.widthPixels;
		ClearGLSurfaceView.context = this;

		preferences = getSharedPreferences("setting", MODE_PRIVATE);
		editor = preferences.edit();

		// Profile setting
		profileView = View.inflate(getBaseContext(), R.layout.challenge, null);

		mGallery = new FlingGallery(this);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(),
				android.R.layout.simple_gallery_item, mLabelArray) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A fresh item is built for every call; convertView is never reused.
				galleryViewItem = new GalleryViewItem(getApplicationContext(),
						position);
				return galleryViewItem;
			}
		};

		mGallery.setAdapter(adapter);

		FrameLayout frameLayout = new FrameLayout(this);
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		welcomeView = View.inflate(this, R.layout.welcome, null);
		layout.setBackgroundResource(R.drawable.bg);
		layout.setGravity(Gravity.CENTER);
		layout.addView(mGallery);

		frameLayout.addView(layout);
		// Added last, so the welcome buttons sit on top of the gallery in the FrameLayout.
		frameLayout.addView(welcomeView);

		setContentView(frameLayout);

		ClearGLSurfaceView.itemType = itemType();

		initData();

		soundSetting();

		// findViewById searches the content view set above, so these lookups and soundSetting must
		// follow setContentView.
		Button help = (Button) findViewById(R.id.help);
		Button about = (Button) findViewById(R.id.about);

		help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Welcome.this, Help.class));
			}

		});

		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Welcome.this, About.class));
			}

		});

		timerAD.schedule(new CountDownAD(), NOTIFYTIME);
		Bun	bun = new Bun(getApplicationContext(), null, false);	
        
		// nextInt(5) gives 0 to 4: 0 shows no ad, 1 the icon ad, and 2, 3 or 4 the wall ad, so the
		// wall is chosen three times in five.
		int ii = new Random().nextInt(5);
		Log.e("DebugTag", "loadAD(): i3 = " + ii);
		if (ii == 0) {
			// no ad this time
		} else if (ii == 1) {
			bun.startIconAd();
		} else {
			if (bun != null)
				bun.callSmartWallAd();
		}
		
		new SendDroid(this, "YOUR_SENDDROID_APP_ID", this.getPackageName(), false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is a static field of another class and may belong to a screen that is no
		// longer showing.
		if (ClearGLSurfaceView.dialog != null) {
			ClearGLSurfaceView.dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the promotion chain; a run already in progress then hits the IllegalStateException
		// handled in CountDownAD.
		timerAD.cancel();
	}

	private void soundSetting() {
		final Button soundButton = (Button) findViewById(R.id.sound);
		preferences = getSharedPreferences("setting", MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();

		// A missing key counts as sound on, so a fresh install starts unmuted.
		if (preferences.getBoolean("soundState", true))
			soundButton.setBackgroundResource(R.drawable.sound_on);
		else
			soundButton.setBackgroundResource(R.drawable.sound_off);

		soundButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (preferences.getBoolean("soundState", true)) {
					soundButton.setBackgroundResource(R.drawable.sound_off);
					editor.putBoolean("soundState", false);
					editor.commit();
				} else if (!preferences.getBoolean("soundState", true)) {
					soundButton.setBackgroundResource(R.drawable.sound_on);
					editor.putBoolean("soundState", true);
					editor.commit();
				}
			}

		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go to the gallery, which handles flings between pack images.
		return mGallery.onGalleryTouchEvent(event);
	}

	/**
	 * Builds 8 × 6 × 5 = 240 items; index k = (i−1)·30 + j·5 + l, value 2^(i−1) ranges 1 to 128,
	 * and id equals the index. For example k = 37 gives i = 2, j = 1, l = 2, value 2.
	 */
	public Item[] itemType() {

		int k = 0;
		Item[] itemType = new Item[240];
		for (int i = 1; i < 9; i++) {
			for (int j = 0; j < 6; j++) {
				for (int l = 0; l < 5; l++, k++) {
					itemType[k] = new Item(l, j);
					itemType[k].value = (int) Math.pow(2, i - 1);
					itemType[k].id = k;
				}
			}
		}
		return itemType;

	}

	/**
	 * Each pack is parsed only while its "_exsit" flag is false, so stored data and scores from
	 * earlier launches are never overwritten. The challenge pack keeps only its data string.
	 */
	public void initData() {
		if (!preferences.getBoolean("pack1_exsit", false)) {
			String[] packString = parse(R.xml.pack_1);
			editor.putString("data_pack1", packString[0]);
			editor.putString("score_pack1", packString[1]);
			editor.putBoolean("pack1_exsit", true);
			editor.commit();
		}

		if (!preferences.getBoolean("pack2_exsit", false)) {
			String[] packString = parse(R.xml.pack_2);
			editor.putString("data_pack2", packString[0]);
			editor.putString("score_pack2", packString[1]);
			editor.putBoolean("pack2_exsit", true);
			editor.commit();
		}

		if (!preferences.getBoolean("pack3_exsit", false)) {
			String[] packString = parse(R.xml.pack_3);
			editor.putString("data_pack3", packString[0]);
			editor.putString("score_pack3", packString[1]);
			editor.putBoolean("pack3_exsit", true);
			editor.commit();
		}

		if (!preferences.getBoolean("challenge_pack_exsit", false)) {
			String[] packString = parse(R.xml.challenge);
			editor.putString("challenge_pack", packString[0]);
			editor.putBoolean("challenge_pack_exsit", true);
			editor.commit();
		}
	}

	/**
	 * Collects the "d" attribute of every "l" tag, joined with ';', and a matching score string
	 * that starts at "-1" and adds ";0" per further tag; three tags give "-1;0;0". With no such
	 * tags both entries stay null, and on a parse error whatever was gathered so far is returned.
	 */
	private String[] parse(int xml) {

		XRP = getResources().getXml(xml);
		preferences = getSharedPreferences("setting", MODE_PRIVATE);
		String[] string = new String[2];

		try {

			while (XRP.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (XRP.getEventType() == XmlPullParser.START_TAG
						&& XRP.getName().equals("l")) {
					if (string[0] == null)
						string[0] = XRP.getAttributeValue(null, "d");
					else
						string[0] = string[0] + ";"
								+ XRP.getAttributeValue(null, "d");
					if (string[1] == null)
						string[1] = "-1";
					else
						string[1] = string[1] + ";" + "0";
				}
				// Advancing after every event, matched or not, is what moves the loop toward
				// END_DOCUMENT.
				XRP.next();
			}

			XRP.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	private class GalleryViewItem extends TableLayout {

		public ImageView imageView;

		public void doAdLink() {
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BuzzcityAD.downloadUrl));
				startActivity(myIntent);
			} catch (Exception e) {
			}
		}

		public GalleryViewItem(Context context, int position) {

			super(context);

			imageView = new ImageView(context);

			// Positions 0 to 2 map to the three pack images; any other position leaves the view
			// without an image.
			switch (position) {
			case 0:
				imageView.setImageResource(R.drawable.pack1);
				break;
			case 1:
				imageView.setImageResource(R.drawable.pack2);
				break;
			case 2:
				imageView.setImageResource(R.drawable.pack3);
				break;
			}

			addView(imageView);

		}

	}

	/**
	 * Holds one parsed server record; fields stay at their defaults until getRemoteServerData
	 * fills them.
	 */
	class RemoteData {
		public int id;
		public String pkgName, pkgDesc, pkgImg;
	}

}
