package com.minobex.babypop.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import java.util.Random;

/**
 * A rotating flower drawn from a bitmap that a subclass paints once through MakeFlower. It grows
 * in on its first drawn frame and shrinks away after a pop.
 */
public abstract class Flower implements PhysField.PhysFieldObject
{
	private static final String TAG = Flower.class.getSimpleName();

	// Bitmap of the non translated/rotated/scaled flower
	private Bitmap mBitmap;
	private boolean mFlowerMade = false;

	// Pop variables
	private long mPopTime = -1;
	private static final long POP_DWELL = 300;
	private static final float POP_SPEED = 200;
	private boolean mIsActive = false;
	
	// Center of the flower (in pixels)
	private float mCenterX;
	private float mCenterY;

	// Rotation variables
	private int mSpeed;
	private float mAngleFactor;
	
	// Startup parameters
	private float mStartX;
	private float mStartY;
	private float mVelocityX;
	private float mVelocityY;
	
	// Startup animation variables
	private boolean mStartupAnimation = false;
	private float mGrowScale = 0;
	private long mGrowTime = 0;
	private static final float GROW_SPEED = 150;
	
	// Matrix objects for transforming bitmap
	private Matrix mMatrix = new Matrix();
	private Matrix mMatrixTranslate = new Matrix();
	private Matrix mMatrixRotate = new Matrix();

	// Paint variables for drawing
	private Paint mPaint = new Paint();
	private Paint mOutlinePaint;
	
	/**
	 * speed is the period of one full turn in milliseconds. A speed of 0 gives an infinite angle
	 * factor, which is harmless because rotation only runs when speed is above 0. Any width under
	 * 80 forces an 80x80 bitmap, whatever the height.
	 */
	protected Flower(int width, int height, int speed, boolean clockwise) {
		
		// Anti-alias everything
		mPaint.setAntiAlias(true);
		
		// If width is below 80 pixels, use an 80x80 bitmap
		if(width < 80) {
			width = 80;
			height = 80;
		}
		
		// Create the bitmap but don't make the flower yet
		mBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);

		// Determine the center of the bitmap
		mCenterX = width / 2;
		// Both halves use integer division, so an odd size of 81 gives a center of 40.
		mCenterY = height / 2;

		// Create variables for motion
		mSpeed = speed;
		
		// Angle factor is used for determining angle based on mSpeed modulus of time
		// The factor is positive speed is clockwise, and negative if counter-clockwise
		mAngleFactor = 360.0f / speed;
		mAngleFactor = (clockwise ? 1.0f : -1.0f) * mAngleFactor;
		
