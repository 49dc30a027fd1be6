package com.minobex.babypop.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A single ring of equal oval petals around the center, with an optional filled center circle.
 */
public class SimpleFlower extends Flower
{	
	private boolean mCenterCircle;	
	private int mPetals;
	private float mPetalRatio;
	private int mColor;
	
	public SimpleFlower(int w, int h, int rotateSpeed, boolean rotateDirection, boolean centerCircle, int petals, float petalRatio, int color)
	{
		super(w, h, rotateSpeed, rotateDirection);
		
		mPetals = petals;
		mColor = color;
		mCenterCircle = centerCircle;
		mPetalRatio = petalRatio;
	}


	@Override
	protected void MakeFlower(Canvas c)
	{
		Matrix m = new Matrix();
		Matrix n = new Matrix();
		Matrix o = new Matrix();
		
		//variables for petals
		float fPetalWidth = getWidth() / 2.0f;
		// A petal spans from the center to the edge. For a 120 px flower the petal is 60 px long,
		// and ratio 1.5 makes it 40 px high.
		float fPetalHeight = fPetalWidth / mPetalRatio; 
		int petalWidth = (int)Math.ceil(fPetalWidth);
		int petalHeight = (int)Math.ceil(fPetalHeight);
				
		//set variables for flower positioning
		float fCenterWidth = getWidth() / 2.0f;
		float fCenterHeight = getHeight() / 2.0f;

        float deltaDegree = (360.0f / mPetals); //separate each petal by this many degrees
        
        //make the petal
        Bitmap petal = getOvalPetal(mColor, petalWidth, petalHeight);
        
        //translate a default petal over to the circumference of the circle
        o.setTranslate(fCenterWidth, fCenterHeight - petalHeight / 2.0f);
        
        //next, spin the petal about its new position to create the flower  
        float degree = 0f;
        
        // n is applied first and turns the petal about its base midpoint; o then moves that point
        // to the flower center. Eight petals step by 45 degrees.
        for(int i = 0; i < mPetals; i++)
        {       	 
        	//spin the petal
        	n.setRotate(degree, 0, petalHeight / 2.0f);

        	//set the the matrix that combines translation followed by rotation
        	m.setConcat(o, n);
        	
        	//draw the transformed petal
            c.drawBitmap(petal, m, null);
            degree += deltaDegree;
        }      
        
        if(mCenterCircle)
        {
        	Paint centerPaint = new Paint();
        	centerPaint.setColor(mColor);
        	centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);             	
        	centerPaint.setAntiAlias(true);        	

        	// The center radius is an eighth of the flower width, drawn filled and then outlined.
        	c.drawCircle(fCenterWidth, fCenterHeight, fPetalWidth / 4, centerPaint);
        	c.drawCircle(fCenterWidth, fCenterHeight, fPetalWidth / 4, getOutlinePaint());        	
        }
	}	
}
