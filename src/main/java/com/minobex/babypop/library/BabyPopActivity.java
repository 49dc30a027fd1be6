package com.minobex.babypop.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The game page: flowers that pop when touched, and in game mode a timed round that counts the
 * pops. Back and menu must be pressed twice, so that a child does not leave the page by chance.
 */
public class BabyPopActivity extends Activity implements View.OnTouchListener, View.OnClickListener
{
	private static final String TAG = BabyPopActivity.class.getSimpleName();

	private static final String ACTION_PREFERENCES = "com.minobex.babypop.PREFERENCES";
	private static final String EXTRA_CALLEDFROMPREFERENCE = "CalledFromPreference";
	private static final long KEY_TWICE_TIME = 2000;
	private static final long VIBRATE_TIME = 50;
	private static final long ROUND_TIME = 30000;
	private static final long ROUND_TICK = 100;

	private BabyPopApplication mApp;
	private PopSurfaceView mSurfaceView;
	private SoundPool mSoundPool;
	private int mPopSound;
	private Vibrator mVibrator;

	// Last back or menu press, for the press-twice keys
	private int mLastKey;
	private long mLastKeyTime;

	// Game mode console and round
	private View mConsole;
	private ProgressBar mTimerBar;
	private Button mStartButton;
	private TextView mScoreText;
	private CountDownTimer mRoundTimer;
	private MediaPlayer mMusic;
	private int mScore;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		mApp = (BabyPopApplication)getApplication();

		// On the first start of the process the preferences come first
		if(mApp.redirectToPreference())
		{
			startPreferences();
			finish();
			return;
		}

		// PopSurfaceView reads the dpi when the layout builds it
		mApp.setDpi(getResources().getDisplayMetrics().densityDpi);
		setContentView(R.layout.babypop);

		mSurfaceView = (PopSurfaceView)findViewById(R.id.popsurfaceview);
		mSurfaceView.setOnTouchListener(this);

		mConsole = findViewById(R.id.gameconsole);
		mTimerBar = (ProgressBar)findViewById(R.id.timerBar);
		mTimerBar.setMax((int) ROUND_TIME);
		mScoreText = (TextView)findViewById(R.id.scoreText);
		mStartButton = (Button)findViewById(R.id.startButton);
		mStartButton.setOnClickListener(this);

		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mPopSound = mSoundPool.load(this, R.raw.pop1, 1);
		mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onResume()
	{
		Log.d(TAG, "onResume");
		super.onResume();

		// Game mode may have changed on the preferences screen
		if(mApp.getGameMode())
		{
			mConsole.setVisibility(View.VISIBLE);
			mStartButton.setText(R.string.buttonStart);
			mSurfaceView.setDisplayText(getString(R.string.gameStart), "");
		}
		else
		{
			mConsole.setVisibility(View.GONE);
			mSurfaceView.setDisplayText("", "");
		}
	}

	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause");
		super.onPause();
		stopRound();
	}

	@Override
	protected void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		if(mSoundPool != null)
		{
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDestroy();
	}

	private void startPreferences()
	{
		Intent intent = new Intent(ACTION_PREFERENCES);
		intent.setPackage(getPackageName());
		startActivity(intent);
	}

	/**
	 * A finger going down always pops; with easy tap on, a finger sliding pops too.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getActionMasked();
		boolean popped = false;

		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
		{
			int i = event.getActionIndex();
			popped = mSurfaceView.touchEvent(event.getX(i), event.getY(i));
		}
		else if(action == MotionEvent.ACTION_MOVE && mApp.getEasyTap())
		{
			for(int i = 0; i < event.getPointerCount(); i++)
			{
				popped |= mSurfaceView.touchEvent(event.getX(i), event.getY(i));
			}
		}

		if(popped)
		{
			mSoundPool.play(mPopSound, 1.0f, 1.0f, 0, 0, 1.0f);
			if(mApp.getVibrate())
			{
				mVibrator.vibrate(VIBRATE_TIME);
			}
			// Only pops during a round score
			if(mRoundTimer != null)
			{
				mScore++;
				mScoreText.setText(String.valueOf(mScore));
			}
		}
		return true;
	}

	/**
	 * The start button begins a timed round.
	 */
	@Override
	public void onClick(View v)
	{
		Log.d(TAG, "Round started");
		stopRound();

		mScore = 0;
		mScoreText.setText(String.valueOf(mScore));
		mTimerBar.setProgress((int) ROUND_TIME);
		mSurfaceView.setDisplayText("", "");

		mMusic = MediaPlayer.create(this, R.raw.quirkyfun);
		mMusic.setLooping(true);
		mMusic.start();

		mRoundTimer = new CountDownTimer(ROUND_TIME, ROUND_TICK)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				mTimerBar.setProgress((int) millisUntilFinished);
			}

			@Override
			public void onFinish()
			{
				Log.d(TAG, "Round over, score " + mScore);
				stopRound();
				mTimerBar.setProgress(0);
				mSurfaceView.setDisplayText(getString(R.string.gameOver), String.valueOf(mScore));
				mStartButton.setText(R.string.buttonRestart);
			}
		}.start();
	}

	private void stopRound()
	{
		if(mRoundTimer != null)
		{
			mRoundTimer.cancel();
			mRoundTimer = null;
		}
		if(mMusic != null)
		{
			mMusic.stop();
			mMusic.release();
			mMusic = null;
		}
	}

	/**
	 * Back leaves the page and menu opens the options menu only when pressed twice in a short time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
		{
			long time = SystemClock.uptimeMillis();
			if(keyCode == mLastKey && time - mLastKeyTime < KEY_TWICE_TIME)
			{
				mLastKey = 0;
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					finish();
				}
				else
				{
					openOptionsMenu();
				}
			}
			else
			{
				mLastKey = keyCode;
				mLastKeyTime = time;
				Toast.makeText(this, keyCode == KeyEvent.KEYCODE_BACK ? R.string.toast_pressbacktwice : R.string.toast_pressmenutwice, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(R.string.menuConfig);
		return true;
	}

	/**
	 * The one item goes back to the preferences screen when it opened this page, or else opens it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(!getIntent().getBooleanExtra(EXTRA_CALLEDFROMPREFERENCE, false))
		{
			startPreferences();
		}
		finish();
		return true;
	}
}
