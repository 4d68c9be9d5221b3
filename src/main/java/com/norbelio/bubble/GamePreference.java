/*
 * Wraps a private SharedPreferences file named bubble.xml, with typed getters and setters for
 * three high scores, the sound switch, a saved-history flag and rating state. Each setter writes
 * one key and commits it at once. Getters fall back to 0 or false, except sound, which defaults to
 * on.
 */
package com.norbelio.bubble;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePreference {
	private SharedPreferences preference;
	public static final String HIGH_SCORE_CLASSIC = "high_score";
	public static final String HAS_HISTORY = "has_history";
	public static final String HISTORY = "history";
	public static final String HIGH_SCORE_TIME_LIMIT = "time_limit";
	public static final String HIGH_SCORE_PUSH_COLUMN = "push_column";
	public static final String SOUND_ON = "sound_on";
	
	public GamePreference(Context c) {
		preference = c.getSharedPreferences("bubble.xml", Context.MODE_PRIVATE);
	}
	
	public void setHighScore(int score) {
		putInt(HIGH_SCORE_CLASSIC, score);
	}
	
	public int getHighScore() {
		return preference.getInt(HIGH_SCORE_CLASSIC, 0);
	}
	
	public void setTimeLimitHighScore(int value) {
		putInt(HIGH_SCORE_TIME_LIMIT, value);
	}
	
	public int getTimeLimitHighScore() {
		return preference.getInt(HIGH_SCORE_TIME_LIMIT, 0);
	}
	
	public void setPushColumnHighscore(int value) {
		putInt(HIGH_SCORE_PUSH_COLUMN, value);
	}
	
	public int getPushColumnHighscore() {
		return preference.getInt(HIGH_SCORE_PUSH_COLUMN, 0);
	}
	
	public boolean isSoundOn() {
		return preference.getBoolean(SOUND_ON, true);
	}
	
	public void setSoundOn(boolean value) {
		preference.edit().putBoolean(SOUND_ON, value).commit();
	}
	
	public boolean hasHistory() {
		return preference.getBoolean(HAS_HISTORY, false);
	}
	
	public void setHasHistory(boolean value) {
		preference.edit().putBoolean(HAS_HISTORY, value).commit();
	}
	
	/**
	 * commit writes on the calling thread and returns whether it succeeded; the result is not
	 * checked here.
	 */
	private void putInt(String key, int value) {
		preference.edit().putInt(key, value).commit();
	}

	
	/**
	 * This key and rateday are literals with no matching constant.
	 */
	public void setHaveRate(boolean b) {
		preference.edit().putBoolean("rate1", b).commit();
	}

	public boolean getHaveRate() {
		return preference.getBoolean("rate1", false);
	}

	public void setRateDay(int day) {
		preference.edit().putInt("rateday", day).commit();
	}

	public int getRateDay() {
		return preference.getInt("rateday", 0);
	}
}
