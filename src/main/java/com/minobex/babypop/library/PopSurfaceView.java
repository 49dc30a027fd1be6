/*
 * Runs a drawing thread that animates a field of randomly generated spinning flowers on this
 * surface and pops them on touch. The surface callbacks drive the thread's life: each
 * surfaceChanged stops any running thread and starts a new one sized to the surface, and
 * surfaceDestroyed stops it and waits for it to finish. The render loop and touch handling both
 * lock the SurfaceHolder, so the field is never changed mid-frame. The two display lines live on
 * the thread, or are buffered in this view while no thread exists and handed to the next one
 * started.
 */
package com.minobex.babypop.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class PopSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = PopSurfaceView.class.getSimpleName();
	
	/**
	 * Owns the PhysField for one surface size; the field is built lazily on the first frame and
	 * released when the loop ends, so each new thread starts with a fresh set of flowers.
	 */
	private class PopThread extends Thread
	{
		private final String TAG = PopThread.class.getSimpleName();
				
		private SurfaceHolder			mSurfaceHolder;
		private boolean					mRunning;
        private String					mDisplayText1;
        private String					mDisplayText2;
        private Paint					mDisplayTextPaint;
        
        private PhysField				mField;        
        private int						mWidth;
        private int						mHeight;
        
		Random mRandom;
		private int mRadius;
		private int[] mColors;
		private float[] mRatios;
		private int[] mPetals;
		private boolean[] mCenter;
		
		public PopThread(SurfaceHolder surfaceHolder, String line1, String line2 )
		{
			mDisplayText1 = "";
			mDisplayText2 = "";
	        mDisplayTextPaint = null;					

			mSurfaceHolder = surfaceHolder;		        		        
	        mDisplayTextPaint = new Paint();
	        mDisplayTextPaint.setARGB(255, 255, 255, 255);
	        mDisplayTextPaint.setAntiAlias(true);
	        mDisplayTextPaint.setTextAlign(Paint.Align.CENTER);
	        mDisplayTextPaint.setTextSize(25);																
	        mRunning = false; 
	        
	        mRandom = new Random();
	        
	        //setup screen values to randomize from
	        surfaceHolder.setKeepScreenOn(true);
	        // Integer division scales the base radius of 120 in whole steps of 160 dpi: 240 dpi
	        // gives 240/160*120 = 120, 320 dpi gives 240, and any value of 100 or less falls back
	        // to 160 and so to 120.
	        mRadius = (mDPI > 100 ? mDPI : 160) / 160 * 120;
	        
	        mColors = new int[6];
	        mColors[0] = Color.argb(100, 255, 0, 0); //translucent red
	        mColors[1] = Color.argb(200, 0, 255, 225); //teal
	        mColors[2] = Color.argb(150, 0, 0, 255); //blue
	        mColors[3] = Color.argb(150, 255, 255, 40); //yellow
	        mColors[4] = Color.argb(200, 178, 0, 255); //purple
	        mColors[5] = Color.argb(180, 0, 255, 0); //green
	        	        
	        mRatios = new float[4];
	        mRatios[0] = 1.2f;
	        mRatios[1] = 1.5f;
	        mRatios[2] = 1.8f;
	        mRatios[3] = 2.0f;
	        
	        mPetals = new int[6];
	        mPetals[0] = 8;
	        mPetals[1] = 10;
	        mPetals[2] = 12;
	        mPetals[3] = 14;
	        mPetals[4] = 16;
	        mPetals[5] = 6;
	        
	        // Holds both choices so a random index picks a flower with or without a center circle.
	        mCenter = new boolean[2];
	        mCenter[0] = false;
	        mCenter[1] = true;
	        
	        setText(line1, line2);
		}
		
		public String getLine1() { return mDisplayText1; }
		public String getLine2() { return mDisplayText2; }
	    public void setText(String line1, String line2) 
	    {
	    	mDisplayText1 = line1;
	    	mDisplayText2 = line2;
	    }
	    
	    public void setDimentions(int width, int height)
	    {
	    	mWidth = width;
	    	mHeight = height;
	    }
	    
		public void setRunning(boolean run)
        {
            mRunning = run;
        }
		
		/**
		 * Called only from run() while holding the holder lock. The first frame just builds the
		 * field and fills it with the count from the application, drawing nothing; later frames
		 * draw the field and top it back up by the number of flowers it reports as needed.
		 */
		private void doDraw(Canvas canvas)
		{
			if(mField == null)
			{
				mField = new PhysField(mWidth, mHeight);
				addRandomFlowers(mApp.getCount());
			}
			else
			{
				//cancelled flowers need replacements
				int flowersNeeded = mField.drawField(canvas);
				addRandomFlowers(flowersNeeded);

				if(mDisplayText1 != "" || mDisplayText2 != "")
				{
					// The two lines sit 20 pixels above and below the vertical center,
					// horizontally centered by the paint's CENTER alignment.
					canvas.drawText(mDisplayText1, mWidth / 2, mHeight / 2 - 20, mDisplayTextPaint);
					canvas.drawText(mDisplayText2, mWidth / 2, mHeight / 2 + 20, mDisplayTextPaint);
				}
			}
		}
		
		/**
		 * Runs on the caller's thread, so it takes the same holder lock as the render loop before
		 * touching the field; until the first frame builds the field nothing can pop and it
		 * returns false. A flash follows only when something popped and the application's flash
		 * setting is on.
		 */
		public boolean doTouch(float x, float y)
		{
			int popped = 0;
			synchronized(mSurfaceHolder) {if(mField != null) popped = mField.popPhysObjectAtPoint(x, y, true);}
			if(popped > 0 && mApp.getFlash()) 
			{
				synchronized(mSurfaceHolder) {mField.flash(25);}
			}
			return (popped > 0 ? true : false);
		}
		
        /**
         * A zero or negative count adds nothing. Each flower gets an independent random pick from
         * every table; a stacked flower reuses the same petal count and ratio for both layers,
         * with the top layer at 0.7 of the size in translucent black.
         */
        private void addRandomFlowers(int count)
        {
        	while(count > 0)
        	{
				//generate random values for this flower, then randomize it and add it to the field
				Flower b = null;
				int c = mRandom.nextInt(mCenter.length);
				int p = mRandom.nextInt(mPetals.length);
				int r = mRandom.nextInt(mRatios.length);
				int cl = mRandom.nextInt(mColors.length);
				int i = mRandom.nextInt(2);				
				
				switch(i)
				{
				case 0:
					b = new SimpleFlower(mRadius, mRadius, 6000, true, mCenter[c], mPetals[p], mRatios[r], mColors[cl]);
					break;
				case 1:
					b = new StackFlower(mRadius, mRadius, 5000, true, true, 0.7f, mPetals[p], mRatios[r], mColors[cl], mPetals[p], mRatios[r], Color.argb(180, 0, 0, 0));
					break;					
				}
			
				if(b != null)
				{
					b.randomizeStartValues(mRandom);
					mField.addPhysObject(b, mRandom);
				}
				count--;
        	}
        }
        
		@Override
		public void run()
		{
			Log.d(TAG, "run() called");
			
	        while (mRunning) 
	        {
	            Canvas c = null;
	            
	            // lockCanvas can return null while the surface isn't ready, and that frame is then
	            // skipped; the finally block posts any canvas that was locked even if drawing
	            // throws.
	            try {
	                c = mSurfaceHolder.lockCanvas();
	                if (c != null) {synchronized(mSurfaceHolder) {doDraw(c);}}
	            } 
	            finally 
	            {
	                if (c != null) {mSurfaceHolder.unlockCanvasAndPost(c);}
	            }
	        }
	        
	        // Releasing here, on the drawing thread after the loop exits, means killThread's join
	        // returns only once the field is gone.
	        if(mField != null)
	        {
	        	mField.release();
	        	mField = null;
	        }
		}				
	}
	
	private BabyPopApplication mApp;

	private PopThread mThread;
	private SurfaceHolder mSurfaceHolder = null;

	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Read once from the application at initialization and used by each PopThread to size its
	 * flowers.
	 */
	private int mDPI;
	/**
	 * Buffer the display text while no thread is running; startThread hands it to the new thread
	 * and then clears it.
	 */
	private String line1 = "";
	private String line2 = "";

	public PopSurfaceView(Context context) 
	{
		super(context);

		Log.d(TAG, "cstr manual called");
		InitializeSurfaceView(context);
	}

	public PopSurfaceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		Log.d(TAG, "cstr layout 2 called");
		// Initialization, which needs the hosting Activity's BabyPopApplication, is skipped in
		// edit mode.
		if(!isInEditMode())
		{
			InitializeSurfaceView(context);
		}
	}

	public PopSurfaceView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);

		Log.d(TAG, "cstr layout 3 called");
		if(!isInEditMode())
		{		
			InitializeSurfaceView(context);
		}
	}
	
	/**
	 * The context must be an Activity whose application is a BabyPopApplication, or the casts
	 * throw ClassCastException. Registering this view as the holder's callback is what ties thread
	 * start and stop to the surface lifecycle.
	 */
	private void InitializeSurfaceView(Context ctx)
	{
		Log.d(TAG, "InitializeSurfaceView called");
		
		mApp = (BabyPopApplication)((Activity)ctx).getApplication();
		mDPI = mApp.getDpi();

		SurfaceHolder holder = getHolder();			
		holder.addCallback(this);
		setFocusable(true);
		
		Log.d(TAG, "InitializeSurfaceView finished");
	}

	/**
	 * Returns false while no thread exists, so touches before the surface is sized are reported as
	 * unhandled.
	 */
	public boolean touchEvent(float x, float y)
    {    	
    	boolean handled = false;
		if(mThread != null) {handled = mThread.doTouch(x, y);}
    	return handled;
    }

    /**
     * Goes straight to the running thread when there is one; otherwise the text waits in
     * line1/line2 for the next startThread.
     */
    public void setDisplayText(String line1, String line2) 
    {
    	Log.d(TAG, "setDisplayText");
	    if(mThread != null)
	    {
	    	Log.d(TAG, "setDisplayText");
			mThread.setText(line1, line2);		        
	    }
	    else
	    {
	    	this.line1 = line1;
	    	this.line2 = line2;
	    }
    }

	/**
	 * Every size or format change restarts the thread, so the new field is laid out for the new
	 * width and height.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		Log.d(TAG, "surfaceChanged");
		mSurfaceHolder = holder;
		mWidth = width;
		mHeight = height;		
		startThread();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		Log.d(TAG, "surfaceCreated");			
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Log.d(TAG, "surfaceDestroyed");
		killThread();		
	}

	private void startThread()
	{
		// Carries the running thread's text over to its replacement before killThread discards it.
		if(mThread != null)
		{
			line1 = mThread.getLine1();
			line2 = mThread.getLine2();
		}
		killThread();
		
		Log.d(TAG, "startThread called: " + mWidth + " " + mHeight);
		
		// With a zero size or no holder yet, no thread is started and buffered text stays for a
		// later call.
		if(mWidth > 0 && mHeight > 0 && mSurfaceHolder != null)
		{
			mThread = new PopThread(mSurfaceHolder, line1, line2);
			mThread.setDimentions(mWidth, mHeight);
			mThread.setRunning(true);
			mThread.start();
			
			line1 = "";
			line2 = ""; //don't accidentally reuse	
		}
	}
	
	/**
	 * Blocks the caller until the drawing thread exits, so no frame is drawn after
	 * surfaceDestroyed returns.
	 */
	private void killThread()
	{
		Log.d(TAG, "killThread called");
		
		if(mThread != null)
		{
			boolean retry = true;
			mThread.setRunning(false);

			//keep waiting until the drawing thread has really finished
			while (retry) 
			{ 
				// join can be interrupted before the thread ends; the loop repeats it rather than
				// dropping the reference to a thread still running.
				try 
				{ 
					mThread.join();
					mThread = null;
					retry = false;
					Log.d(TAG, "surfaceDestroyed: join complete");
				} 
				catch (InterruptedException e) 
				{
					Log.d(TAG, "surfaceDestroyed: join interrupted");
				}
			}
		}
	}
}
