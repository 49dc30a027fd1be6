/*
 * Shows the preference screen plus a play button, keeps the flower-count summary showing the
 * stored value, and starts the game screen when play is clicked. The change listener is registered
 * only between onResume and onPause, so summary updates happen only while the screen is in the
 * foreground.
 */
package com.minobex.babypop.library;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class PrefsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
				View.OnClickListener
{
	private static final String TAG = PrefsActivity.class.getSimpleName();
	
	/**
	 * Keys into the default SharedPreferences; the count key has to match the ListPreference key
	 * in the prefs XML for findPreference to return it.
	 */
	public static final String PREFS_FLOWERCOUNT = "prefsCount";
	public static final String PREFS_TAPEASY = "prefsEasyTap";
	public static final String PREFS_TAPFLASH = "prefsFlash";
	public static final String PREFS_GAMEMODE = "prefsGameMode";
	public static final String PREFS_TAPVIBRATE = "prefsVibrate";
	private ListPreference mCountPref;
	private Button mPlayButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.prefs);
		setContentView(R.layout.preference);
		
		mPlayButton = (Button)findViewById(R.id.buttonPlay);
		mPlayButton.setOnClickListener(this);
		
		// Fills the summary resource's format string with the stored count so the current value
		// shows as soon as the screen opens.
		mCountPref = (ListPreference)getPreferenceScreen().findPreference(PrefsActivity.PREFS_FLOWERCOUNT);
		mCountPref.setSummary(String.format(getString(R.string.prefsCountSummary), mCountPref.getValue()));
	}

	@Override 
	protected void onResume() 
	{ 
		Log.d(TAG, "onResume");
		
		super.onResume(); 
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.registerOnSharedPreferenceChangeListener(this);
	} 
	
	@Override 
	protected void onPause()
	{
		Log.d(TAG, "onPause");
		
		super.onPause(); 
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Pairs with the registration in onResume so no callback arrives while the activity is
		// paused.
		sp.unregisterOnSharedPreferenceChangeListener(this);
	} 
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		Log.d(TAG, "onSharedPreferenceChanged: " + key);
		
		// Only the count preference has a value-dependent summary; changes to other keys are just
		// logged.
		if (key.equals(PREFS_FLOWERCOUNT))
		{
			mCountPref.setSummary(String.format(getString(R.string.prefsCountSummary), mCountPref.getValue()));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clears the application's redirect flag, then opens the game screen by its action,
		// limited to this package, with an extra marking that the launch came from the
		// preferences.
		BabyPopApplication app = (BabyPopApplication)getApplication();								
		app.setRedirect(false);

		Intent intent = new Intent();		
		intent.setAction("com.minobex.babypop.GAMEPAGE");
		intent.setPackage(this.getPackageName());
		intent.putExtra("CalledFromPreference", true);
		startActivity(intent);				
	}
}
