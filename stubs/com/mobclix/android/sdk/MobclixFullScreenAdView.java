package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the ad network's full-screen ad (stubs/: no ad service is reachable here). A
 * request finishes loading on the next turn of the main thread, as a real one finishes later than
 * it is made; showing the ad presents it and dismisses it at once.
 */
public class MobclixFullScreenAdView {

	private static final String TAG = MobclixFullScreenAdView.class.getSimpleName();

	private Handler mHandler;
	private ArrayList<MobclixFullScreenAdViewListener> mListeners = new ArrayList<MobclixFullScreenAdViewListener>();

	public MobclixFullScreenAdView(Activity activity) {
		mHandler = new Handler(activity.getMainLooper());
	}

	public void addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		mListeners.add(listener);
	}

	public void requestAd() {
		Log.d(TAG, "requestAd");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for(MobclixFullScreenAdViewListener listener : mListeners) {
					listener.onFinishLoad(MobclixFullScreenAdView.this);
				}
			}
		});
	}

	public void displayRequestedAd() {
		Log.d(TAG, "displayRequestedAd");
		for(MobclixFullScreenAdViewListener listener : mListeners) {
			listener.onPresentAd(this);
			listener.onDismissAd(this);
		}
	}
}
