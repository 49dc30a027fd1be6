package com.mobclix.android.sdk;

/**
 * Stand-in for the ad network's full-screen ad listener (stubs/: no ad service is reachable here).
 */
public interface MobclixFullScreenAdViewListener {
	public String keywords();
	public String query();
	public void onDismissAd(MobclixFullScreenAdView view);
	public void onFailedLoad(MobclixFullScreenAdView view, int errorCode);
	public void onFinishLoad(MobclixFullScreenAdView view);
	public void onPresentAd(MobclixFullScreenAdView view);
}
