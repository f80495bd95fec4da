/*
 * Checks the preferences a fresh Welcome writes. Pack 1's score string opens only its first level.
 * Every one of the eight levels in the three packs and in the challenge pack is a space-separated
 * list of indices into ClearGLSurfaceView.itemType. The token count must match one grid in GRIDS,
 * each token must name a distinct cell inside that grid with a value below 128, and the values
 * must add up to exactly 128.
 */
package org.meldevex.waterdropletfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start: the packs land in the preferences, and every level fills its grid with a total of 128. */
@RunWith(RobolectricTestRunner.class)
public class LevelPacksTest {
	/** Token count to columns and rows, as ClearRenderer.editDataString reads them. */
	private static final int[][] GRIDS = { { 2, 1, 2 }, { 4, 2, 2 }, { 6, 2, 3 }, { 9, 3, 3 }, { 12, 3, 4 },
			{ 16, 4, 4 }, { 20, 4, 5 }, { 30, 5, 6 } };

	@Test
	public void everyLevelNamesEachCellOnceAndAddsUpTo128() {
		SharedPreferences setting = Play.welcome().getSharedPreferences("setting", Context.MODE_PRIVATE);
		assertEquals("-1;0;0;0;0;0;0;0", setting.getString("score_pack1", null));
		for (String key : new String[] { "data_pack1", "data_pack2", "data_pack3", "challenge_pack" }) {
			String[] levels = setting.getString(key, "").split(";");
			assertEquals(key, 8, levels.length);
			for (String level : levels) {
				String[] tokens = level.split(" ");
				int[] grid = null;
				for (int[] g : GRIDS)
					if (g[0] == tokens.length)
						grid = g;
				assertNotNull(level, grid);
				// named is indexed [column][row]. With 6 tokens the grid is 2 columns by 3 rows,
				// so x must be 0 or 1 and y 0 to 2, and a repeated cell fails the check.
				boolean[][] named = new boolean[grid[1]][grid[2]];
				int sum = 0;
				for (String token : tokens) {
					Item item = ClearGLSurfaceView.itemType[Integer.parseInt(token)];
					int x = item.position.getX(), y = item.position.getY();
					assertTrue(level, x < grid[1] && y < grid[2] && !named[x][y] && item.value < 128);
					named[x][y] = true;
					sum += item.value;
				}
				assertEquals(level, 128, sum);
			}
		}
	}
}
