package com.google.ads;

/**
 * Stand-in for the ad network's banner size (stubs/: no ad service is reachable here).
 * Sizes are in density-independent pixels.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private int mWidth;
	private int mHeight;

	public AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
