/*
 * Serves one PNG from the app's resources on a local HttpServer and points the ad banner or a
 * notification at it. The banner test first opens a level list with the image address left at a
 * closed port, where the view keeps a ColorDrawable. It then opens one with the server's address,
 * where the list shows the picture turned to 32×320 and the game shows it at 480×48, and a tap
 * opens the download address. The other tests check that doNotify skips an empty package name,
 * that boot completion reaches a receiver that logs, and that a second CreateTable leaves the
 * table's rows alone.
 */
package org.meldevex.waterdropletfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The ad banner and the promoted-app notification from a server on this machine, boot, and the database. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private HttpServer server;
	private String url;

	@Before
	public void serveAPicture() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/pack1.png"));
		// Port 0 lets the system choose a free port, which is read back below to build the
		// address; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The context at "/" answers every path, so each request gets the whole PNG with its
			// length sent up front, whatever file name the address ends in.
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once, releasing its port after each test.
		server.stop(0);
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void theBannerShowsTheDownloadResizedAndTurnedAndATapOpensItsLink() {
		Welcome welcome = Play.welcome();
		ClearGLSurfaceView.initLevel(1);
		LevelList offline = Play.open(welcome, LevelList.class);
		assertTrue(((ImageView) offline.findViewById(R.id.ImageView)).getDrawable() instanceof ColorDrawable);

		BuzzcityAD.imageUrl = url;
		ClearGLSurfaceView.initLevel(1);
		LevelList list = Play.open(welcome, LevelList.class);
		Bitmap turned = shown((ImageView) list.findViewById(R.id.ImageView));
		assertEquals(32, turned.getWidth());
		assertEquals(320, turned.getHeight());
		Play.tapRow(list, 0);
		Game game = Play.open(list, Game.class);
		Bitmap banner = shown((ImageView) game.findViewById(R.id.ImageView));
		assertEquals(480, banner.getWidth());
		assertEquals(48, banner.getHeight());
		game.findViewById(R.id.ImageView).performClick();
		// The tap's intent carries the banner's static download address as its data.
		assertEquals(BuzzcityAD.downloadUrl, shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void aPromotedAppIsNotifiedWithItsPictureAndAnEmptyOneIsNot() {
		Welcome welcome = Play.welcome();
		NotificationManager manager = (NotificationManager) welcome.getSystemService(Context.NOTIFICATION_SERVICE);
		// An empty package name must post no notification at all.
		welcome.doNotify("", "Try it", url);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		welcome.doNotify("com.example.puzzle", "Try it", url);
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Try it", n.tickerText.toString());
		// The notification uses a custom remote view, so its picture is checked by applying that
		// view into a throwaway FrameLayout and reading the bitmap shown.
		assertEquals(R.layout.aa, n.contentView.getLayoutId());
		ImageView picture = (ImageView) n.contentView.apply(welcome, new FrameLayout(welcome)).findViewById(R.id.imageView);
		assertEquals(240, shown(picture).getWidth());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("market://details?id=com.example.puzzle", open.getDataString());
	}

	@Test
	public void bootStartsTheBootReceiver() {
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the queued broadcast before the log is searched.
		Play.frames(0);
		assertTrue(ShadowLog.getLogsForTag("SendDroid").stream().anyMatch(l -> l.msg.endsWith("at boot")));
	}

	@Test
	public void createTableMakesALevelTableOnce() {
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.CreateTable("pack1");
		db.DB.execSQL("INSERT INTO pack1 (levelnum, data) VALUES (?, ?)", new Object[] { 1, "180 185" });
		// The second CreateTable on the same name must neither fail nor empty the table. The score
		// column, left out of the insert, reads 0.
		db.CreateTable("pack1");
		Cursor c = db.DB.rawQuery("SELECT levelnum, data, score FROM pack1", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("180 185", c.getString(1));
		assertEquals(0, c.getInt(2));
		c.close();
	}
}
