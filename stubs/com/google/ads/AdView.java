package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad network's banner view (stubs/: no ad service is reachable here). It shows a
 * plain solid banner of the requested size with the word "Ad" on it.
 */
public class AdView extends View {

	private static final String TAG = AdView.class.getSimpleName();

	private AdSize mSize;
	private Paint mTextPaint = new Paint();

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		mSize = size;
		setBackgroundColor(Color.rgb(255, 224, 130));
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public void loadAd(AdRequest request) {
		Log.d(TAG, "loadAd");
		invalidate();
	}

	public void destroy() {
		Log.d(TAG, "destroy");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (mSize.getWidth() * density), (int) (mSize.getHeight() * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText("Ad", getWidth() / 2, (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2, mTextPaint);
	}
}
