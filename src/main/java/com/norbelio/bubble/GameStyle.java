/*
 * Holds the season style constants and the current style as static state.
 */
package com.norbelio.bubble;

public class GameStyle {
	public static final int SEASON1 = 1;
	public static final int SEASON2 = 2;
	
	public static int mCurrentStyle = SEASON1;
}
