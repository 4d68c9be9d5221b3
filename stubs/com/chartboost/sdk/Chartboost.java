/*
 * Stand-in for the Chartboost ad SDK, which is not served here. It shows no ad: every call does
 * nothing, and onBackPressed() answers false because no ad is ever on screen.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static Chartboost sharedChartboost;

	public static Chartboost sharedChartboost() {
		if (sharedChartboost == null)
			sharedChartboost = new Chartboost();
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public boolean onBackPressed() {
		return false;
	}

	public void startSession() {
	}

	public void cacheInterstitial() {
	}

	public void cacheInterstitial(String location) {
	}

	public void showInterstitial() {
	}

	public void cacheMoreApps() {
	}

	public void showMoreApps() {
	}

	public void clearCache() {
	}
}
