/*
 * Keeps app-wide settings for other code to read: five values loaded from the default shared
 * preferences, plus a dpi value and a redirect flag that other code sets. Registering itself as
 * the listener keeps the five values in step with later preference changes.
 */
package com.minobex.babypop.library;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class BabyPopApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String TAG = BabyPopApplication.class.getSimpleName();
	
	private int mDpi;
	private boolean mRedirect;

	//
	// Preference values 	
	//
	
	private int mCount;
	private boolean mFlash;
	private boolean mVibrate;
	private boolean mEasyTap;
	private boolean mGameMode;
	
	@Override
	public void onCreate() {
		Log.d(TAG,"onCreate");
		super.onCreate();

		// Redirect to the preferences when the application starts
		mRedirect = true;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	prefs.registerOnSharedPreferenceChangeListener(this);
    	loadPreferenceValues(prefs);
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.d(TAG,"onSharedPreferenceChanged");
		// The key is ignored, so any change rereads all five values.
		loadPreferenceValues(sharedPreferences);
	}
	
	private void loadPreferenceValues(SharedPreferences prefs) {
		// The count is stored as a string, so a non-numeric value makes parseInt throw; when
		// unset, "5" yields 5.
		mCount = Integer.parseInt(prefs.getString("prefsCount", "5"));
		mFlash = prefs.getBoolean("prefsFlash", true);
		mVibrate = prefs.getBoolean("prefsVibrate", true);
		mEasyTap = prefs.getBoolean("prefsEasyTap", false);
		mGameMode = prefs.getBoolean("prefsGameMode", false);
	}
	
	
	
	public int getDpi() { 
		int dpi;
		// Out-of-range or never-set values fall back to 160; for example, 320 or the default 0
		// gives 160, while 200 is returned as is.
		if(mDpi >= 120 && mDpi <= 240) {
			dpi = mDpi;
		} else {
			dpi = 160;
		}
		Log.d(TAG,"DPI returned is " + dpi);
		return dpi;
	}
	
	public void setDpi(int dpi) {
		Log.d(TAG,"Dpi set to " + dpi);
		mDpi = dpi;
	}
	
	public boolean redirectToPreference() {
		return mRedirect;
	}

	public void setRedirect(boolean val) {
		mRedirect = val;
	}
	
	public boolean getFlash() {
		return mFlash;
	}
	
	public boolean getVibrate() {
		return mVibrate;
	}

	public boolean getEasyTap() {
		return mEasyTap;
	}

	public int getCount() {
		return mCount;
	}
	
	public boolean getGameMode() {
		return mGameMode;
	}
}
