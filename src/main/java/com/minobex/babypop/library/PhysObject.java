package com.minobex.babypop.library;

import android.util.Log;

import java.util.ArrayList;

/**
 * Position and velocity are in units of the field width. x runs 0..1, y runs 0..mBoundY
 * (height/width), and the radius uses the same units. An update changes only this object; others
 * change on their own turn.
 */
public class PhysObject<Obj> {

	private static final String TAG = PhysObject.class.getSimpleName(); 

	private Obj mObject;
	
	private long mLastTime;
	private int mId;
	private double mX;
	private double mY;
	private double mVelocityX;
	private double mVelocityY;
	private double mElasticity;
	private double mAcceleration;
	private double mRadius;
	private double mBoundY;
	private boolean mValid;
	
	public PhysObject(int id, float x, float y, float velocityX, float velocityY,float elasticity,float acceleration,float radius,float ratioYX,Obj object) {
		Log.d(TAG,"id = " + id);
		mId = id;
		// -1 makes the first update only record the time.
		mLastTime = -1;
		mRadius = radius;
		mObject = object;
		
		mX = x;
		mY = y;
		mVelocityX = velocityX;
		mVelocityY = velocityY;
		mElasticity = elasticity;
		mAcceleration = acceleration;
		mBoundY = ratioYX;
		mValid = true;
	}
	
	//
	// Calculate next place where object will be with current velocity
	//
	public void processNextCoordinates(long time,ArrayList<PhysObject<PhysField.PhysFieldObject>> list) {
		// A time not later than the last one moves nothing but is still recorded.
		if((mLastTime >= 0) && (time > mLastTime)) {
			float dSec = (time - mLastTime) / 1000.0f;
			// Any gap over 200 ms counts as exactly 200 ms, so a stall cannot move an object its
			// full elapsed distance. A 40 ms gap stays 0.04 s.
			if(dSec > 0.2) dSec = 0.2f;
			
			// Update x,y coordinates using velocity
			mX += mVelocityX * dSec;
			mY += mVelocityY * dSec;
			// Check if the objects is past the boundary of the screen
			// and deal with the slingshot action
			CheckBoundaryCollision();
			// See if we have collided with any other objects 
			for(PhysObject<?> obj : list) {
				// Ids must be unique, or two objects would skip each other.
				if(obj.getId() != mId) {
					this.testCollision(obj);
				}
			}
			
			// Just check for out-of-bounds on particle
			// this will be triggered if another particle slingshots another 
			// outside the bounds of the playing field
			if(mX < -2*mRadius) mX = -2*mRadius;
			// Keeps an object pushed by a neighbour within two radii outside the field.
			if(mX > 1+2*mRadius) mX = 1+2*mRadius;
			if(mY < -2*mRadius) mY = -2*mRadius;
			if(mY > mBoundY + 2*mRadius) mY = mBoundY + 2*mRadius;
			// Update velocities using acceleration
			if(mVelocityX >= 0) mVelocityX += dSec * mAcceleration;
			else mVelocityX = (-1.0)* (Math.abs(mVelocityX) + dSec * mAcceleration);
			// Acceleration changes each component's magnitude, not its sign. With -0.03 over 0.02
			// s, a velocity of 0.2 becomes 0.1994 and -0.2 becomes -0.1994.
			if(mVelocityY >= 0) mVelocityY += dSec * mAcceleration;
			else mVelocityY = (-1.0)* (Math.abs(mVelocityY) + dSec * mAcceleration);
			
		}
		// Update time for the next go around
		mLastTime = time;
	}

