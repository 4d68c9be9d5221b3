/*
 * Checks that LevelManager reads a text form, where each line is a row of eight space-separated
 * cells and a blank line ends a level, and that it reads the built-in season-one table, whose
 * twenty levels all keep their lowest four rows empty.
 */
package com.norbelio.bubble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelManagerTest {
	/**
	 * One 8-by-12 level: the first cells are 0 and 1, top-right is 7, bottom-right is 5, and each
	 * '-' must read back as -1.
	 */
	private static final String FIRST = "0 1 - - - - - 7\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n"
			+ "- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n"
			+ "- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - 5\n";

	@Test
	public void textFormIsReadCellForCellAndSplitAtTheBlankLine() {
		String second = FIRST.replace('7', '3');
		LevelManager levels = new LevelManager((FIRST + "\n" + second).getBytes(), 3);
		assertEquals(2, levels.getLevelCount());
		byte[][] level = levels.getLevel(0);
		// Arrays are indexed column first, so the outer length is the 8 columns and the inner one
		// the 12 rows.
		assertEquals(8, level.length);
		assertEquals(12, level[0].length);
		assertEquals(0, level[0][0]);
		assertEquals(1, level[1][0]);
		assertEquals(-1, level[2][0]);
		assertEquals(7, level[7][0]);
		assertEquals(5, level[7][11]);
		assertEquals(-1, level[6][11]);
		assertEquals(3, levels.getLevel(1)[7][0]);
		// Past the last level counts round from the first.
		assertEquals(1, levels.getLevelIndex());
	}

	@Test
	public void seasonOneHasTwentyLevelsWithTheBottomRowsFree() {
		LevelManager levels = new LevelManager(GameStyle.SEASON1, 0);
		assertEquals(20, LevelManager.season1.length);
		assertEquals(20, levels.getLevelCount());
		for (int i = 0; i < levels.getLevelCount(); i++)
			for (int column = 0; column < 8; column++)
				for (int row = 8; row < 12; row++)
					assertEquals(-1, levels.getLevel(i)[column][row]);
	}
}
