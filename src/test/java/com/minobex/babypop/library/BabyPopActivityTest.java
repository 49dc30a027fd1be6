/*
 * Drives the game page under Robolectric the way a user would. open reaches the page from the
 * launcher, either directly or through Play on the preferences screen. It then gives the
 * PopSurfaceView a 320 by 480 bitmap surface and steps frames so that flowers get drawn. Helpers
 * read private state by reflection, and flower() finds a target by scanning the drawn pixels for
 * colour. Touches go through the view, where the activity's touch listener receives them, and keys
 * go to the activity as down and up pairs.
 */
package com.minobex.babypop.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minobex.babypopfree.Phone;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The game page with a display surface, as the phone gives it one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyPopActivityTest
{
	private ActivityController<? extends Activity> mController;
	private BabyPopActivity mPage;
	private PopSurfaceView mView;
	/**
	 * Null until open runs, which stopSurface checks; a test may swap in a fresh surface.
	 */
	private Phone.Surface mSurface;

	/**
	 * Opens the game page from the launcher once the preferences have been passed, or with Play on
	 * the preferences screen, and gives it a surface.
	 */
	private void open(boolean fromPreference) throws Exception
	{
		// Lets MediaPlayer.create play the round music that roundScoresPopsUntilTimeIsUp starts.
		Phone.registerMedia();
		if(fromPreference)
		{
			// The first launch lands on the preferences screen, whose Play click starts the intent
			// followed next to reach the game page.
			Activity prefs = Phone.follow(Phone.launcher()).get();
			prefs.findViewById(R.id.buttonPlay).performClick();
			mController = Phone.follow(shadowOf(prefs).getNextStartedActivity());
		}
		else
		{
			((BabyPopApplication) RuntimeEnvironment.getApplication()).setRedirect(false);
			// With the redirect off, onCreate does not send the launcher on to preferences and
			// finish, so the game page itself is shown.
			mController = Phone.follow(Phone.launcher());
		}
		mPage = (BabyPopActivity) mController.get();
		mView = (PopSurfaceView) mPage.findViewById(R.id.popsurfaceview);
		mSurface = new Phone.Surface(mView, 320, 480);
		// frames(500) steps 16 ms at a time for t = 0, 16, ..., 496, so 32 frames are drawn before
		// a test looks at the bitmap.
		mSurface.frames(500);
	}

	@After
	public void stopSurface()
	{
		// Tells the view its surface is gone, as Android does when the page leaves the screen.
		if(mSurface != null) mView.surfaceDestroyed(mSurface);
	}

	private static void setPreference(String key, boolean value)
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
	}

	private static Object field(Object object, String name) throws Exception
	{
		// Climbs from the object's class through its superclasses until one declares the field, so
		// inherited fields are found too.
		for(Class<?> c = object.getClass(); ; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(object);
			}
			catch(NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
	}

	private int flowerCount() throws Exception
	{
		// The flower list is three private steps deep: the view's drawing thread, that thread's
		// field, then the field's object list.
		return ((List<?>) field(field(field(mView, "mThread"), "mField"), "mObjectList")).size();
	}

	private String displayText(int line) throws Exception
	{
		// line is 1 or 2, matching the two texts the page passes to setDisplayText.
		return (String) field(field(mView, "mThread"), "mDisplayText" + line);
	}

	private int pops() throws Exception
	{
		// Counts the pop sound plays recorded by the SoundPool shadow; onTouch plays it once for
		// each touch that popped something.
		return shadowOf((SoundPool) field(mPage, "mSoundPool")).getResourcePlaybacks(R.raw.pop1).size();
	}

	/** A point well inside a drawn flower: it and the points 5 px around it are in colour. */
	private int[] flower()
	{
		Bitmap b = mSurface.bitmap;
		// The grid stays 5 px from each border so that the neighbours at ±5 px stay inside the
		// bitmap; on 320 px, x runs 5, 10, ..., 310.
		for(int y = 5; y < b.getHeight() - 5; y += 5)
		{
			for(int x = 5; x < b.getWidth() - 5; x += 5)
			{
				boolean inside = true;
				// d % 3 - 1 and d / 3 - 1 each give -1, 0 or 1, so d = 0 checks (x-5, y-5), d = 4
				// the point itself and d = 8 (x+5, y+5).
				for(int d = 0; d < 9; d++) inside &= coloured(b.getPixel(x + (d % 3 - 1) * 5, y + (d / 3 - 1) * 5));
				if(inside) return new int[] {x, y};
			}
		}
		return null;
	}

	private static boolean coloured(int c)
	{
		int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
		// A pixel counts as colour when its channels spread by more than 20, so black, white and
		// grey never count; (200, 40, 40) spreads 160 and does.
		return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 20;
	}

	private void touch(int action, int[] point)
	{
		// Dispatching through the view lets the activity's OnTouchListener handle the event just
		// as a real touch would.
		mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
	}

	private void key(int keyCode)
	{
		mPage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		mPage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void flowersAppearOnTheSurface() throws Exception
	{
		open(false);
		assertNotNull(flower());
		// Five is the flower count that the preferences give by default.
		assertEquals(5, flowerCount());
	}

	@Test
	public void touchPopsFlowerWithSoundAndVibration() throws Exception
	{
		open(false);
		Vibrator vibrator = (Vibrator) mPage.getSystemService(Activity.VIBRATOR_SERVICE);
		touch(MotionEvent.ACTION_DOWN, flower());
		assertEquals(1, pops());
		assertTrue(shadowOf(vibrator).isVibrating());

		// Once it has shrunk away a new flower takes its place
		mSurface.frames(400);
		// 400 ms outlasts the 50 ms vibration and gives the popped flower time to shrink and be
		// replaced.
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(5, flowerCount());

		setPreference(PrefsActivity.PREFS_TAPVIBRATE, false);
		touch(MotionEvent.ACTION_DOWN, flower());
		assertEquals(2, pops());
		assertFalse(shadowOf(vibrator).isVibrating());

		// A touch on a new surface before its first frame pops nothing
		mSurface = new Phone.Surface(mView, 320, 480);
		touch(MotionEvent.ACTION_DOWN, new int[] {160, 240});
		assertEquals(2, pops());
	}

	@Test
	public void slidePopsOnlyWithEasyTap() throws Exception
	{
		open(false);
		touch(MotionEvent.ACTION_DOWN, flower());
		mSurface.frames(400);
		// Without easy tap, onTouch ignores ACTION_MOVE, so sliding over a flower adds no pop.
		touch(MotionEvent.ACTION_MOVE, flower());
		assertEquals(1, pops());

		setPreference(PrefsActivity.PREFS_TAPEASY, true);
		touch(MotionEvent.ACTION_MOVE, flower());
		assertEquals(2, pops());
	}

	@Test
	public void backMustBePressedTwice() throws Exception
	{
		open(false);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(mPage.getString(R.string.toast_pressbacktwice), ShadowToast.getTextOfLatestToast());
		assertFalse(mPage.isFinishing());

		// A second press comes too late after a while
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		// Five seconds is past KEY_TWICE_TIME of 2000 ms, so this press counts as a new first
		// press and only shows the toast again.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(mPage.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(mPage.isFinishing());
	}

	@Test
	public void menuMustBePressedTwiceAndOpensPreferences() throws Exception
	{
		open(false);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(mPage.getString(R.string.toast_pressmenutwice), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mPage).getOptionsMenu());

		key(KeyEvent.KEYCODE_MENU);
		Menu menu = shadowOf(mPage).getOptionsMenu();
		assertEquals(1, menu.size());
		assertEquals(mPage.getString(R.string.menuConfig), menu.getItem(0).getTitle().toString());
		// Opened from the launcher, the page has no CalledFromPreference extra, so the item starts
		// preferences before finishing.
		mPage.onOptionsItemSelected(menu.getItem(0));
		assertTrue(mPage.isFinishing());
		assertEquals("com.minobex.babypop.PREFERENCES", shadowOf(mPage).getNextStartedActivity().getAction());
	}

	@Test
	public void menuGoesBackToPreferencesThatOpenedThePage() throws Exception
	{
		open(true);
		key(KeyEvent.KEYCODE_MENU);
		key(KeyEvent.KEYCODE_MENU);
		mPage.onOptionsItemSelected(shadowOf(mPage).getOptionsMenu().getItem(0));
		assertTrue(mPage.isFinishing());
		// Play set the CalledFromPreference extra, so the item only finishes the page and starts
		// nothing.
		assertNull(shadowOf(mPage).getNextStartedActivity());
	}

	@Test
	public void roundScoresPopsUntilTimeIsUp() throws Exception
	{
		// Set before open so the first onResume already shows the console.
		setPreference(PrefsActivity.PREFS_GAMEMODE, true);
		open(false);
		Button start = (Button) mPage.findViewById(R.id.startButton);
		TextView score = (TextView) mPage.findViewById(R.id.scoreText);
		ProgressBar timer = (ProgressBar) mPage.findViewById(R.id.timerBar);
		assertEquals(View.VISIBLE, mPage.findViewById(R.id.gameconsole).getVisibility());
		assertEquals(mPage.getString(R.string.gameStart), displayText(1));
		assertEquals(mPage.getString(R.string.buttonStart), start.getText().toString());

		start.performClick();
		assertEquals("", displayText(1));
		assertEquals(timer.getMax(), timer.getProgress());
		// Read now, because stopRound at the end of the round sets this field to null.
		MediaPlayer music = (MediaPlayer) field(mPage, "mMusic");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());

		touch(MotionEvent.ACTION_DOWN, flower());
		// Lets the first popped flower be replaced so that flower() finds another to pop.
		mSurface.frames(400);
		touch(MotionEvent.ACTION_DOWN, flower());
		assertEquals("2", score.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertTrue(timer.getProgress() < timer.getMax() && timer.getProgress() > 0);

		// 40 s in all is past the 30 s round, so onFinish runs: stopRound releases the music,
		// whose shadow then reports END, and the display shows game over with the score.
		shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(mPage.getString(R.string.gameOver), displayText(1));
		assertEquals("2", displayText(2));
		assertEquals(mPage.getString(R.string.buttonRestart), start.getText().toString());

		// Pops outside a round score nothing
		mSurface.frames(400);
		touch(MotionEvent.ACTION_DOWN, flower());
		// With no round timer running, onTouch still plays the sound (the third play) but leaves
		// the score at 2.
		assertEquals(3, pops());
		assertEquals("2", score.getText().toString());
	}

	@Test
	public void consoleFollowsGameModeOnResume() throws Exception
	{
		open(false);
		assertEquals(View.GONE, mPage.findViewById(R.id.gameconsole).getVisibility());

		setPreference(PrefsActivity.PREFS_GAMEMODE, true);
		// pause then resume reruns onResume, which reads game mode again.
		mController.pause().resume();
		assertEquals(View.VISIBLE, mPage.findViewById(R.id.gameconsole).getVisibility());
	}
}
