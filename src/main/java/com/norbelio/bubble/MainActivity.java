/*
 * Runs the bubble game screen. It builds a GameView either from the bundled layout or from a level
 * byte array passed in the intent, then lays a paged level selector over it. The selector reads
 * the highest reached level from shared preferences, locks the tiles past it, and starts the
 * chosen level on the game thread. Menu items toggle sound, rush and fullscreen, open a privacy
 * page in a WebView overlay, and spend a stored skip chance through a confirmation dialog.
 * Lifecycle callbacks pause the game, save the current level index, raise the stored maximum, and
 * open and close analytics sessions.
 */
package com.norbelio.bubble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

    private GameView mGameView;
    private GameView.GameThread mGameThread;
    private RelativeLayout mFeatureView;

    /**
     * Starts true, so onCreate enters fullscreen through setFullscreen; the menu flips it and
     * calls setFullscreen again to apply it.
     */
    private boolean fullscreen = true;
    /**
     * Intent action that onNewIntent accepts to reload the screen with custom levels.
     */
    private static final String EDITORACTION = "org.jfedor.frozenbubble.GAME";
    /**
     * True while the game runs levels taken from an intent byte array. It picks the preference key
     * onPause writes to, and it stops onNewIntent from loading custom levels a second time.
     */
    private boolean activityCustomStarted = false;
    
    /**
     * One preferences file holds the season level index, the custom level index and the highest
     * reached index under "maxlevel".
     */
    public static final String PREFS_NAME = "frozenbubble";


    /**
     * The SOUND_ indexes below run from 0 to 8, so an array of this size holds one slot per
     * constant.
     */
    public static final int NUM_SOUNDS = 9;

    public static final int SOUND_WON = 0;
    public static final int SOUND_LOST = 1;
    public static final int SOUND_LAUNCH = 2;
    public static final int SOUND_DESTROY = 3;
    public static final int SOUND_REBOUND = 4;
    public static final int SOUND_STICK = 5;
    public static final int SOUND_HURRY = 6;
    public static final int SOUND_NEWROOT = 7;

    public static final int SOUND_NOH = 8;

    /**
     * Dialog ids for showDialog. onCreateDialog also answers 100 for the level confirmation and
     * 111 for the rate dialog, so a new id must avoid all four values.
     */
    static final int DIALOG_SKIP = 2;
    static final int DIALOG_SKIP_PASSED = 1;

    /**
     * Menu item ids. onPrepareOptionsMenu and onOptionsItemSelected find items by these ids, so
     * each one must differ from the others.
     */
    public static final int MENU_FULLSCREEN_ON = 3;
    public static final int MENU_FULLSCREEN_OFF = 4;
    public static final int MENU_SOUND_ON = 5;
    public static final int MENU_SOUND_OFF = 6;
    public static final int MENU_DONT_RUSH_ME = 7;
    public static final int MENU_RUSH_ME = 8;
    public static final int MENU_ABOUT = 10;
    public static final int MENU_EDITOR = 11;
    public static final int MENU_LEVEL_SKIP = 13;
    public static final int MENU_PRIVACYPOLICY = 14;

    /**
     * Static settings shared by every instance. They are read and written through the synchronized
     * accessors below, so the game thread and the UI thread see one value.
     */
    private static int gameMode;
    private static boolean soundOn = true;
    private static boolean dontRushMe = false;
    
    public static final int START_ACTIVITY_REQUEST_FOR_LEVEL_SELECTER = 10001;
    
    /**
     * Assigned in onCreate to the instance being created.
     */
    public static MainActivity currInstance;
    
    /**
     * Static, so the WebView and its flag are shared by all instances. onKeyDown reads
     * webView_show to decide whether Back closes the privacy page.
     */
    public static WebView mWebView = null;   
    public static boolean webView_show = false;
    
    /**
     * Root view of the privacy-policy overlay. It is cleared when Back hides it.
     */
    public View webview_view = null;
    
    /**
     * Message codes for mHandler and mHandlerRate.
     */
    public static final int SHOW = 1;
    public static final int HIDE = 2;
    /**
     * Created on the UI thread while the activity is built, so a message sent from any thread runs
     * showLevelSelector there. The message code is ignored.
     */
    Handler mStartHandler = new Handler() {
        public void handleMessage(Message msg) {
        	showLevelSelector();
        }
    };
    /**
     * SHOW only logs. Any other value hides the feature view, if there is one, on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what == SHOW)
        	{
                Log.w("MainActivity", "show");
        	} else if (mFeatureView != null) {
        		mFeatureView.setVisibility(View.GONE);
        	}
        }
    };
    
    /**
     * Only SHOW opens the rate check in showRate; every code is logged.
     */
    Handler mHandlerRate = new Handler() {
        public void handleMessage(Message msg) {
        	Log.w("staringlevel-----------", "msg.what:" + msg.what);
        	if(msg.what == SHOW)
        	{
        		showRate();
        	}
        }
    };

    /* Menu handling. */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both halves of each toggle pair are added here, and onPrepareOptionsMenu hides the half
        // that matches the current state. MENU_LEVEL_SELECT is declared further down, which a
        // static final constant allows.
        super.onCreateOptionsMenu(menu);

        menu.add(0, MENU_SOUND_ON, 0, R.string.menu_sound_on);
        menu.add(0, MENU_SOUND_OFF, 0, R.string.menu_sound_off);
        menu.add(0, MENU_DONT_RUSH_ME, 0, R.string.menu_dont_rush_me);
        menu.add(0, MENU_RUSH_ME, 0, R.string.menu_rush_me);
        menu.add(0, MENU_LEVEL_SELECT, 0, R.string.menu_level_select);
        menu.add(0, MENU_LEVEL_SKIP, 0, "Skip Level");
        menu.add(0, MENU_FULLSCREEN_ON, 0, R.string.menu_fullscreen_on);
        menu.add(0, MENU_FULLSCREEN_OFF, 0, R.string.menu_fullscreen_off);
        menu.add(0, MENU_PRIVACYPOLICY, 0, R.string.menu_privacy_policy);
        
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Each pair shows only the item that would change the state. For example, with sound on
        // only "sound off" is visible; rush and fullscreen work the same way.
        menu.findItem(MENU_SOUND_ON).setVisible(!getSoundOn());
        menu.findItem(MENU_SOUND_OFF).setVisible(getSoundOn());
        menu.findItem(MENU_DONT_RUSH_ME).setVisible(!getDontRushMe());
        menu.findItem(MENU_RUSH_ME).setVisible(getDontRushMe());
        menu.findItem(MENU_FULLSCREEN_ON).setVisible(!fullscreen);
        menu.findItem(MENU_FULLSCREEN_OFF).setVisible(fullscreen);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An unknown id reaches default and returns false, so the framework can pass the item to
        // other handlers.
        boolean handled = true;

        switch (item.getItemId()) {
        case MENU_FULLSCREEN_ON:
            this.fullscreen = true;
            FlurryAgent.onEvent("FULLSCREEN_ON");
            setFullscreen();
            break;
        case MENU_FULLSCREEN_OFF:
        	FlurryAgent.onEvent("FULLSCREEN_OFF");
        	this.fullscreen = false;
            setFullscreen();
            break;
        case MENU_SOUND_ON:
            setSoundOn(true);
            FlurryAgent.onEvent("SOUND_ON");
            break;
        case MENU_SOUND_OFF:
            setSoundOn(false);
            FlurryAgent.onEvent("SOUND_OFF");
            break;
        case MENU_DONT_RUSH_ME:
            setDontRushMe(true);
            FlurryAgent.onEvent("DONT_RUSH_ME");
            break;
        case MENU_RUSH_ME:
            setDontRushMe(false);
            FlurryAgent.onEvent("RUSH_ME");
            break;
        case MENU_PRIVACYPOLICY:
        	showPrivacyPolicy();
        	FlurryAgent.onEvent("SHOW_PRIVACY_POLICY");
        	break;
        case MENU_LEVEL_SKIP:
        	// A skip needs a positive stored count. On the highest reached level the confirmation
        	// dialog opens; on an earlier level only a notice is shown. Example: max level 7 and
        	// current 7 gives DIALOG_SKIP; current 4 gives DIALOG_SKIP_PASSED.
        	int skipnumber = Score.getSkipNumber(this.getBaseContext());
        	if(skipnumber>0)
        	{
        		int max_level  = getMaxLevel();
        		if(mGameThread.getCurrentLevelIndex() == max_level)
        			showDialog(DIALOG_SKIP);
        		else
        			showDialog(DIALOG_SKIP_PASSED);
        	}else
        	{
        		Toast.makeText(this, "Sorry no chance yet.\nPlease get more score to earn chance!", Toast.LENGTH_LONG).show();
        	}
        	break;
        case MENU_LEVEL_SELECT:
        	// Posts to the handler rather than calling showLevelSelector directly, so the selector
        	// opens on the UI thread after this callback returns.
        	mStartHandler.sendEmptyMessage(0);
            break;
        default:
            handled = false;
            break;
        }

        // The action bar prepares its menu again only when it is invalidated.
        invalidateOptionsMenu();
        return handled;
    }

    /**
     * Adds one of the two window flags and clears the other, so the window never holds both.
     * requestLayout then makes the game view measure itself again for the new window size.
     */
    private void setFullscreen() {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        mGameView.requestLayout();
    }

    /* Game mode handling. */

    public static synchronized void setMode(int newMode) {
        gameMode = newMode;
    }

    public static synchronized int getMode() {
        return gameMode;
    }

    public static synchronized boolean getSoundOn() {
        return soundOn;
    }

    public static synchronized void setSoundOn(boolean on) {
        soundOn = on;
    }

    public static synchronized boolean getDontRushMe() {
        return dontRushMe;
    }

    public static synchronized void setDontRushMe(boolean dontRush) {
        dontRushMe = dontRush;
    }

    /**
     * Total level count, taken from the length of LevelManager.season1. It bounds the pages and
     * tiles of the selector.
     */
    public static final int LEVEL_COUNT = LevelManager.season1.length;
    /**
     * Values for setMode and getMode.
     */
    public static final int GAME_NORMAL = 0;
    public static final int GAME_COLORBLIND = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currInstance = this;

        
        // The "style" extra picks the season. getInt gives 0 for a missing key, and any value
        // other than SEASON2 falls back to SEASON1.
        Bundle bundle = getIntent().getExtras();
        int style = GameStyle.SEASON1;
        if(bundle!=null)
        {
        	style = bundle.getInt("style");
        }
        
        if(style == GameStyle.SEASON2)
        {
        	GameStyle.mCurrentStyle = GameStyle.SEASON2;
        }
        else
        {
        	GameStyle.mCurrentStyle = GameStyle.SEASON1;
        }

        // The hardware volume keys then adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();

        // A "levels" extra switches to custom-level mode. The GameView is built from that byte
        // array and fills the whole content view, with no feature view.
        if (intent != null && intent.getExtras() != null &&
            intent.getExtras().containsKey("levels")) {
            // Starts from the saved custom index unless the intent gives "startingLevel". The
            // value -2 is the default for a missing extra and keeps the saved index. Example:
            // saved 4 and no extra starts at 4; an extra of 0 starts at 0.
            int startingLevel = getSharedPreferences(PREFS_NAME, 0).getInt("levelCustom", 0);
            int startingLevelIntent = intent.getIntExtra("startingLevel", -2);

            if (startingLevelIntent != -2) {
                startingLevel = startingLevelIntent;
            }

            activityCustomStarted = true;

            mGameView = new GameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
            setContentView(mGameView);
        } else {
            activityCustomStarted = false;

            // mFeatureView is assigned only in this branch. In custom-level mode it stays null, and
            // the feature view calls do nothing.
            setContentView(R.layout.main);

            mGameView = (GameView) findViewById(R.id.game);
            mFeatureView = (RelativeLayout) findViewById(R.id.featureview);
            mFeatureView.setVisibility(View.GONE);
        }

        // The thread is taken after the view exists in either branch; restoreState, the menus and
        // the dialogs all use it.
        mGameThread = mGameView.getThread();

        // A bundle exists only when the system recreates the activity. It holds the state that
        // onSaveInstanceState had the thread save.
        if (savedInstanceState != null) {
            mGameThread.restoreState(savedInstanceState);
        }

        mGameView.requestFocus();

        setFullscreen();

        

        // The nine bitmaps are decoded with dithering. Before each decode, any bitmap that field
        // still holds and has not recycled is recycled first.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = true;
        if(bubble_1 != null && bubble_1.isRecycled() == false)
        {
        	bubble_1.recycle();
        	bubble_1 = null;
        }
        bubble_1 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_1, opts);
        
        if(bubble_2 != null && bubble_2.isRecycled() == false)
        {
        	bubble_2.recycle();
        	bubble_2 = null;
        }
        bubble_2 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_2, opts);
        
        if(bubble_3 != null && bubble_3.isRecycled() == false)
        {
        	bubble_3.recycle();
        	bubble_3 = null;
        }
        bubble_3 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_3, opts);
        
        if(bubble_4 != null && bubble_4.isRecycled() == false)
        {
        	bubble_4.recycle();
        	bubble_4 = null;
        }
        bubble_4 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_4, opts);
        if(bubble_5 != null && bubble_5.isRecycled() == false)
        {
        	bubble_5.recycle();
        	bubble_5 = null;
        }
        bubble_5 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_5, opts);
        
        if(bubble_6 != null && bubble_6.isRecycled() == false)
        {
        	bubble_6.recycle();
        	bubble_6 = null;
        }
        bubble_6 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_6, opts);
        
        if(bubble_7 != null && bubble_7.isRecycled() == false)
        {
        	bubble_7.recycle();
        	bubble_7 = null;
        }
        bubble_7 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_7, opts);
        
        if(bubble_8 != null && bubble_8.isRecycled() == false)
        {
        	bubble_8.recycle();
        	bubble_8 = null;
        }
        bubble_8 = BitmapFactory.decodeResource(getResources(),R.drawable.bubble_8, opts);
        
        
        if(background2 != null && background2.isRecycled() == false)
        {
        	background2.recycle();
        	background2 = null;
        }
        background2 = BitmapFactory.decodeResource(getResources(),R.drawable.bg_s, opts);
        
        
        // Runs in both modes, so the selector overlay covers the game at start.
        showLevelSelector();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The Flurry session spans onStart to onStop. The Umeng agent is paired in onResume and
        // onPause instead.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	MobclickAgent.onResume(this);
    	
    	// Refreshes the stored skip count each time the screen comes back, so the skip menu reads
    	// a current count.
    	Score.updateSkipNumber(this.getBaseContext());
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        
        // Pauses the game thread first, then stores the level the player is on.
        mGameView.getThread().pause();

        Intent intent = getIntent();

        // Custom mode writes "levelCustom". Otherwise the key depends on the season: "level" for
        // SEASON1 and "level-acarde" for the other. commit writes synchronously, so the value is
        // stored before this callback returns.
        if (intent != null && activityCustomStarted) {
            SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sp.edit();
            
            editor.putInt("levelCustom", mGameThread.getCurrentLevelIndex());
            editor.commit();
        } else {
        	SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = sp.edit();
            if(GameStyle.mCurrentStyle == GameStyle.SEASON1)
            	editor.putInt("level", mGameThread.getCurrentLevelIndex());
            else
            	editor.putInt("level-acarde", mGameThread.getCurrentLevelIndex());
            
            editor.commit();
        }
        
        // Raises the stored maximum from the same current index.
        updateMaxLevel();
    }
    
    /**
     * Only raises "maxlevel". Stored 5 and current 7 writes 7; current 3 leaves 5 and writes
     * nothing. One key serves both seasons and custom mode.
     */
    public void updateMaxLevel(){
    	int currentLevel = mGameThread.getCurrentLevelIndex();   	
    	SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
    	SharedPreferences.Editor editor = sp.edit();
    	int max_level = sp.getInt("maxlevel" , 0);
    	
    	if(currentLevel > max_level){
    		editor.putInt("maxlevel", currentLevel);
        	editor.commit();
    	}
    }
    
    /**
     * Returns 0 before the first save, which leaves only the first selector tile unlocked.
     */
    public int getMaxLevel(){
    	SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
    	return sp.getInt("maxlevel", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cleanUp runs only if onCreate built a view; both references are dropped afterwards.
        if ( mGameView != null ) {
            mGameView.cleanUp();
        }

        mGameView = null;
        mGameThread = null;
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);

        // Game state goes into the same bundle that onCreate later passes to restoreState.
        mGameThread.saveState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles only the editor action, and only once; after the first custom load,
        // activityCustomStarted blocks later ones.
        if (intent != null && EDITORACTION.equals(intent.getAction())) {
            if (!activityCustomStarted) {
                activityCustomStarted = true;
                int startingLevel = getSharedPreferences(PREFS_NAME, 0).getInt("levelCustom", 0);
                // Same -2 sentinel as in onCreate: a missing extra keeps the saved custom index.
                int startingLevelIntent = intent.getIntExtra("startingLevel", -2);

                if (startingLevelIntent != -2) {
                    startingLevel = startingLevelIntent;
                }

                mGameView = new GameView(this, intent.getExtras().getByteArray("levels"), startingLevel);
                // setContentView replaces everything added through addContentView, so the selector
                // overlay is gone. It is hidden and its reference dropped, so the next
                // showLevelSelector inflates and adds a fresh one.
                setContentView(mGameView);
                hideShowLevelSelector();
                mLevelSelector = null;
                mGameThread = mGameView.getThread();
                // The new view comes with its own thread, which starts a new game rather than
                // restoring state.
                mGameThread.newGame();
                mGameView.requestFocus();
                setFullscreen();
            }
        }
    }
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
    
    /**
     * Can be called from any thread, because the visibility change is posted to the UI thread. In
     * custom mode the view is null and nothing happens.
     */
    public void showFeatureView(){
    	runOnUiThread(new Runnable() {
    		public void run() {
    			if (mFeatureView != null)
    				mFeatureView.setVisibility(View.VISIBLE);
    		}
    	});
    }
    
    public void hideFeatureView(){
    	// Goes through mHandler, which hides the feature view on the UI thread.
    	mHandler.sendEmptyMessage(HIDE);
    }
    
    /**
     * Kept so that onPrepareDialog can find the rate buttons inside this dialog's layout.
     */
    Dialog ratedialog;
    protected Dialog onCreateDialog(int id) {
    	// Managed dialogs are built once per id and then reused by showDialog. Text or listeners
    	// that must change between showings are therefore set in onPrepareDialog.
    	if (id == 111) {
    		ratedialog = new Dialog(this, R.style.CustomDialog);
    		ratedialog.setContentView(R.layout.ratedialog);		
    		Log.w("staringlevel --------", "onCreateDialog");
    		return ratedialog;
    	}
    	// Shown when a skip is asked for below the highest reached level; OK only closes it.
    	if(id == DIALOG_SKIP_PASSED)
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("No need to use chance!\nFinish it like before or choose another level.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int id) {
        	    	dialog.cancel();
        	    }
        	});       
            AlertDialog dialog = builder.create();

        	return dialog;
    	}
    	if(id == DIALOG_SKIP)
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to use one chance to skip this level?\nYou would earn less chances at more difficulty levels behind.\nMaybe it's precious then.");
            // Yes logs the level and the count before use, stores the count less one, hides the
            // feature view and moves to the next level. The count is read again here instead of
            // reusing the menu's check.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int id) {
        	    	int skipnumber = Score.getSkipNumber(MainActivity.this.getBaseContext());
        	    	
        	    	Map<String, String> params = new HashMap<String, String>();
        	    	params.put("level", String.valueOf(mGameThread.getCurrentLevelIndex()));
        	    	params.put("skipnumber", String.valueOf(skipnumber));
        	    	FlurryAgent.onEvent("LEVEL_SKIP", params);
        	    	
        	    	skipnumber --;
        	    	Score.setSkipNumber(MainActivity.this.getBaseContext() , skipnumber);

        	    	hideFeatureView();
            	    mGameThread.nextGame();
        	    }
        	});       
                   
            // No only closes the dialog; the count is unchanged.
            builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int id) {
        	    	dialog.cancel();
        	    }
        	});  
        	return builder.create();
    	}
    	else if(id == 100){
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You Selected Level " +(mConfirmLevel + 1));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int id) {
        	    	Map<String, String> params = new HashMap<String, String>();
        	    	params.put("level", String.valueOf(mConfirmLevel));
        	    	FlurryAgent.onEvent("LEVEL_SELECT", params);
        	    	
        	    	// Same steps as chooseLevel: hide the selector and the feature view, then
        	    	// start the level.
        	    	hideShowLevelSelector();
        	    	hideFeatureView();
            	    mGameThread.startGame(mConfirmLevel);

        	    }
        	});       
                   
            builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int id) {
        	    	dialog.cancel();
        	    }
        	});        
        	return builder.create();
    	}else{
    		// Any other id goes to the default, which returns null.
    		return super.onCreateDialog(id);
    	}
    }
    
    /**
     * Starts the level in mConfirmLevel without a dialog; the selector tiles call this directly.
     * The analytics event gets the 0-based index.
     */
    public void chooseLevel()
    {
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("level", String.valueOf(mConfirmLevel));
    	FlurryAgent.onEvent("LEVEL_SELECT", params);
    	
    	hideShowLevelSelector();
    	hideFeatureView();
	    mGameThread.startGame(mConfirmLevel);
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {	
    	// For 100, the cached dialog's message is rewritten with the level chosen since the dialog
    	// was built.
    	if(id == 100){
    		((AlertDialog)dialog).setMessage("You Selected Level " + (mConfirmLevel+1));
    	}else if(id == 111 ){
    		Log.w("staringlevel --------", "onPrepareDialog");
    		// Listeners are set again on each showing, and each new one replaces the old.
    		Button ratebtn = (Button) ratedialog.findViewById(R.id.btn_rate);
    		ratebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks already run on the UI thread, where runOnUiThread runs the Runnable
					// at once. The store page is therefore requested before the dialog is
					// dismissed.
					runOnUiThread(new Runnable(){
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// A market URI for this app's own package name, opened with
							// ACTION_VIEW.
							String referrer = "market://details?id=" + getPackageName();
							intent.setData(Uri.parse(referrer));
							try
							{
								startActivity(intent);
								// The rated flag is set only when startActivity returns. If no
								// activity takes the intent, it throws, a toast is shown, and the
								// flag stays clear.
								GamePreference prefer = new GamePreference(MainActivity.this);
								prefer.setHaveRate(true);
								FlurryAgent.logEvent("RateInGame-----------------------------");
							}
							catch(Exception e)
							{
								Toast toast = Toast.makeText(MainActivity.this.getBaseContext(), "Market Not Work", Toast.LENGTH_LONG);
								toast.show();
							}
						
						}
					});
					ratedialog.dismiss();
					FlurryAgent.logEvent("BubbleCrush ------------------ ratebtn ");
				}
			});
    		// Later only closes the dialog. Nothing is stored, so showRate may offer the dialog
    		// again on another day.
    		Button laterbtn = (Button) ratedialog.findViewById(R.id.btn_later);
    		laterbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("BubbleCrush ------------------ later ");
					ratedialog.dismiss();
				}
			});
    		
    	}
    	
    }
    
    /**
     * Created on the first showLevelSelector and kept afterwards; it supplies the level data drawn
     * on unlocked tiles.
     */
    LevelManager mLevelManager; 
    

    /**
     * True while the selector is showing. Only then does onKeyDown let Back through to the default
     * handling.
     */
    boolean mShowLevelSelector = false;
    /**
     * Decoded from resources in onCreate and held for the life of the activity.
     */
    public Bitmap bubble_1 = null;
    public Bitmap bubble_2 = null;
    public Bitmap bubble_3 = null;
    public Bitmap bubble_4 = null;
    public Bitmap bubble_5 = null;
    public Bitmap bubble_6 = null;
    public Bitmap bubble_7 = null;
    public Bitmap bubble_8 = null;
    public Bitmap background2 = null;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// With the selector hidden, Back is consumed: it closes an open privacy page, or else
    	// brings the selector back. With the selector showing, the default handling runs.
    	if (keyCode == KeyEvent.KEYCODE_BACK  && !mShowLevelSelector)
    	{
    		if(webView_show)
    		{
    			if(webview_view != null)
    			{
    				webview_view.setVisibility(View.GONE);
    				webview_view = null;
    			}
    			webView_show = false;
    		}else
    		{
    			showLevelSelector();
    		}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Used by onCreateOptionsMenu and onOptionsItemSelected above; a static final constant may be
     * declared after them.
     */
    public final static int MENU_LEVEL_SELECT = 12;
    public void showPrivacyPolicy(){
    	try
    	{

    		// Full-size params put the page over the whole content area.
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT); 
    		
    		webview_view = LayoutInflater.from(this).inflate(R.layout.feature_webview, null);
    		mWebView = (WebView) webview_view.findViewById(R.id.webview);
    		
    		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired, and goes to the
    		// network only when no copy exists.
    		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    		mWebView.loadUrl("http://www.publisher.example/privacypolicy.htm");
    		
    		webview_view.setVisibility(View.VISIBLE);
    		// Added on top of the current content rather than replacing it, so the game and the
    		// selector stay underneath. Back hides this view again.
    		MainActivity.this.addContentView(webview_view, params);
    		
    		// Set only after every step succeeded. If anything throws, the flag stays false and
    		// Back opens the selector instead.
    		webView_show = true;       
    	}catch(Exception e)
    	{
    	}
    }
    
    /**
     * The sixteen tiles of one selector page: l1 shows index mIndex and l16 shows mIndex + 15.
     */
    LevelSelector l1 = null;
    LevelSelector l2 = null;
    LevelSelector l3 = null;
    LevelSelector l4 = null;
    LevelSelector l5 = null;
    LevelSelector l6 = null;
    LevelSelector l7 = null;
    LevelSelector l8 = null;
    LevelSelector l9 = null;
    LevelSelector l10 = null;
    LevelSelector l11  = null;
    LevelSelector l12 = null;
    LevelSelector l13 = null;
    LevelSelector l14 = null;
    LevelSelector l15 = null;
    LevelSelector l16 = null;
    /**
     * Selector overlay, inflated once and then shown and hidden. onNewIntent nulls it after
     * setContentView has removed it.
     */
    RelativeLayout mLevelSelector = null;
    TextView mLevelDes = null;
    public void showLevelSelector(){
    	if(mLevelSelector == null)
    	{
    		// The first call inflates the layout and adds it over the content at full size.
    		mLevelSelector = (RelativeLayout)getLayoutInflater().inflate(R.layout.level_selector, null);
	        addContentView(mLevelSelector, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	}
    	
    	if(mLevelManager == null)
    	{
    		// Always built with SEASON1 and 0, whatever the current style.
    		mLevelManager = new LevelManager(GameStyle.SEASON1 , 0);
    	}
    	
    		// Tile and arrow views are looked up on every call, so they belong to the overlay now
    		// attached.
    		l1 = (LevelSelector)mLevelSelector.findViewById(R.id.l1);
	        l2 = (LevelSelector)mLevelSelector.findViewById(R.id.l2);
	        l3 = (LevelSelector)mLevelSelector.findViewById(R.id.l3);
	        l4 = (LevelSelector)mLevelSelector.findViewById(R.id.l4);
	        l5 = (LevelSelector)mLevelSelector.findViewById(R.id.l5);
	        l6 = (LevelSelector)mLevelSelector.findViewById(R.id.l6);
	        l7 = (LevelSelector)mLevelSelector.findViewById(R.id.l7);
	        l8 = (LevelSelector)mLevelSelector.findViewById(R.id.l8);
	        l9 = (LevelSelector)mLevelSelector.findViewById(R.id.l9);
	        l10 = (LevelSelector)mLevelSelector.findViewById(R.id.l10);
	        l11  = (LevelSelector)mLevelSelector.findViewById(R.id.l11);
	        l12 = (LevelSelector)mLevelSelector.findViewById(R.id.l12);
	        l13 = (LevelSelector)mLevelSelector.findViewById(R.id.l13);
	        l14 = (LevelSelector)mLevelSelector.findViewById(R.id.l14);
	        l15 = (LevelSelector)mLevelSelector.findViewById(R.id.l15);
	        l16 = (LevelSelector)mLevelSelector.findViewById(R.id.l16);
	        mLeftButton = (Button) mLevelSelector.findViewById(R.id.left_button);
	        mRightButton = (Button) mLevelSelector.findViewById(R.id.right_button);
    	if(mLevelSelector != null)
    		mLevelSelector.setVisibility(View.VISIBLE);
    	// Every call goes back to the first page.
    	setoffset(0);
    	mShowLevelSelector = true;
    }
    
    public void hideShowLevelSelector()
    {
    	// The flag is cleared even when there is no overlay, so Back returns to the game's own
    	// handling.
    	mShowLevelSelector = false;
    	if(mLevelSelector != null)
    		mLevelSelector.setVisibility(View.GONE);
    }
    
    Button mLeftButton = null;
    Button mRightButton = null;
    /**
     * mIndex is the 0-based level index of the page's first tile; mConfirmLevel is the index that
     * a tile click chose.
     */
    int mIndex = 0;
    int mConfirmLevel = 0;
    public void setoffset(final int offset)
    {
		// Page offset times 16. Offset 1 gives mIndex 16, so the tiles show indexes 16 to 31.
		mIndex = offset*16;
    	
    	// The left arrow is disabled on the first page; on any other page it steps one page back.
    	if(offset == 0  )
    	{
    		mLeftButton.setEnabled(false);
    	}else
    	{
    		mLeftButton.setEnabled(true);
    		mLeftButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					setoffset(offset - 1);
				}
			});
    		
    	}
    	// The right button is disabled once this page reaches the last level. With 40 levels,
    	// page 2 starts at 32 and 32 + 16 >= 40, so there is no page 3. A disabled button may keep
    	// its old listener, but it gets no clicks.
    	if( (mIndex + 16)  >= LEVEL_COUNT )
    	{
    		mRightButton.setEnabled(false);
    	}else
    	{
    		mRightButton.setEnabled(true);
    		mRightButton.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
					setoffset(offset + 1);
				}
			});
    	}

    	// The highest reached index decides which tiles are unlocked.
    	SharedPreferences sp = getBaseContext().getSharedPreferences(MainActivity.PREFS_NAME, 0);
    	int startingLevel = sp.getInt("maxlevel", 0);
    	
    	// A stored 254 is rewritten as 255 and saved before the tiles are built.
    	if(startingLevel == 254 )
    	{
    		startingLevel = 255;
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putInt("maxlevel", startingLevel);
    		editor.commit();
    	}
    	
    	// Every tile follows the same three cases at its own offset. Past LEVEL_COUNT it gets -1
    	// and no listener. Past the highest reached index it gets -2 and no listener. Otherwise it
    	// gets the level data and a click listener. Clearing the listener first stops a tile from
    	// keeping one from an earlier page. Example: mIndex 16 and maxlevel 18 make l1 to l3
    	// (indexes 16 to 18) playable and lock l4 onward.
    	l1.setOnClickListener(null);
    	if(mIndex + 0 >= LEVEL_COUNT)
    		l1.setLevel(mIndex + 0 , -1);
    	else if(mIndex + 0 > startingLevel)
    		l1.setLevel(mIndex + 0 , -2);
    	else
    	{
    		l1.setLevel(mIndex + 0 , mLevelManager.getLevel(mIndex+0));
    		l1.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				// The listener reads mIndex when clicked. Each page change runs setoffset
    				// again, so mIndex still equals this page's start.
    				mConfirmLevel = mIndex + 0;
    				chooseLevel();
				}
			});
    	}
        	
    	l2.setOnClickListener(null);
    	if(mIndex + 1 >= LEVEL_COUNT)
    		l2.setLevel(mIndex + 1, -1);
    	else if(mIndex + 1 > startingLevel)
    		l2.setLevel(mIndex + 1, -2);
    	else
    	{
    		l2.setLevel(mIndex + 1, mLevelManager.getLevel(mIndex+1));
    		l2.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 1;
    				chooseLevel();
				}
			});
    	}
    	
    	l3.setOnClickListener(null);
    	if(mIndex + 2 >= LEVEL_COUNT)
    		l3.setLevel(mIndex + 2, -1);
    	else if(mIndex + 2 > startingLevel)
    		l3.setLevel(mIndex + 2 , -2);
    	else
    	{
    		l3.setLevel(mIndex + 2, mLevelManager.getLevel(mIndex+2));
    		l3.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 2;
    				chooseLevel();
				}
			});
    	}
        	
    	l4.setOnClickListener(null);
    	if(mIndex + 3 >= LEVEL_COUNT)
    		l4.setLevel(mIndex + 3, -1);
    	else if(mIndex + 3 > startingLevel)
    		l4.setLevel(mIndex + 3, -2);
    	else
    	{
    		l4.setLevel(mIndex + 3, mLevelManager.getLevel(mIndex+3));
    		l4.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 3;
    				chooseLevel();
				}
			});
    	}
        	
    	l5.setOnClickListener(null);
    	if(mIndex + 4 >= LEVEL_COUNT)
    		l5.setLevel(mIndex + 4, -1);
    	else if(mIndex + 4 > startingLevel)
    		l5.setLevel(mIndex + 4, -2);
    	else
    	{
    		l5.setLevel(mIndex + 4, mLevelManager.getLevel(mIndex+4));
    		l5.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 4;
    				chooseLevel();
				}
			});
    	}
        
    	l6.setOnClickListener(null);
    	if(mIndex + 5 >= LEVEL_COUNT)
    		l6.setLevel(mIndex + 5, -1);
    	else if(mIndex + 5 > startingLevel)
    		l6.setLevel(mIndex + 5, -2);
    	else
    	{
    		l6.setLevel(mIndex + 5, mLevelManager.getLevel(mIndex+5));
    		l6.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 5;
    				chooseLevel();
				}
			});
    	}
        
    	l7.setOnClickListener(null);
    	if(mIndex + 6 >= LEVEL_COUNT)
    		l7.setLevel(mIndex + 6, -1);
    	else if(mIndex + 6 > startingLevel)
    		l7.setLevel(mIndex + 6, -2);
    	else
    	{
    		l7.setLevel(mIndex + 6, mLevelManager.getLevel(mIndex+6));
    		l7.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 6;
    				chooseLevel();
				}
			});
    	}
        
    	l8.setOnClickListener(null);
    	if(mIndex + 7 >= LEVEL_COUNT)
    		l8.setLevel(mIndex + 7, -1);
    	else if(mIndex + 7 > startingLevel)
    		l8.setLevel(mIndex + 7, -2);
    	else
    	{
    		l8.setLevel(mIndex + 7, mLevelManager.getLevel(mIndex+7));
    		l8.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 7;
    				chooseLevel();
				}
			});
    	}
        
    	l9.setOnClickListener(null);
    	if(mIndex + 8 >= LEVEL_COUNT)
    		l9.setLevel(mIndex + 8, -1);
    	else if(mIndex + 8 > startingLevel)
    		l9.setLevel(mIndex + 8, -2);
    	else
    	{
    		l9.setLevel(mIndex + 8, mLevelManager.getLevel(mIndex+8));
    		l9.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 8;
    				chooseLevel();
				}
			});
    	}
        
    	l10.setOnClickListener(null);
    	if(mIndex + 9 >= LEVEL_COUNT)
    		l10.setLevel(mIndex + 9, -1);
    	else if(mIndex + 9> startingLevel)
    		l10.setLevel(mIndex + 9, -2);
    	else
    	{
    		l10.setLevel(mIndex + 9, mLevelManager.getLevel(mIndex+9));
    		l10.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 9;
    				chooseLevel();
				}
			});
    	}
    	
    	l11.setOnClickListener(null);
    	if(mIndex + 10 >= LEVEL_COUNT)
    		l11.setLevel(mIndex + 10, -1);
    	else if(mIndex + 10 > startingLevel)
    		l11.setLevel(mIndex + 10 , -2);
    	else
    	{
    		l11.setLevel(mIndex + 10, mLevelManager.getLevel(mIndex+10));
    		l11.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 10;
    				chooseLevel();
				}
			});
    	}
    	l12.setOnClickListener(null);
    	if(mIndex + 11 >= LEVEL_COUNT)
    		l12.setLevel(mIndex + 11, -1);
    	else if(mIndex + 11 > startingLevel)
    		l12.setLevel(mIndex + 11 , -2);
    	else
    	{
    		l12.setLevel(mIndex + 11, mLevelManager.getLevel(mIndex+11));
    		l12.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 11;
    				chooseLevel();
				}
			});
    	}
    	l13.setOnClickListener(null);
    	if(mIndex + 12 >= LEVEL_COUNT)
    		l13.setLevel(mIndex + 12, -1);
    	else if(mIndex + 12 > startingLevel)
    		l13.setLevel(mIndex + 12 , -2);
    	else
    	{
    		l13.setLevel(mIndex + 12, mLevelManager.getLevel(mIndex+12));
    		l13.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 12;
    				chooseLevel();
				}
			});
    	}
    	
    	l14.setOnClickListener(null);
    	if(mIndex + 13 >= LEVEL_COUNT)
    		l14.setLevel(mIndex + 13, -1);
    	else if(mIndex + 13 > startingLevel)
    		l14.setLevel(mIndex + 13 , -2);
    	else
    	{
    		l14.setLevel(mIndex + 13, mLevelManager.getLevel(mIndex+13));
    		l14.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 13;
    				chooseLevel();
				}
			});
    	}
    	
    	l15.setOnClickListener(null);
    	if(mIndex + 14 >= LEVEL_COUNT)
    		l15.setLevel(mIndex + 14, -1);
    	else if(mIndex + 14 > startingLevel)
    		l15.setLevel(mIndex + 14 , -2);
    	else
    	{
    		l15.setLevel(mIndex + 14, mLevelManager.getLevel(mIndex+14));
    		l15.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 14;
    				chooseLevel();
				}
			});
    	}
    	
    	l16.setOnClickListener(null);
    	if(mIndex + 15 >= LEVEL_COUNT)
    		l16.setLevel(mIndex + 15, -1);
    	else if(mIndex + 15 > startingLevel)
    		l16.setLevel(mIndex + 15 , -2);
    	else
    	{
    		l16.setLevel(mIndex + 15, mLevelManager.getLevel(mIndex+15));
    		l16.setOnClickListener(new OnClickListener() {
    			@Override
				public void onClick(View v) {
    				mConfirmLevel = mIndex + 15;
    				chooseLevel();
				}
			});
    	}
    	
    	// Redraws every tile with its new level.
    	l1.invalidate();
    	l2.invalidate();
    	l3.invalidate();
    	l4.invalidate();
    	l5.invalidate();
    	l6.invalidate();
    	l7.invalidate();
    	l8.invalidate();
    	l9.invalidate();
    	l10.invalidate();
    	l11.invalidate();
    	l12.invalidate();
    	l13.invalidate();
    	l14.invalidate();
    	l15.invalidate();
    	l16.invalidate();
    	
    	// The label shows 1-based bounds: mIndex 0 gives "Level: 1 - 16", and mIndex 16 gives
    	// "Level: 17 - 32".
    	mLevelDes = (TextView) findViewById(R.id.level);
    	mLevelDes.setText("Level: " + (mIndex+1) + " - " + (mIndex + 16));
    }
    
   /**
    * Offers the rate dialog only while the player has not rated, and at most once per day-of-month
    * value. Calendar.DATE is the day of the month, so a stored 12 blocks the dialog on any 12th.
    */
   public void showRate()
    {
    	Calendar now = Calendar.getInstance();
		GamePreference prefer = new GamePreference(this);
		int day = now.get(Calendar.DATE);
    	if(!(prefer.getHaveRate()) && (prefer.getRateDay() != day))
		{
    		// The day is stored before showDialog, so a second call on the same day does nothing.
    		prefer.setRateDay(day);
    		showDialog(111);
		} 
    }
}
