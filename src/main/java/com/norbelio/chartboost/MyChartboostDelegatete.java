/*
 * Implements ChartboostDelegate for MyChartBoost's session. Every should* question answers true,
 * and each did* callback does nothing except didDismissInterstitial. That method caches the same
 * location again, so an interstitial is ready for that location's next show.
 */
package com.norbelio.chartboost;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * The delegate of MyChartBoost's session. Every interstitial and more-apps request and display
 * may go ahead, and a dismissed interstitial is replaced by a newly cached one.
 */
public class MyChartboostDelegatete implements ChartboostDelegate {

	@Override
	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}
	@Override
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}
	@Override
	public void didCacheInterstitial(String location) {
	}
	@Override
	public void didFailToLoadInterstitial(String location) {
	}
	@Override
	public void didDismissInterstitial(String location) {
		// Reaches the session through the static MyChartBoost.cb, which must already be set when a
		// dismissal arrives.
		MyChartBoost.cb.cacheInterstitial(location);
	}
	@Override
	public void didCloseInterstitial(String location) {
	}
	@Override
	public void didClickInterstitial(String location) {
	}
	@Override
	public void didShowInterstitial(String location) {
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps() {
		return true;
	}
	@Override
	public boolean shouldRequestMoreApps() {
		return true;
	}
	@Override
	public boolean shouldDisplayMoreApps() {
		return true;
	}
	@Override
	public void didFailToLoadMoreApps() {
	}
	@Override
	public void didCacheMoreApps() {
	}
	@Override
	public void didDismissMoreApps() {
	}
	@Override
	public void didCloseMoreApps() {
	}
	@Override
	public void didClickMoreApps() {
	}
	@Override
	public void didShowMoreApps() {
	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession() {
		// Lets interstitials be requested even during the app's first session.
		return true;
	}
}
