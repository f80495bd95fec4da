/*
 * Plays whole games through Play. It opens a level the way Welcome and the level list would, feeds
 * drags in as touch events and runs frames on a GL that draws nothing. It then reads the board
 * from the static renderer and checks the screens each step starts. Each game test begins with
 * Play.welcome, which clears challenge mode, and a test that seeds the setting preferences does so
 * before the level opens, so the seeded string replaces that pack's levels. Results are read from
 * GameWin's and GameOver's text, the saved score string and the level list's icons.
 */
package org.meldevex.waterdropletfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A level played to a win and to a loss, repeat, next level, the challenge, and the board's rules. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** 64 32 / 8 16 / 4 4, bottom row first: merging the two 4s leaves no equal pair that can meet. */
	private static final String ONE_MERGE_TO_LOSE = "180 151 95 126 70 71";
	/** 1x2: two 64s, one merge from a win. */
	private static final String TWO_64S = "180 185";

	private static ClearRenderer board() {
		return ClearGLSurfaceView.mRenderer;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Back first asks for confirmation. This checks the dialog's exact wording, presses its
	 * positive button, and idles the main looper with no frames so the work queued by that click
	 * runs before the caller asserts.
	 */
	private static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure you want to quit!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Play.frames(0);
	}

	/**
	 * Builds the row's view fresh from the adapter and reads the drawable resource its icon was
	 * made from, so the check doesn't depend on the list having been laid out.
	 */
	private static int icon(ListView rows, int row) {
		ImageView image = (ImageView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.list);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/**
	 * One drag from cell (0, 0) by 100 units along y, then 30 frames for the move and merge to
	 * finish. After that the game must have started GameWin.
	 */
	private static GameWin win(Game game) {
		Play.drag(0, 0, 0, 100);
		Play.frames(30);
		return Play.open(game, GameWin.class);
	}

	@Test
	public void firstLevelPlaysToAWinAndUnlocksTheNext() {
		Game game = Play.level(1, 0);
		assertEquals("Level 1", text(game, R.id.levelstr));
		assertEquals(board().SHOW, board().itemArrayVector[0][0].state);
		Play.drag(0, 0, 0, 100);
		// The drag alone sets the droplet's target, before any frame has run; the 30 frames then
		// carry it into cell [0][1], which ends up holding 128.
		assertSame(board().itemArrayVector[0][1], board().itemArrayVector[0][0].targetItem);
		Play.frames(30);
		assertEquals(128, board().itemArrayVector[0][1].value);
		GameWin win = Play.open(game, GameWin.class);
		assertEquals("1000", text(win, R.id.scorenum));
		// The score string has one entry per level of the pack. The first now holds this win's
		// 1000 and the second has turned to -1, which the list draws as the next level, while 0
		// stays locked.
		assertEquals("1000;-1;0;0;0;0;0;0",
				game.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("score_pack1", ""));

		// Reopening pack 1 from the game screen shows how the first three rows look after the win.
		ClearGLSurfaceView.initLevel(1);
		ListView rows = (ListView) Play.open(game, LevelList.class).findViewById(R.id.listview);
		assertEquals(R.drawable.list, icon(rows, 0));
		assertEquals(R.drawable.will_next, icon(rows, 1));
		assertEquals(R.drawable.lock, icon(rows, 2));
	}

	@Test
	public void boardWithNoMergeLeftFailsAndRepeatReloadsIt() {
		Welcome welcome = Play.welcome();
		Play.setting(welcome).putString("data_pack1", ONE_MERGE_TO_LOSE).commit();
		Game game = Play.level(welcome, 1, 0);
		// Drags cell (0, 2) by 100 units along x. This is the one merge the seeded board allows,
		// and afterwards no pair can meet, so the static failed flag is set.
		Play.drag(0, 2, 100, 0);
		Play.frames(30);
		assertTrue(ClearGLSurfaceView.failed);
		GameOver over = Play.open(game, GameOver.class);
		assertEquals("GAME FAILED!", text(over, R.id.scoreinfo));
		assertEquals("Repeat", text(over, R.id.next));
		// getGlobalVisibleRect returns true only when the view has some visible area on screen, so
		// these checks prove the text and button are actually shown, not just set.
		assertTrue(over.findViewById(R.id.scoreinfo).getGlobalVisibleRect(new Rect()));
		assertTrue(over.findViewById(R.id.next).getGlobalVisibleRect(new Rect()));
		over.findViewById(R.id.next).performClick();
		assertTrue(over.isFinishing());
		// Repeat finishes GameOver, and one frame then reloads the seeded board, back in its BEGIN
		// state with the 4 in [1][2] restored.
		Play.frames(1);
		assertEquals(board().BEGIN, board().itemArrayVector[0][2].state);
		assertEquals(4, board().itemArrayVector[1][2].value);
	}

	@Test
	public void repeatButtonReloadsAndBackQuits() {
		Game game = Play.level(1, 0);
		Play.drag(0, 0, 0, 100);
		// Repeat is pressed after 5 frames, well short of the 30 the other tests allow for a move,
		// so the reload has to undo a move already begun.
		Play.frames(5);
		game.findViewById(R.id.repeat).performClick();
		Play.frames(1);
		assertEquals(board().BEGIN, board().itemArrayVector[0][0].state);
		assertEquals(64, board().itemArrayVector[0][1].value);
		back(game);
		assertTrue(game.isFinishing());
	}

	@Test
	public void nextLoadsTheNextLevel() {
		Game game = Play.level(1, 0);
		GameWin win = win(game);
		// About one tap in 43 opens the ad link instead; a player taps again.
		for (int i = 0; i < 10 && !win.isFinishing(); i++)
			win.findViewById(R.id.next).performClick();
		assertTrue(win.isFinishing());
		// frames(0) only idles the looper so the level change queued by the click takes effect.
		// levelNum counts from zero, so 1 is the second level, shown as "Level 2".
		Play.frames(0);
		assertEquals(1, board().levelNum);
		assertEquals("Level 2", text(game, R.id.levelstr));
		// The first index of itemArrayVector is the column, so level 2 has two columns.
		assertEquals(2, board().itemArrayVector.length);
	}

	@Test
	public void lastLevelOfAPackHidesNextAndBackQuitsTheGame() {
		Welcome welcome = Play.welcome();
		// Eight copies of the two-64 board, joined by ';', fill the whole pack. The scores mark
		// levels 1 to 7 as done and the eighth as next.
		Play.setting(welcome).putString("data_pack1", String.join(";", java.util.Collections.nCopies(8, TWO_64S)))
				.putString("score_pack1", "900;900;900;900;900;900;900;-1").commit();
		// Row 7 is the last of the pack's eight levels, so the win has no next level to offer.
		Game game = Play.level(welcome, 1, 7);
		GameWin win = win(game);
		assertEquals(View.INVISIBLE, win.findViewById(R.id.next).getVisibility());
		assertEquals("This pack is all completed!", ShadowToast.getTextOfLatestToast());
		// Back on the win screen, once the quit dialog is confirmed, finishes both GameWin and the
		// Game screen behind it.
		back(win);
		assertTrue(win.isFinishing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void challengeWinAddsTheTimeScore() {
		Welcome welcome = Play.welcome();
		Play.setting(welcome).putString("challenge_pack", TWO_64S).putString("data_pack2", TWO_64S)
				.putString("data_pack3", TWO_64S).commit();
		// goToChallenge starts Game from Welcome with no level list in between, so the GL surface
		// is started by hand below.
		ClearGLSurfaceView.goToChallenge();
		Game game = Play.open(welcome, Game.class);
		assertEquals("Score: 0", text(game, R.id.levelstr));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.repeat).getVisibility());
		Play.surface();
		Play.drag(0, 0, 0, 100);
		Play.frames(30);
		// In challenge mode the label shows a running score in place of the level name, and this
		// win adds 1000 to it.
		assertEquals("Score: 1000", text(game, R.id.levelstr));
		Play.open(game, GameOver.class);
	}

	@Test
	public void aSlideStopsAtTheFirstDropletAndFailedSeesOnlyReachablePairs() {
		Welcome welcome = Play.welcome();
		// 4 8 4 / 16 32 2 / 1 64 16, bottom row first: the two 4s are parted by the 8.
		Play.setting(welcome).putString("data_pack1", "60 91 62 125 156 37 10 191 132").commit();
		Play.level(welcome, 1, 0);
		ClearRenderer r = board();
		// The 8 between the two 4s means no pair can meet, so failed() is true from the start. A
		// drag right from (0, 0) leaves that droplet SHOW rather than MOVING.
		assertTrue(r.failed());
		Play.drag(0, 0, 200, 0);
		assertEquals(r.SHOW, r.itemArrayVector[0][0].state);

		// Hiding the 8 directly in the array clears the path. failed() now finds the pair, and the
		// same drag slides the first 4 across the empty cell toward the other 4 at [2][0].
		r.itemArrayVector[1][0].state = r.HIDE;
		assertFalse(r.failed());
		Play.drag(0, 0, 200, 0);
		assertEquals(r.MOVING, r.itemArrayVector[0][0].state);
		assertSame(r.itemArrayVector[2][0], r.itemArrayVector[0][0].targetItem);
	}

	@Test
	public void aDropletOnItsWayCannotBeDraggedAgainAndEachDragScansFromItsStart() {
		Welcome welcome = Play.welcome();
		// 4 4 8 / 4 32 2 / 1 64 16, bottom row first.
		Play.setting(welcome).putString("data_pack1", "60 61 92 65 156 37 10 191 132").commit();
		Play.level(welcome, 1, 0);
		ClearRenderer r = board();
		Play.drag(0, 0, 100, 0);
		// The second drag, along y toward row 1, is ignored because the droplet is already moving,
		// so its target stays the right-hand neighbour.
		Play.drag(0, 0, 0, 100);
		assertSame(r.itemArrayVector[1][0], r.itemArrayVector[0][0].targetItem);
		Play.frames(30);
		// The two 4s have merged into an 8 at [1][0], next to the 8 at [2][0], and [0][0] is now
		// empty.
		assertEquals(8, r.itemArrayVector[1][0].value);

		// Left finds nothing past the emptied cell, then right in the same drag finds the other 8.
		float x = r.widthUnit * 1.5f, y = r.heightUnit / 2;
		Play.touch(MotionEvent.ACTION_DOWN, x, y);
		Play.touch(MotionEvent.ACTION_MOVE, x - 100, y);
		Play.touch(MotionEvent.ACTION_MOVE, x + 100, y);
		Play.touch(MotionEvent.ACTION_UP, x + 100, y);
		// The touch went down in cell (1, 0), and the move right still reaches [2][0] after the
		// failed move left, so the target is found from where the drag began.
		assertSame(r.itemArrayVector[2][0], r.itemArrayVector[1][0].targetItem);
	}

	@Test
	public void aBackgroundBubblePastTheTopComesBackWithoutANewTexture() {
		Play.level(1, 0);
		int made = Play.texturesMade;
		// The bubble is placed 51 units past the screen height, above the top. After one frame it
		// must come back without another glGenTextures call being counted.
		ClearRenderer.flyBubbles.get(0).posY = ClearGLSurfaceView.height + 51;
		Play.frames(1);
		assertEquals(made, Play.texturesMade);
	}

	@Test
	public void scoreIsFullUpTo25SecondsThenFallsWithTime() {
		// The two later values fit 1000 × 25 s divided by the elapsed time, truncated: 25 / 26
		// gives 961 and 25 / 50 gives 500.
		assertEquals("1000", ClearGLSurfaceView.getScore(25999));
		assertEquals("961", ClearGLSurfaceView.getScore(26000));
		assertEquals("500", ClearGLSurfaceView.getScore(50000));
	}
}
