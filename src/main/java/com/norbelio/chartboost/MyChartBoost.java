/*
 * Keeps one shared Chartboost instance in a static field and wraps it in static methods, so an
 * activity can set it up, show ads and forward lifecycle and back-press events. initCB must run
 * first, because every other method calls through that field.
 */
package com.norbelio.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class MyChartBoost {
	public static Chartboost cb;
	
	public static void initCB(Activity activity)
	{
		// Repeated setup clears the old instance's cache and drops it before fetching the shared
		// one again.
		if(cb !=null)
		{
		    
			cb.clearCache();
			cb = null;
		}
		
		MyChartboostDelegatete  chartBoostDelegate = new MyChartboostDelegatete();
		
		 //CHARTBOOST appID দরকার 
		cb = Chartboost.sharedChartboost();
		String appID = "YOUR_CHARTBOOST_APP_ID" ;   //Replace this with your App Id
		String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";   //Replace this with your App Signature
		
		cb.onCreate(activity, appID, appSignature, chartBoostDelegate);	
		cb.startSession();
		
		// Caching at setup lets showInterstitial and showMoreApp display ads that are already
		// loaded.
		cb.cacheInterstitial();	
		cb.cacheMoreApps();		

	}
	
	public static void showInterstitial(){
		cb.showInterstitial();
	}
	
	public static void showMoreApp(){
		cb.showMoreApps();
	}
	
	
	public static void onStart(Activity activity)
	{
		cb.onStart(activity);
	}
	
	public static void onDestroy(Activity activity)
	{
		cb.onDestroy(activity);
	}
	
	public static void onStop(Activity activity)
	{
		cb.onStop(activity);
	}
	
	public static boolean onBackPressed()
	{
		// Returns the SDK's result so the caller's back handling can use it.
		return cb.onBackPressed();
	}

}
