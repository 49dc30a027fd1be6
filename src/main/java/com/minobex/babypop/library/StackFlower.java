package com.minobex.babypop.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Two rings of petals. The bottom ring uses set 1; the top ring uses set 2, scaled by the stack
 * ratio and turned so its petals fall between the bottom ones.
 */
public class StackFlower extends Flower
{	
	private boolean mCenterCircle;
	
	private int mPetals1;
	private float mPetalRatio1;
	private int mColor1;
	
	private int mPetals2;
	private float mPetalRatio2;
	private int mColor2;
	private float mStackRatio;
	
	public StackFlower(int w, int h, int rotateSpeed, boolean rotateDirection, boolean centerCircle, float stackRatio,
			int petals1, float petalRatio1, int color1, 
			int petals2, float petalRatio2, int color2)
	{
		super(w, h, rotateSpeed, rotateDirection);

		mCenterCircle = centerCircle;
		mPetals1 = petals1;
		mColor1 = color1;		
		mPetalRatio1 = petalRatio1;
		
		mPetals2 = petals2;
		mColor2 = color2;
		mPetalRatio2 = petalRatio2;
		mStackRatio = stackRatio;		
	}


	@Override
	protected void MakeFlower(Canvas c)
	{
		Matrix m = new Matrix();
		Matrix n = new Matrix();
		Matrix o = new Matrix();
		
		//variables for bottom petals
		float fPetalWidth = getWidth() / 2.0f;
		float fPetalHeight = fPetalWidth / mPetalRatio1; 
		int petalWidth = (int)Math.ceil(fPetalWidth);
		int petalHeight = (int)Math.ceil(fPetalHeight);
				
		//set variables for flower positioning
		float fCenterWidth = getWidth() / 2.0f;
		float fCenterHeight = getHeight() / 2.0f;

        float deltaDegree1 = (360.0f / mPetals1); //separate each petal by this many degrees
        
        //make bottom petals
        Bitmap petal = getOvalPetal(mColor1, petalWidth, petalHeight);
        
        //translate a default petal over to the circumference of the circle
        o.setTranslate(fCenterWidth, fCenterHeight - petalHeight / 2.0f);
        
        //next, spin the petal about its new position to create the flower  
        float degree = 0f;
        
        // Same placement as SimpleFlower: rotate about the petal's base midpoint, then move that
        // point to the center.
        for(int i = 0; i < mPetals1; i++)
        {       	 
        	n.setRotate(degree, 0, petalHeight / 2.0f);
        	m.setConcat(o, n);
            c.drawBitmap(petal, m, null);
            degree += deltaDegree1;
        }
        
        // The bitmap is recycled once all bottom petals are drawn; the variable then receives a
        // new bitmap for the top layer.
        petal.recycle();       
        
        //make top layer
		fPetalWidth *= mStackRatio;
		fPetalHeight = fPetalWidth / mPetalRatio2; 
		petalWidth = (int)Math.ceil(fPetalWidth);
		petalHeight = (int)Math.ceil(fPetalHeight);
				
		//set variables for flower positioning
		fCenterWidth = getWidth() / 2.0f;
		fCenterHeight = getHeight() / 2.0f;

		float deltaDegree2 = 360.0f / mPetals2; //separate each petal by this many degrees
		
        // With equal counts this shifts the top ring by half a step, so each top petal sits
        // between two bottom ones. For 8 and 8 petals it is (45 - 0)/2 = 22.5 degrees; for 12 and
        // 10 it is (30 - 6)/2 = 12.
        float offsetDegree = (deltaDegree1 - Math.abs(deltaDegree1 - deltaDegree2)) / 2.0f; //offset from bottom
        
        //make top petals
        petal = getOvalPetal(mColor2, petalWidth, petalHeight);
        
        //translate a default petal over to the circumference of the circle
        o.setTranslate(fCenterWidth, fCenterHeight - petalHeight / 2.0f);
        
        //next, spin the petal about its new position to create the flower  
        degree = 0f;
        
        for(int i = 0; i < mPetals2; i++)
        {       	 
        	n.setRotate(degree + offsetDegree, 0, petalHeight / 2.0f);
        	m.setConcat(o, n);
            c.drawBitmap(petal, m, null);
            degree += deltaDegree2;
        }
        
        petal.recycle();  
        
        if(mCenterCircle)
        {
        	Paint centerPaint = new Paint();
        	centerPaint.setColor(mColor1);
        	centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);             	
        	centerPaint.setAntiAlias(true);        	

        	// fPetalWidth now holds the top layer's length, so the center circle scales with the
        	// top ring.
        	c.drawCircle(fCenterWidth, fCenterHeight, fPetalWidth / 4, centerPaint);
        	c.drawCircle(fCenterWidth, fCenterHeight, fPetalWidth / 4, getOutlinePaint());        	
        }
	}	
}
