package com.minobex.babypop.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

/**
 * Moves and draws PhysFieldObjects using positions kept as fractions of the field width. Objects
 * are drawn in list order, oldest first, so the newest is on top and is popped first.
 */
public class PhysField {

	private static final String TAG = PhysField.class.getSimpleName();

	private ArrayList<PhysObject<PhysFieldObject>> mObjectList;
	private int mNextObjId;
	private float mWidth;
	private float mHeight;
	private long mWhiteUntil;

	public interface PhysFieldObject {
		public void release();
		public void setPop(long t);
		public boolean getPop();
		public float getRadius();
		public float getStartX();
		public float getStartY();
		public float getVelocityX();
		public float getVelocityY();
		public float getAcceleration();
		public float getElasticity();
		public boolean drawObject(Canvas c,int x,int y,long t);
	}
	
	public PhysField(int fieldWidth, int fieldHeight) {
		mObjectList = new ArrayList<PhysObject<PhysFieldObject>>(50);
		mNextObjId = 1;
		
		mWhiteUntil = -1;
		mWidth = fieldWidth;
		mHeight = fieldHeight;
	}
	
	public void release() {
		for(int index = mObjectList.size() - 1;index >= 0;index--) {
			PhysObject<PhysFieldObject> obj = mObjectList.get(index);
			obj.getObject().release();
			mObjectList.remove(index);
		}
	}

	public void addPhysObject(PhysFieldObject obj,Random r) {
		Log.d(TAG,"Physics object created");
		
		float x = 0;
		float y = 0;
		
		// Radius will be in x measure. y will be multiplied by ratioYX
		float radius = obj.getRadius() / mWidth;
		
		// Don't put object so it touches another object
		// Try to find an empty spot
		boolean touching = true;
		// The radius is in width fractions: 40 px on an 800 px field is 0.05. Up to 100 random
		// spots are tried, and if all touch, the last one is used anyway. Popped objects still
		// count as obstacles here.
		for(int bail = 100;touching && bail > 0;bail--) {
			x = r.nextFloat();
			y = r.nextFloat();
			touching = false;
			for(int i = 0;i < mObjectList.size();i++) {
				double dist = mObjectList.get(i).getDistance(x, y);
				if(dist < 2 * radius) touching = true;
			}
		}
		
		// Add the new object
		PhysObject<PhysFieldObject> myObj = new PhysObject<PhysFieldObject>(mNextObjId++,x,y,obj.getVelocityX(),obj.getVelocityY(),obj.getElasticity(),obj.getAcceleration(),radius,mHeight/mWidth,obj);
		// Ids start at 1 and are never reused. PhysObject relies on them being unique to skip
		// itself in collisions.
		mObjectList.add(myObj);
	}

	// 
	// Oldest flowers are first in the list.
	// Therefore, each flower list element should be checked for a hit test from end of array to beginning
	//
	// Function value: number of objects popped
	//
	public int popPhysObjectAtPoint(float x,float y,boolean topOnly) {
		// Bring coordinates to floating point space
		float nX = x / mWidth;
		float nY = y / mHeight;
		
		int removed = 0;
		
		// Traverse from end of list to start of list
		// Pop any in bounds, or only the top one if topOnly is set
		for(int i = mObjectList.size() - 1;i >= 0;i--) {
			// Invalid objects are already popped and are never popped or re-timed. Pop times use
			// uptimeMillis, the same clock drawField passes to drawObject.
			if(mObjectList.get(i).getValid() && mObjectList.get(i).inBounds(nX, nY)) {
				mObjectList.get(i).getObject().setPop(SystemClock.uptimeMillis());
				mObjectList.get(i).setValid(false);
				removed++;
				if(topOnly) return removed;
			}
		}
		
		// Return number of objects popped
		return removed;
	}
	
	public void flash(long milleseconds) {
		long time = SystemClock.uptimeMillis();
		mWhiteUntil = time + milleseconds;
	}

	// 
	// Draw Field returns the number of objects removed from the field
	//
	public int drawField(Canvas c) {
		long time = SystemClock.uptimeMillis();
		
		// See if we're supposed to flash
		if(time < mWhiteUntil) {
			// Until mWhiteUntil, translucent white replaces the black clear. The initial -1 means
			// no flash.
			c.drawColor(Color.argb(80, 255, 255, 255));
		}
		else {
			c.drawColor(Color.BLACK);
		}
		
		int cancelledObjects = 0;		
		// Traverse from start of list so the newest is drawn on top; a removal steps the index back
		for(int i = 0;i < mObjectList.size();i++) {
			PhysObject<PhysFieldObject> obj = mObjectList.get(i);
			
			// Update coordinates for new time
			if(obj.getValid()) {
				// Popped objects stop moving but are still drawn until their pop animation ends.
				obj.processNextCoordinates(time,mObjectList);
			}

			// getY is already divided by the height/width ratio, so each axis scales by its own
			// size.
			int x = (int) (obj.getX() * mWidth);
			int y = (int) (obj.getY() * mHeight);

			if(!obj.getObject().drawObject(c,x,y,time)) {
				// Object is no longer active, so remove it
				obj.getObject().release();
				mObjectList.remove(i--);
				cancelledObjects++;
			}
		}
		return cancelledObjects;
	}
}
