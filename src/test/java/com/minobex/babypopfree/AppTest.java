/*
 * Starts the free app from its launcher intent with Phone.follow and checks how its screens join.
 * The first start shows the preferences, and the flower count setting feeds both its summary and
 * the application. Play opens the game page with the CalledFromPreference extra and clears the
 * first-start redirect. The preferences screen carries a banner at the top and a full-screen ad,
 * which is seen only through a debug log line it writes.
 */
package com.minobex.babypopfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.minobex.babypop.library.BabyPopActivity;
import com.minobex.babypop.library.BabyPopApplication;
import com.minobex.babypop.library.PrefsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The free app as its manifest joins it: start, preferences, Play and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	private BabyPopApplication app()
	{
		return (BabyPopApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void startRedirectsToPreferences() throws Exception
	{
		// follow returns the last activity that did not finish in onCreate, which on the first
		// start is the preferences screen.
		assertTrue(Phone.follow(Phone.launcher()).get() instanceof SubPrefsActivity);
		// Showing the preferences alone leaves the redirect set; only Play clears it.
		assertTrue(app().redirectToPreference());
	}

	@Test
	public void countChangeUpdatesSummaryAndApp() throws Exception
	{
		PreferenceActivity prefs = (PreferenceActivity) Phone.follow(Phone.launcher()).get();
		ListPreference count = (ListPreference) prefs.findPreference(PrefsActivity.PREFS_FLOWERCOUNT);
		assertEquals("5 flowers on the screen", count.getSummary().toString());
		assertEquals(5, app().getCount());

		// Setting the value updates both the summary text and the count the application reports.
		count.setValue("8");
		assertEquals("8 flowers on the screen", count.getSummary().toString());
		assertEquals(8, app().getCount());
	}

	@Test
	public void playOpensGamePage() throws Exception
	{
		Activity prefs = Phone.follow(Phone.launcher()).get();
		prefs.findViewById(R.id.buttonPlay).performClick();

		Intent intent = shadowOf(prefs).getNextStartedActivity();
		assertEquals("com.minobex.babypop.GAMEPAGE", intent.getAction());
		assertTrue(intent.getBooleanExtra("CalledFromPreference", false));
		// Play clears the redirect, so the game page's onCreate no longer sends the user back to
		// preferences.
		assertFalse(app().redirectToPreference());
		assertTrue(Phone.follow(intent).get() instanceof BabyPopActivity);
	}

	@Test
	public void bannerOnTopAndFullScreenAdShownOnceLoaded() throws Exception
	{
		ActivityController<? extends Activity> prefs = Phone.follow(Phone.launcher());
		LinearLayout main = (LinearLayout) prefs.get().findViewById(R.id.mainLayout);
		// The banner is the first child of the main layout, so it sits above the rest of the
		// screen.
		assertTrue(main.getChildAt(0) instanceof AdView);
		assertFalse(adShown());

		// The ad requested on the first resume has loaded by the next one
		prefs.pause().resume();
		assertTrue(adShown());
	}

	private static boolean adShown()
	{
		// The full-screen ad counts as shown once it has logged displayRequestedAd under its tag.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclixFullScreenAdView"))
		{
			if(item.msg.equals("displayRequestedAd")) return true;
		}
		return false;
	}
}
