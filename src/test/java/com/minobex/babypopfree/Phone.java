package com.minobex.babypopfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.babypop.library.PopSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app with Robolectric playing the phone: the launcher intent, each activity that the
 * app asks for, a display surface for the game page, the clock moved on frame by frame, and a
 * press on Play. Each screen reached is written to target/ as a PNG and described on the console.
 * Run it with: mvn -q test -Dtest=Phone
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone
{
	public static final int FRAME_TIME = 16;

	/**
	 * The display's part for a PopSurfaceView: each frame draws into one bitmap, and the surface's
	 * thread gets a canvas only when the phone has moved the clock on for a new frame.
	 */
	public static class Surface implements SurfaceHolder
	{
		public final Bitmap bitmap;
		private final Semaphore mFrames = new Semaphore(0);
		private final Semaphore mPosted = new Semaphore(0);

		public Surface(PopSurfaceView view, int width, int height)
		{
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			view.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
		}

		/** Moves the clock on by one frame and waits until the surface's thread has drawn it. */
		public void frame() throws InterruptedException
		{
			shadowOf(Looper.getMainLooper()).idleFor(FRAME_TIME, TimeUnit.MILLISECONDS);
			mFrames.release();
			if(!mPosted.tryAcquire(10, TimeUnit.SECONDS)) throw new IllegalStateException("no frame drawn");
		}

		public void frames(long millis) throws InterruptedException
		{
			for(long t = 0; t < millis; t += FRAME_TIME) frame();
		}

		@Override
		public Canvas lockCanvas()
		{
			try
			{
				// No canvas lets the thread see that it has been stopped
				return mFrames.tryAcquire(10, TimeUnit.MILLISECONDS) ? new Canvas(bitmap) : null;
			}
			catch(InterruptedException e)
			{
				return null;
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override
		public void unlockCanvasAndPost(Canvas canvas) { mPosted.release(); }
		@Override
		public void addCallback(Callback callback) {}
		@Override
		public void removeCallback(Callback callback) {}
		@Override
		public boolean isCreating() { return false; }
		@Override
		public void setType(int type) {}
		@Override
		public void setFixedSize(int width, int height) {}
		@Override
		public void setSizeFromLayout() {}
		@Override
		public void setFormat(int format) {}
		@Override
		public void setKeepScreenOn(boolean screenOn) {}
		@Override
		public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		@Override
		public android.view.Surface getSurface() { return null; }
	}

	/** Media info for each sound, so that MediaPlayer can play the app's raw files. */
	public static void registerMedia()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/**
	 * Starts the activity that an intent resolves to, as Android would, then each one that it asks
	 * for in turn, and returns the last one that stayed.
	 */
	public static ActivityController<? extends Activity> follow(Intent intent) throws ClassNotFoundException
	{
		ActivityController<? extends Activity> shown = null;
		while(intent != null)
		{
			String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
			// An activity that finishes in onCreate is never started or resumed
			if(!controller.get().isFinishing())
			{
				shown = controller.start().postCreate(null).resume().visible();
			}
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return shown;
	}

	public static Intent launcher()
	{
		String name = RuntimeEnvironment.getApplication().getPackageName();
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name);
	}

	@Test
	public void start() throws Exception
	{
		registerMedia();
		Activity prefs = follow(launcher()).get();
		show(prefs, "preferences");

		prefs.findViewById(R.id.buttonPlay).performClick();
		Activity page = follow(shadowOf(prefs).getNextStartedActivity()).get();
		PopSurfaceView view = (PopSurfaceView) page.findViewById(R.id.popsurfaceview);
		Surface surface = new Surface(view, view.getWidth(), view.getHeight());
		surface.frames(1000);
		save(surface.bitmap, "gamepage");
		int coloured = 0;
		for(int y = 0; y < surface.bitmap.getHeight(); y++)
			for(int x = 0; x < surface.bitmap.getWidth(); x++)
				if((surface.bitmap.getPixel(x, y) & 0xffffff) != 0) coloured++;
		System.out.println(page.getClass().getSimpleName() + ": flowers cover " + coloured * 100 / (surface.bitmap.getWidth() * surface.bitmap.getHeight()) + "% of the field");
		view.surfaceDestroyed(surface);
	}

	private static void show(Activity activity, String name) throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		save(bitmap, name);
		System.out.println(activity.getClass().getSimpleName() + ":");
		print(root);
	}

	private static void print(View view)
	{
		if(view.getVisibility() != View.VISIBLE) return;
		if(view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("  " + ((TextView) view).getText());
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void save(Bitmap bitmap, String name) throws Exception
	{
		File file = new File("target", name + ".png");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
	}
}