	private void CheckBoundaryCollision() {
		// Check for collision with edge of screen, and if so, bounce
		if(mX < mRadius) {
			// The overshoot is mirrored inside the edge, scaled by elasticity. With radius 0.1, x
			// 0.08 and elasticity 1, x becomes 0.12.
			mX = Math.abs(mX - mRadius) * mElasticity + mRadius;
			mVelocityX = (-1.0) * mVelocityX * mElasticity;
		}
		else if(mX > 1 - mRadius) {
			mX = (1 - mRadius) - ((mX - (1 - mRadius)) * mElasticity);
			mVelocityX = (-1.0) * mVelocityX * mElasticity;
		}
		if(mY < mRadius) {
			mY = Math.abs(mY - mRadius) * mElasticity + mRadius;
			mVelocityY = (-1.0) * mVelocityY * mElasticity;
		}
		else if(mY > mBoundY - mRadius) {
			// The bottom edge is mBoundY, not 1.
			mY = (mBoundY - mRadius) - ((mY - (mBoundY - mRadius)) * mElasticity);
			mVelocityY = (-1.0) * mVelocityY * mElasticity;
		}		
	}
	
	private boolean inCircleBounds(double x, double y) {
		// This tests the bounding square, so taps in its corners outside the circle also hit.
		return (x > (mX - mRadius)) && (x < (mX + mRadius)) && (y > (mY - mRadius)) && (y < (mY + mRadius));
	}
	
	/**
	 * y arrives as a fraction of the field height and is scaled here to internal units.
	 */
	public boolean inBounds(double x, double y) {
		// Scale the y-coordinate into the same units as the x-coordinate
		return inCircleBounds(x, y * mBoundY);
	}
	
	/**
	 * Euclidean distance in internal units, so y must already be in those units.
	 */
	public double getDistance(double x, double y) {
		return magnitude(x, y, mX, mY);
	}
	
	public void testCollision(PhysObject<?> them) {
		// Popped objects are ignored as obstacles. Only this object's velocity changes, its speed
		// is kept, and elasticity is not used.
		if(them.getValid()) {
			// Check for overlap between discs
			double dist = magnitude(mX - them.mX,mY - them.mY);
		    if(dist <= mRadius + them.mRadius) {
		    	// Compute angle between collision vector and x-axis
		    	double collisionAngle = angle(mX, mY, them.mX, them.mY);
		    	double velocityAngle = angle(mVelocityX, mVelocityY);
		    	// Compute angle between collision vector and direction of the velocity vector
		    	double alpha = collisionAngle - velocityAngle;
		    	double velocityMag = magnitude(mVelocityX, mVelocityY);
		    	// velocityCollision is the component of velocity along the collision vector 
		    	double velocityCollision = Math.cos(alpha) * velocityMag;
		    	// velocityTangent is the component of velocity perpendicular to the collision vector 
		    	double velocityTangent = Math.sin(alpha) * velocityMag;
		    	// Reverse the component along the collision vector if moving toward the other object
		    	if(velocityCollision > 0) velocityCollision *= -1;
		    	// Recompute the angle of the final velocity vector from the collision vector
		    	alpha = collisionAngle - Math.atan2(velocityTangent,velocityCollision);
		    	// Rebuild the velocity from the new angle, keeping its magnitude
		    	mVelocityX = Math.cos(alpha) * velocityMag;
		    	mVelocityY = Math.sin(alpha) * velocityMag;
		    }
		}
	}
	    
	    // 
	    // Calculate magnitude of vector formed by x,y supplied coordinates
	    //
	    private double magnitude(double x0, double y0, double x, double y) {
	    	return magnitude(x - x0, y - y0);
	    }
	    
	    private double magnitude(double x,double y) {
	    	return Math.sqrt((x * x) + (y * y));
	    }

	    //
	    // Calculate angle formed by x,y supplied coordinates
	    //
	    private double angle(double x0,double y0,double x,double y) {
	    	return angle(x - x0, y - y0);
	    }
	    
	    private double angle(double x,double y) {
	    	return Math.atan2(y, x);
	    }
	
	public int getId() {
		return mId;
	}
	
	public Obj getObject() {
		return mObject;
	}
	
	public double getRadius() {
		return mRadius;
	}
	
	public double getBoundY() {
		return mBoundY;
	}
	
	public double getX() {
		return mX;
	}
	
	public double getY() {
		// Returns y as a fraction of the field height, for drawing.
		return mY / mBoundY;
	}
	
	public void setValid(boolean valid) {
		mValid = valid;
	}
	
	public boolean getValid() {
		return mValid;
	}
}
