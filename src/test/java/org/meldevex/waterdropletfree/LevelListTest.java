/*
 * Opens pack 1's level list from Welcome, as the gallery would, and checks its eight rows. Each
 * row shows its level number, counting from one, and an icon chosen from the saved score string,
 * where -1 marks the next level and 0 a locked one. Tapping an open row finishes the list and
 * starts Game at that level, counting from zero. Tapping a locked row only shows a toast and
 * starts nothing, and the close button finishes the list.
 */
package org.meldevex.waterdropletfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A pack's level list, its icons, its locked rows and the way into a level. */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
	@Test
	public void firstStartListsTheFirstLevelAsCurrentAndOpensIt() {
		Welcome welcome = Play.welcome();
		ClearGLSurfaceView.initLevel(1);
		LevelList list = Play.open(welcome, LevelList.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		assertEquals(8, rows.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			ImageView icon = (ImageView) row.findViewById(R.id.list);
			assertEquals(i == 0 ? R.drawable.will_next : R.drawable.lock, shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.info)).getText().toString());
		}
		Play.tapRow(list, 0);
		assertTrue(list.isFinishing());
		Play.open(list, Game.class);
		assertEquals(0, ClearGLSurfaceView.mRenderer.levelNum);
	}

	@Test
	public void aLockedRowNamesTheLevelToCompleteAndStays() {
		Welcome welcome = Play.welcome();
		// A score of 1000 for level 1 and -1 for level 2 leaves levels 3 to 8 locked. Row 3 is
		// level 4, yet the toast names level 2, the next level still to complete.
		Play.setting(welcome).putString("score_pack1", "1000;-1;0;0;0;0;0;0").commit();
		ClearGLSurfaceView.initLevel(1);
		LevelList list = Play.open(welcome, LevelList.class);
		Play.tapRow(list, 3);
		assertEquals("Please complete level 2 to continue!", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		assertNull(shadowOf(list).getNextStartedActivity());
		list.findViewById(R.id.close).performClick();
		assertTrue(list.isFinishing());
	}
}
