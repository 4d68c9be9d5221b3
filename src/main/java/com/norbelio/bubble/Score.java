/*
 * Keeps a running score and skip counters in the "score_settings" preferences file, each mirrored
 * in a static field. The score is read from storage once and then cached, and addScore changes
 * only that cache until submit or setScore writes it. updateSkipNumber moves the saved skip offset
 * forward through the thresholds in getMaxScore, bumping both skip counters at each threshold
 * crossed.
 */
package com.norbelio.bubble;

import android.content.Context;
import android.content.SharedPreferences;

public class Score{
	
	/**
	 * The value -1 means the score has not been loaded yet, so getScore reads storage only while
	 * it is still -1.
	 */
	private static Integer Score = -1;
	private static Integer SkipNumber = 0;
	private static Integer SkipScore = 0;
	private static Integer AlreadySkipNumber = 0;
	private static final String settingFile = "score_settings";

	/**
	 * Thresholds grow with the number of skips already taken; a count of 6 or more, or a negative
	 * count, gets 1000000.
	 */
	public static int getMaxScore(int askipnumber){
		if(askipnumber==0) return 5000;
		if(askipnumber==1) return 10000;
		if(askipnumber==2) return 50000;		
		if(askipnumber==3) return 200000;	
		if(askipnumber==4) return 300000;	
		if(askipnumber==5) return 500000;	
		return 1000000;
	}
	
	public static void updateSkipNumber(Context context){
		int skip = getSkipScore(context);
		int score = getScore(context);
		int sn = getSkipNumber(context);
		int ask = getAlreadySkipNumber(context);
		// Example: score 16000, skip 0, ask 0. 16000 > 5000 gives skip 5000 and ask 1; 11000 >
		// 10000 gives skip 15000 and ask 2; 1000 is not above 50000, so the loop stops. Each pass
		// commits the values and then reads them back.
		while( (score-skip)>getMaxScore(ask) ){
			skip += getMaxScore(ask);
			sn++;
			ask++;
			setAlreadySkipNumber(context,ask);
			setSkipScore(context, skip);
			setSkipNumber(context, sn);
			skip = getSkipScore(context);
			score = getScore(context);
			sn = getSkipNumber(context);
			ask = getAlreadySkipNumber(context);
		}
	}

	public static int getAlreadySkipNumber(Context context){		
		// Mode 0 is Context.MODE_PRIVATE. Unlike getScore, the skip getters reread storage on
		// every call and overwrite their static field.
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		AlreadySkipNumber = settings.getInt("alreadyskipnumber",0);
		return AlreadySkipNumber;
	}

	public static void setAlreadySkipNumber(Context context, int askipnumber){
		AlreadySkipNumber = askipnumber;
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("alreadyskipnumber", AlreadySkipNumber).commit();
	}

	public static int getSkipNumber(Context context){		
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		SkipNumber = settings.getInt("skipnumber",0);
		return SkipNumber;
	}

	public static void setSkipNumber(Context context, int skipnumber){
		SkipNumber = skipnumber;
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("skipnumber", SkipNumber).commit();
	}

	public static int getSkipScore(Context context){		
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		SkipScore = settings.getInt("skipscore",0);
		return SkipScore;
	}

	public static void setSkipScore(Context context, int skipscore){
		SkipScore = skipscore;
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("skipscore", SkipScore).commit();
	}

	public static int getScore(Context context){
		if (Score==-1){
			SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
			Score = settings.getInt("score",0);
		}
		return Score;
	}
	
	public static void setScore(Context context, int score){
		Score = score;
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("score", Score).commit();
		
	}

	public static void submit(Context context){
		SharedPreferences settings = context.getSharedPreferences(settingFile, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("score", Score).commit();
	}
	
	public static void addScore(Context context, int score){
		// Only the cached score changes; nothing is saved until submit or setScore runs.
		Score += score;
	}
	
}