		// Create the paint object used for drawing the alpha-translucent outlines
		mOutlinePaint = new Paint();
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setARGB(80,200,200,200);
		mOutlinePaint.setStrokeWidth(1.0f);
		mOutlinePaint.setAntiAlias(true);

	}
	
	@Override
	public void release() {
		if(mBitmap != null) {
			// Once recycled the bitmap is gone, so getWidth, getHeight and drawing must not be
			// called afterwards.
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * Rearms the flower for reuse by clearing any pop and requesting the grow-in. Velocities fall
	 * in [0.05, 0.30) field widths per second.
	 */
	public void randomizeStartValues(Random r) {
		Log.d(TAG,"randomizeStartValues");
		mPopTime = -1;
		mIsActive = true;
		mStartupAnimation = true;
		mStartX = (float) r.nextDouble();
		mStartY = (float) r.nextDouble();
		mVelocityX = ((float) r.nextDouble()) / 4.0f + 0.05f;
		mVelocityY = ((float) r.nextDouble()) / 4.0f + 0.05f;
	}
	
	//
	// Derived classes MUST implement this function
	// It creates the particular flower 
	//
	protected abstract void MakeFlower(Canvas c);

	//
	// Draw the flower to the canvas at the x,y coordinates
	// This routine makes the flower as well, and updates all rotation and animation
	//
	// Inputs: 
	// c = canvas to draw to
	// x,y = Coordinates of the top-left corner of the flower bitmap
	// time = current time
	// 
	// Outputs: 
	// function value = mIsActive - false iff pop animation is done
	public boolean DrawFlower(Canvas c,int x,int y,long time,boolean clip) {
		// If not popped draw flower normally
		if(mPopTime < 0) {
			// We only need to make the flower once, but only when it needs to be drawn
			// At this point, we are guaranteed that the bitmap has been created with
			// the right dimensions.
			if(!mFlowerMade) {
				// Create Canvas for drawing to bitmap
				Canvas canvas = new Canvas(mBitmap);
				// Draw flower down in subclass
				MakeFlower(canvas);
				// The pop path never makes the bitmap, so popping a flower that was never drawn
				// ends it at once (see below).
				mFlowerMade = true;
			}
			// If this is the startup animation, reset the grow scale
			if(mStartupAnimation) {
				// Grow timing starts at the first drawn frame, not at randomizeStartValues.
				// Without that call mGrowTime stays 0, so the first frame jumps straight to full
				// size.
				Log.d(TAG,"Startup Animation");
				mGrowScale = 0;
				mGrowTime = time;
				mStartupAnimation = false;
			}
		    // All translation and rotation is calculated around the center of the bitmap
			mMatrixTranslate.reset();
			mMatrixRotate.reset();
		    // If we are still growing, then the rotate matrix
			// is a scale matrix
 		    if(mGrowScale < 1) {
 		    	// Full size is reached GROW_SPEED ms after the first frame; 75 ms in gives a scale
 		    	// of 0.5.
 		    	mGrowScale = (time - mGrowTime) / GROW_SPEED;
 		    	if(mGrowScale > 1) mGrowScale = 1;
				mMatrixRotate.setScale(mGrowScale,mGrowScale,mCenterX,mCenterY);
 		    } 
 		    // Otherwise, calculate rotation matrix since we're no longer growing
 		    else {
 		    	// Only rotate if a speed is set
 		    	if(mSpeed > 0) {
 		    		// The angle sweeps 360 degrees per period. With speed 2000 and t = 500 it is
 		    		// 90 degrees, negated when counter-clockwise.
 		    		int t = (int)(time % mSpeed);
 		    		float angle = mAngleFactor * t;
 		    		mMatrixRotate.setRotate(angle, mCenterX, mCenterY);
 		    	}
 		    }
		    // Always calculate translation matrix
		    mMatrixTranslate.setTranslate(x,y);
		    // Now concatenate rotation and translation matrices
		    // Translate MUST be done second, or else centering does not take place before rotation
		    mMatrix.setConcat(mMatrixTranslate, mMatrixRotate);
		    // Draw using matrix that includes rotation and translation
		    c.drawBitmap(mBitmap,mMatrix,mPaint);
		}
		// Otherwise, shrink the flower away until it disappears
		else {
			
			// A negative pt means the pop time is ahead of the draw clock. That case, or a pop
			// older than POP_DWELL, ends the flower after this last frame. Once false, mIsActive
			// stays false until randomizeStartValues.
			long pt = time - mPopTime;
			if(!mFlowerMade || (pt > POP_DWELL) || (pt < 0)) mIsActive = false;
			
			// All translation and rotation is calculating with centered bitmap
			mMatrixTranslate.reset();
			mMatrixRotate.reset();
			
			// Scale shrinks from full size down to nothing
			float s = (POP_SPEED - pt) / POP_SPEED;
			if(s < 0) s = 0;
			mMatrixRotate.setScale(s,s,mCenterX, mCenterY);

			// Translate matrix moves the bitmap to the x,y coordinates on the screen
			mMatrixTranslate.setTranslate(x,y);
			
			// Now we concatenate the rotation (scaling) and translation matrices
			// IMPORTANT: We need to do concatenation in the proper ordering
			mMatrix.setConcat(mMatrixTranslate, mMatrixRotate);

			// Now draw the result on the supplied canvas
			c.drawBitmap(mBitmap,mMatrix,mPaint);
		}
		
		// A false result tells PhysField to release and remove this flower.
		return mIsActive;
	}
	
	//
	// Sets the time at which this flower was popped
	//
	@Override
	public void setPop(long time) {
		mPopTime = time;
	}
	
	//
	// Returns whether this flower has been popped
	//
	@Override
	public boolean getPop() {
		// -1 marks "not popped".
		return (mPopTime >= 0);
	}
	
	//
	// Return global outline paint to derived class
	//
	protected Paint getOutlinePaint() {
		return mOutlinePaint;
	}
	
	public void setOutlinePaint(int color) {
		mOutlinePaint.setColor(color);
	}

	//
	// Derived classes call to make petals
	//
	protected Bitmap getOvalPetal(int color,int width,int height) {
		// The caller owns the returned bitmap. The outline uses the outline paint's current color,
		// so setOutlinePaint must come first to affect it.
		Bitmap petal = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(petal);
		Paint paint = new Paint();
		RectF ovalRect = new RectF(0,0,width,height);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAntiAlias(true);
		c.drawOval(ovalRect, paint);
		c.drawOval(ovalRect, mOutlinePaint);
		return petal;
	}

	
	//
	// Get the isActive member variable
	//
	public boolean getIsActive() {
		return mIsActive;
	}
	
	//
	// Physics functions for the flower
	//
	public int getWidth() {
		return mBitmap.getWidth();
	}
	
	public int getHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public float getRadius() {
		// In pixels; PhysField divides this by the field width.
		return ((float) getWidth()) / 2;
	}

	@Override
	public float getStartX() {
		return -1.0f * getWidth();
	}

	@Override
	public float getStartY() {
		return mStartY;
	}

	@Override
	public float getVelocityX() {
		return mVelocityX;
	}
	
	@Override
	public float getVelocityY() {
		return mVelocityY;
	}

	@Override
	public float getAcceleration() {
		return -0.03f;
	}

	@Override
	public float getElasticity() {
		return 1.0f;
	}

	@Override
	public boolean drawObject(Canvas c,int x,int y,long time) {
		// x,y is the flower's center, but the bitmap is drawn from its top-left corner.
		return DrawFlower(c,(int) (x - mCenterX),(int) (y - mCenterY),time,true);
	}

}
