/*
 * Runs the launcher screen: it inflates the main layout, hides the mode buttons and title, and
 * lays a hidden quit dialog over the content. In onCreate it starts a Chartboost session and
 * registers a delegate that approves every interstitial and more-apps request. The start, stop,
 * destroy and back events are passed on to that same instance. On the first onResume it posts a
 * delayed message; five seconds later the handler hides the loading view and reveals the buttons,
 * each wired to launch a game activity or show more apps. The isStarting flag links onCreate to
 * onResume, and quitDialogLayoutLoaded links the back key to the dialog's No button.
 */
package com.norbelio.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class FrozenBubble extends Activity {
	/**
	 * Message code that mHandler acts on to end the loading phase; any other message value is
	 * ignored by handleMessage.
	 */
	private static final int WHAT_DISMISS_LOADING_VIEW = 1;
	private static final int WHAT_SHOW_FEATURE_SCREEN = 2;
	
	/**
	 * Set in onCreate and cleared by the first onResume, so the delayed dismissal is posted once
	 * per activity instance rather than on every resume.
	 */
	private boolean isStarting;
	private RelativeLayout quitDialogLayout;
	/**
	 * True while the quit dialog is shown; deactiveQuitDialogView hides the layout only when this
	 * is set.
	 */
	private boolean quitDialogLayoutLoaded = false;
    /**
     * Shared Chartboost instance obtained in onCreate; every lifecycle method below calls into it,
     * so they depend on onCreate having run first.
     */
    private Chartboost cb;

	/**
	 * Created on the thread that builds the activity, so dismissLoadingView runs on the UI thread
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if (msg.what == WHAT_DISMISS_LOADING_VIEW) {
        		dismissLoadingView();
        	}
        };
   };

   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.main_activity);
       // initUI and initQuitLayout look up views in main_activity, so setContentView must come
       // before them.
       initUI();
       initQuitLayout();
       isStarting = true;
       cb = Chartboost.sharedChartboost();
       String appId = "YOUR_CHARTBOOST_APP_ID";
       String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
       
       // Registers this activity and the delegate before the session starts; startSession,
       // showInterstitial and cacheMoreApps all rely on this call having been made.
       cb.onCreate(this, 
       		appId,
       		appSignature,
                       chartBoostDelegate);
       
       cb.startSession(); 
       // Requests an interstitial straight away; the delegate approves both the request and the
       // display.
       cb.showInterstitial();
       cb.cacheMoreApps();
       Log.w(" Frozen-----------------", "onCreate");
   }
   
   @Override
   protected void onStart() {
       super.onStart();
       cb.onStart(this);
       Log.w(" Frozen-----------------", "onStart");
   }
   @Override
   protected void onStop() {
       super.onStop();
       cb.onStop(this);
       Log.w(" Frozen-----------------", "onStop");
   }
   @Override
   protected void onDestroy() {
       super.onDestroy();
       cb.onDestroy(this);
       Log.w(" Frozen-----------------", "onDestory");
   }
   
   @Override
   public void onBackPressed() {
     // If an interstitial is on screen, close it. Otherwise show the quit dialog.
     if (cb.onBackPressed())
         return;
     else
    	 activeQuitDialogView(); 
   }

   // Chartboost Vars
   private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

       // Chartboost interstitial delegate methods
       @Override
       public boolean shouldDisplayInterstitial(String location) {
           // Each should-callback in this delegate returns true, so no location or request is
           // turned down.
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
    	   // Caches the same location again after the user dismisses an interstitial, so the next
    	   // one is already loaded.
    	   cb.cacheInterstitial(location);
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

       // Chartboost more apps delegate methods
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
           // Allows interstitials even during the app's first session.
           return true;
       }
   };


   
   /**
    * Inflates the quit dialog and adds it over the main content at full-parent size; it starts
    * INVISIBLE and is shown only when the back key reaches activeQuitDialogView.
    */
   private void initQuitLayout() {
		quitDialogLayout = (RelativeLayout) ((LayoutInflater) getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quitdialog, null);
		addContentView(quitDialogLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		                RelativeLayout.LayoutParams.FILL_PARENT));
		quitDialogLayout.setBackgroundColor(0xff80d7e5);
		quitDialogLayout.setVisibility(View.INVISIBLE);
	
		View btn_quit_no = quitDialogLayout.findViewById(R.id.btn_quit_no);
		btn_quit_no.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v,
                            MotionEvent event) {
			        	// Only ACTION_UP acts, so a cancelled press does nothing; returning true
			        	// consumes every event, so the view keeps receiving the gesture up to its
			        	// up event.
			        	switch (event.getAction()) {
			        	case MotionEvent.ACTION_DOWN:
			        		break;
			        	case MotionEvent.ACTION_OUTSIDE:
			        		break;
			        	case MotionEvent.ACTION_MOVE:
			        		break;
			        	case MotionEvent.ACTION_UP:
			        		deactiveQuitDialogView();
			        		break;
			        	}
					return true;
					}
		});
		View btn_quit_yes = quitDialogLayout.findViewById(R.id.btn_quit_yes);
		btn_quit_yes.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v,
                            MotionEvent event) {
			        	switch (event.getAction()) {
			        	case MotionEvent.ACTION_DOWN:
			        		break;
			        	case MotionEvent.ACTION_OUTSIDE:
			        		break;
			        	case MotionEvent.ACTION_MOVE:
			        		break;
			        	case MotionEvent.ACTION_UP:
			        		// Finishing the activity runs onStop and onDestroy, which also pass
			        		// the event on to Chartboost.
			        		finish();
			        		break;
			        	}
					return true;
					}
		});
		View btn_quit_more = quitDialogLayout.findViewById(R.id.btn_quit_moregame);
		btn_quit_more.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v,
                            MotionEvent event) {
			        	switch (event.getAction()) {
			        	case MotionEvent.ACTION_DOWN:
			        		break;
			        	case MotionEvent.ACTION_OUTSIDE:
			        		break;
			        	case MotionEvent.ACTION_MOVE:
			        		break;
			        	case MotionEvent.ACTION_UP:
			        		// Opens the same more-apps page as the gamecenter button.
			        		cb.showMoreApps();
			        		break;
			        	}
					return true;
					}
		});
	}


   /**
    * Hides the dialog with GONE and clears the flag; when the dialog is not showing it does
    * nothing, so a second No tap has no effect.
    */
   private void deactiveQuitDialogView() {
		if (quitDialogLayoutLoaded && quitDialogLayout != null) {
		        quitDialogLayout.setVisibility(View.GONE);
		        quitDialogLayoutLoaded = false;
		}
	}
	private void activeQuitDialogView() {
		// Shows the dialog whatever its current state; onBackPressed calls it only when Chartboost
		// did not consume the key.
		quitDialogLayout.setVisibility(View.VISIBLE);
		quitDialogLayoutLoaded  = true;
	}
	

	/**
	 * Hides the three mode buttons and the title until dismissLoadingView reveals them; no click
	 * listeners are set until then.
	 */
	private void initUI() {
		View v = findViewById(R.id.episode1);
		v.setVisibility(View.INVISIBLE);
		
		v = findViewById(R.id.arcade);
		v.setVisibility(View.INVISIBLE);

		v = findViewById(R.id.gamecenter);
		v.setVisibility(View.INVISIBLE);
		
		v = findViewById(R.id.title_view);
		v.setVisibility(View.INVISIBLE);
	}
	
   /**
    * Hides the loading view if it is visible, then shows each button and the title and sets its
    * click action; mHandler calls this once, five seconds after the first resume.
    */
   private void dismissLoadingView() {
   	View v = this.findViewById(R.id.loading_view);
   	if (v != null && v.getVisibility() == View.VISIBLE)
   		v.setVisibility(View.GONE);
   	
		v = findViewById(R.id.episode1);
		v.setVisibility(View.VISIBLE);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.norbelio.bubble", "com.norbelio.bubble.MainActivity");
				Bundle begBundle = new Bundle();
				// Tells MainActivity to use the first season's style.
				begBundle.putInt("style", GameStyle.SEASON1);
				intent.putExtras(begBundle);
				startActivityForResult(intent, 100);
			}
		});
		
		v = findViewById(R.id.arcade);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.norbelio.bubble", "com.norbelio.bubble.ShootBubbleActivity");
				startActivityForResult(intent, 101);
			}
		});
		
		v = findViewById(R.id.title_view);
		v.setVisibility(View.VISIBLE);
		
		v = findViewById(R.id.gamecenter);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.showMoreApps();
			}
		});
   }
   

   @Override
   protected void onResume() {
   	super.onResume();
   	if (isStarting) {
   		isStarting = false;
   		// The 5000 ms delay keeps the loading view up for five seconds after the first resume, and
   		// then mHandler calls dismissLoadingView.
   		mHandler.sendEmptyMessageDelayed(WHAT_DISMISS_LOADING_VIEW, 5000);
   	}
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
   	super.onConfigurationChanged(newConfig);
   }
   
   /**
    * Opens this app's store page through a market: URI; if no activity can handle it,
    * startActivity throws and a long toast is shown instead.
    */
   private void _internalDirectToMarket() {
       Intent intent = new Intent(Intent.ACTION_VIEW);
       String referrer = "market://details?id="+getPackageName();
       intent.setData(Uri.parse(referrer));
       try {
           startActivity(intent);
       }catch(Exception e) {
           Toast toast = Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG);
           toast.show();
       }
   }

}
