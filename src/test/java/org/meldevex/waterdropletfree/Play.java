package org.meldevex.waterdropletfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

/** Test helper: starts screens as Android would and does the GL thread's part with a GL that draws nothing. */
final class Play {
	static int texturesMade;
	/**
	 * Every GL call does nothing: int calls give 0, the rest null. glGenTextures only counts, so
	 * texture ids stay 0.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("glGenTextures"))
					texturesMade++;
				return method.getReturnType() == int.class ? 0 : null;
			});

	/** Welcome as a fresh start shows it, with the ad banner pointed at a closed port of this machine. */
	static Welcome welcome() {
		// The mode is static and outlives any screen, so it is reset for each start.
		ClearGLSurfaceView.challengeMode = false;
		// The banner's download then fails at once, with no network needed.
		BuzzcityAD.imageUrl = "http://127.0.0.1:9/";
		return Robolectric.buildActivity(Welcome.class).setup().get();
	}

	static SharedPreferences.Editor setting(Context context) {
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
	}

	/** The screen that {@code from} started last, started as Android would. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		// Robolectric takes the intent off its queue, so each started screen opens once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Game level(int pack, int level) {
		return level(welcome(), pack, level);
	}

	/** A tap on the pack's page, a tap on the level's row in its list, and the board slid in. */
	static Game level(Welcome welcome, int pack, int level) {
		ClearGLSurfaceView.initLevel(pack);
		LevelList list = open(welcome, LevelList.class);
		tapRow(list, level);
		Game game = open(list, Game.class);
		surface();
		return game;
	}

	static void tapRow(LevelList list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The row's view is built fresh for the click, and row stands for both position and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
	}

	/** The GL thread's first call, then the frames the board takes to slide in. */
	static void surface() {
		ClearGLSurfaceView.mRenderer.onSurfaceCreated(GL, null);
		frames(21);
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++)
			ClearGLSurfaceView.mRenderer.onDrawFrame(GL);
		// Then the main thread runs what the frames posted, such as a result screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A drag from the centre of cell (col, row) by (dx, dy) game units, as ClearGLSurfaceView hands it on. */
	static void drag(int col, int row, float dx, float dy) {
		ClearRenderer r = ClearGLSurfaceView.mRenderer;
		// Cell centre in game units: column 1 with widthUnit 60 gives x = 90.
		float x = r.widthUnit * col + r.widthUnit / 2, y = r.heightUnit * row + r.heightUnit / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	static void touch(int action, float x, float y) {
		// touchEvent takes screen pixels: 90 units of a 480-unit width on a 960-pixel screen is
		// 180.
		ClearGLSurfaceView.mRenderer.touchEvent(action, x * ClearGLSurfaceView.screenWidth / ClearGLSurfaceView.width,
				y * ClearGLSurfaceView.screenHeight / ClearGLSurfaceView.height);
	}
}
