/*
 * Drives Welcome through its onTouchEvent with hand-made down and up pairs. A pair with equal x is
 * a tap that opens the current gallery page. A 250-pixel drag left moves on to the next pack, and
 * a drag right from the first page wraps round to the fourth, the challenge. The tests also check
 * that the timer thread Welcome starts ends on destroy, that the sound button flips the soundState
 * preference and its picture, and that Help and About show their text.
 */
package org.meldevex.waterdropletfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Welcome screen: the gallery, the sound button, Help and About. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private static void swipe(Welcome welcome, float fromX, float toX) {
		// The gallery's up handler compares only the change in x against the touch slop, so y and
		// the 10 ms between the events make no difference.
		welcome.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		welcome.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	private static void tap(Welcome welcome) {
		swipe(welcome, 150, 150);
	}

	@Test
	public void aTapOpensTheFirstPackAndAFlingMovesToTheNext() {
		Welcome welcome = Play.welcome();
		tap(welcome);
		Play.open(welcome, LevelList.class);
		assertEquals("data_pack1", ClearGLSurfaceView.dataPackName);
		assertEquals(8, ClearGLSurfaceView.dataPack.length);

		// From 300 to 50 is a drag of -250, past the slop, so the page moves on to pack 2.
		swipe(welcome, 300, 50);
		tap(welcome);
		LevelList second = Play.open(welcome, LevelList.class);
		assertEquals("data_pack2", ClearGLSurfaceView.dataPackName);
		assertEquals(8, ((ListView) second.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void theFourthPageOpensTheChallenge() {
		Welcome welcome = Play.welcome();
		// A drag right from page 0 wraps round: (0 + 4 - 1) % 4 is page 3, which opens the
		// challenge instead of a level list.
		swipe(welcome, 50, 300);
		tap(welcome);
		Play.open(welcome, Game.class);
		assertTrue(ClearGLSurfaceView.challengeMode);
		// The challenge loads 50 boards, where each pack has eight.
		assertEquals(50, ClearGLSurfaceView.dataPack.length);
	}

	@Test
	public void closingWelcomeEndsItsNotificationTimer() throws InterruptedException {
		// The threads alive before the build are recorded, so the search below finds only the
		// timer this Welcome starts, picked out by its name prefix.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
		welcome.destroy();
		// Waits up to two seconds for the timer thread to end after destroy.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void theSoundButtonTogglesTheSoundAndItsPicture() {
		Welcome welcome = Play.welcome();
		SharedPreferences setting = welcome.getSharedPreferences("setting", Context.MODE_PRIVATE);
		welcome.findViewById(R.id.sound).performClick();
		assertFalse(setting.getBoolean("soundState", true));
		assertEquals(R.drawable.sound_off, shadowOf(welcome.findViewById(R.id.sound).getBackground()).getCreatedFromResId());
		welcome.findViewById(R.id.sound).performClick();
		assertTrue(setting.getBoolean("soundState", false));
		assertEquals(R.drawable.sound_on, shadowOf(welcome.findViewById(R.id.sound).getBackground()).getCreatedFromResId());
	}

	private static String shown(Welcome welcome, int button, Class<? extends Help> screen) {
		welcome.findViewById(button).performClick();
		// The text is read from the first child of the content frame, so both layouts must put
		// their text view there.
		ViewGroup content = (ViewGroup) Play.open(welcome, screen).findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void helpAndAboutOpenAndShowTheirText() {
		Welcome welcome = Play.welcome();
		assertTrue(shown(welcome, R.id.help, Help.class).contains("Make a 128 to win"));
		assertTrue(shown(welcome, R.id.about, About.class).contains("Version 1.0"));
	}
}
