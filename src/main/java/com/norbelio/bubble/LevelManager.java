/*
 * Parses the level text once, at construction, into an array of grids that getLevel hands out
 * without copying. It also keeps the current index, which GameView reads and moves on, always
 * wrapped into range. The season constructor joins the season1 entries with blank lines, so they
 * go through the same parser as the editor's text.
 */
package com.norbelio.bubble;

import java.util.ArrayList;

/**
 * Holds the levels that are played and the index of the current one. A level is 12 lines of 8
 * cells separated by spaces, a cell "-" (empty) or a digit 0-7 (bubble_1 to bubble_8); several
 * levels are separated by one blank line. getLevel gives a level as [8 columns][12 rows], -1 for
 * an empty cell.
 */
public class LevelManager {
	/** Season 1, one level an entry; the only season that has levels of its own. */
	public static final String[] season1 = {
		"0 0 1 1 2 2 0 0\n0 1 1 2 2 0 0 1\n0 0 1 1 2 2 0 0\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"1 1 2 2 0 0 1 1\n1 2 2 0 0 1 1 2\n1 - 2 - 0 - 1 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"2 2 0 0 1 1 2 2\n2 0 0 1 1 2 2 0\n2 2 0 0 1 1 2 2\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"3 3 0 0 1 1 2 2\n3 0 0 1 1 2 2 3\n2 - 3 - 0 - 1 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"0 0 1 1 2 2 3 3\n0 1 1 2 2 3 3 0\n3 3 0 0 1 1 2 2\n3 0 0 1 1 2 2 3\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"1 1 2 2 3 3 0 0\n1 2 2 3 3 0 0 1\n0 0 1 1 2 2 3 3\n0 - 1 - 2 - 3 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"1 1 2 2 3 3 4 4\n1 2 2 3 3 4 4 0\n4 4 0 0 1 1 2 2\n4 0 0 1 1 2 2 3\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"2 2 3 3 4 4 0 0\n2 3 3 4 4 0 0 1\n0 0 1 1 2 2 3 3\n0 - 1 - 2 - 3 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"3 3 4 4 0 0 1 1\n3 4 4 0 0 1 1 2\n1 1 2 2 3 3 4 4\n1 2 2 3 3 4 4 0\n4 4 0 0 1 1 2 2\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"3 3 4 4 5 5 0 0\n3 4 4 5 5 0 0 1\n0 0 1 1 2 2 3 3\n0 1 1 2 2 3 3 4\n3 - 4 - 5 - 0 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"4 4 5 5 0 0 1 1\n4 5 5 0 0 1 1 2\n1 1 2 2 3 3 4 4\n1 2 2 3 3 4 4 5\n4 4 5 5 0 0 1 1\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"5 5 0 0 1 1 2 2\n5 0 0 1 1 2 2 3\n2 2 3 3 4 4 5 5\n2 3 3 4 4 5 5 0\n5 - 0 - 1 - 2 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"5 5 6 6 0 0 1 1\n5 6 6 0 0 1 1 2\n1 1 2 2 3 3 4 4\n1 2 2 3 3 4 4 5\n4 4 5 5 6 6 0 0\n4 5 5 6 6 0 0 1\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"6 6 0 0 1 1 2 2\n6 0 0 1 1 2 2 3\n2 2 3 3 4 4 5 5\n2 3 3 4 4 5 5 6\n5 5 6 6 0 0 1 1\n5 - 6 - 0 - 1 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"0 0 1 1 2 2 3 3\n0 1 1 2 2 3 3 4\n3 3 4 4 5 5 6 6\n3 4 4 5 5 6 6 0\n6 6 0 0 1 1 2 2\n6 0 0 1 1 2 2 3\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"7 7 0 0 1 1 2 2\n7 0 0 1 1 2 2 3\n2 2 3 3 4 4 5 5\n2 3 3 4 4 5 5 6\n5 5 6 6 7 7 0 0\n5 - 6 - 7 - 0 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"0 0 1 1 2 2 3 3\n0 1 1 2 2 3 3 4\n3 3 4 4 5 5 6 6\n3 4 4 5 5 6 6 7\n6 6 7 7 0 0 1 1\n6 7 7 0 0 1 1 2\n1 1 2 2 3 3 4 4\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"1 1 2 2 3 3 4 4\n1 2 2 3 3 4 4 5\n4 4 5 5 6 6 7 7\n4 5 5 6 6 7 7 0\n7 7 0 0 1 1 2 2\n7 0 0 1 1 2 2 3\n2 - 3 - 4 - 5 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"2 2 3 3 4 4 5 5\n2 3 3 4 4 5 5 6\n5 5 6 6 7 7 0 0\n5 6 6 7 7 0 0 1\n0 0 1 1 2 2 3 3\n0 1 1 2 2 3 3 4\n3 3 4 4 5 5 6 6\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
		"3 3 4 4 5 5 6 6\n3 4 4 5 5 6 6 7\n6 6 7 7 0 0 1 1\n6 7 7 0 0 1 1 2\n1 1 2 2 3 3 4 4\n1 2 2 3 3 4 4 5\n4 - 5 - 6 - 7 -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -\n- - - - - - - -",
	};

	/**
	 * Indexed [level][column][row], -1 for an empty cell.
	 */
	private byte[][][] mLevels;
	private int mCurrentLevel;

	/**
	 * The season argument is not read, so this always loads season1.
	 */
	public LevelManager(int season, int startLevel) {
		StringBuilder text = new StringBuilder();
		for (String level : season1)
			text.append(level).append("\n\n");
		mLevels = parse(text.toString());
		// A stored index past the end wraps round: with 5 levels, 7 starts level 2.
		setLevelIndex(startLevel);
	}

	/** The level editor's levels, in the text form. */
	public LevelManager(byte[] levels, int startLevel) {
		// new String decodes the bytes with the platform's default charset.
		mLevels = parse(new String(levels));
		setLevelIndex(startLevel);
	}

	static byte[][][] parse(String text) {
		ArrayList<byte[][]> levels = new ArrayList<byte[][]>();
		// trim drops blank lines at either end. Blocks are split at any blank line, including one
		// that holds only spaces, and with either \n or \r\n endings.
		for (String block : text.trim().split("\\r?\\n\\s*\\r?\\n")) {
			// Only the first 12 lines and their first 8 cells are read. A block with fewer lines
			// or cells throws ArrayIndexOutOfBoundsException, and a cell that is neither "-" nor a
			// number in byte range throws NumberFormatException.
			String[] lines = block.split("\\r?\\n");
			byte[][] level = new byte[8][12];
			for (int row = 0; row < 12; row++) {
				// Splitting on runs of spaces after trim keeps extra spacing from shifting cells.
				String[] cells = lines[row].trim().split(" +");
				for (int column = 0; column < 8; column++)
					level[column][row] = cells[column].equals("-") ? -1 : Byte.parseByte(cells[column]);
			}
			levels.add(level);
		}
		return levels.toArray(new byte[0][][]);
	}

	public byte[][] getLevel(int index) {
		// Returns the stored array itself. GameView copies it into its own grid.
		return mLevels[index];
	}

	public int getLevelCount() {
		return mLevels.length;
	}

	public int getLevelIndex() {
		return mCurrentLevel;
	}

	/** An index past the last level counts round from the first. */
	public void setLevelIndex(int index) {
		// Wraps with %: with 5 levels, 5 becomes 0 and 6 becomes 1.
		mCurrentLevel = index % mLevels.length;
	}
}
