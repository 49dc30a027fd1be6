/*
 * Unit tests for object motion, collisions, popping order, the shrink before removal and the
 * application's dpi fallback. Robolectric supplies Android graphics and a main looper clock that
 * the test moves by hand. The helpers build a PhysObject on the row y = 0.5 with a chosen x and x
 * speed, and a flower big enough to cover a 100 by 100 field.
 */
package com.minobex.babypop.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the game rests on: motion, popping and the dpi.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	private static PhysObject<PhysField.PhysFieldObject> object(int id, float x, float velocityX)
	{
		return new PhysObject<PhysField.PhysFieldObject>(id, x, 0.5f, velocityX, 0, 1, 0, 0.05f, 1, null);
	}

	@SafeVarargs
	private static ArrayList<PhysObject<PhysField.PhysFieldObject>> list(PhysObject<PhysField.PhysFieldObject>... objects)
	{
		return new ArrayList<PhysObject<PhysField.PhysFieldObject>>(Arrays.asList(objects));
	}

	// A flower wider than the field covers all of it, wherever it is placed
	private static Flower bigFlower()
	{
		return new SimpleFlower(300, 300, 6000, true, true, 8, 1.5f, Color.RED);
	}

	@Test
	public void objectBouncesOffTheEdge()
	{
		PhysObject<PhysField.PhysFieldObject> o = object(1, 0.07f, -1);
		ArrayList<PhysObject<PhysField.PhysFieldObject>> all = list(o);
		// At speed -1, the step from 0 to 50 moves x by 0.05, from 0.07 down to 0.02.
		o.processNextCoordinates(0, all);
		o.processNextCoordinates(50, all);
		// 0.03 past the edge at 0.05 is mirrored inside it, and the object then moves back in
		assertEquals(0.08, o.getX(), 1e-6);
		o.processNextCoordinates(100, all);
		// The reversed speed of +1 adds another 0.05 over the next 50: 0.08 + 0.05 = 0.13.
		assertEquals(0.13, o.getX(), 1e-6);
	}

	@Test
	public void collisionBouncesVelocityBack()
	{
		PhysObject<PhysField.PhysFieldObject> a = object(1, 0.5f, 1);
		// The two start with centres 0.08 apart on the same row, and the second is at rest.
		ArrayList<PhysObject<PhysField.PhysFieldObject>> all = list(a, object(2, 0.58f, 0));
		a.processNextCoordinates(0, all);
		a.processNextCoordinates(10, all);
		double x = a.getX();
		double y = a.getY();
		a.processNextCoordinates(20, all);
		// Head-on, it moves straight back at the same speed
		assertEquals(x - 0.01, a.getX(), 1e-6);
		assertEquals(y, a.getY(), 1e-6);
	}

	@Test
	public void touchPopsOnlyTheTopFlower()
	{
		PhysField field = new PhysField(100, 100);
		Flower under = bigFlower();
		Flower top = bigFlower();
		field.addPhysObject(under, new Random(1));
		// top is added last, so it is the one that a touch reaches first.
		field.addPhysObject(top, new Random(2));

		assertEquals(1, field.popPhysObjectAtPoint(50, 50, true));
		assertTrue(top.getPop());
		assertFalse(under.getPop());
		// The popped top flower is no longer hit, so the same point now pops the flower under it.
		assertEquals(1, field.popPhysObjectAtPoint(50, 50, true));
		assertTrue(under.getPop());
	}

	@Test
	public void poppedFlowerRemovedOnceItHasShrunk()
	{
		PhysField field = new PhysField(100, 100);
		Flower flower = bigFlower();
		flower.randomizeStartValues(new Random(1));
		field.addPhysObject(flower, new Random(1));
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertEquals(0, field.drawField(canvas));

		field.popPhysObjectAtPoint(50, 50, true);
		// Shrinking follows main looper time, so the clock is moved on by hand.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		assertEquals(0, field.drawField(canvas));
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		// drawField reports 1 only after the shrink ends, somewhere between 200 and 400 ms after
		// the pop.
		assertEquals(1, field.drawField(canvas));
	}

	@Test
	public void dpiOutsideRangeFallsBackTo160()
	{
		BabyPopApplication app = (BabyPopApplication) RuntimeEnvironment.getApplication();
		app.setDpi(240);
		assertEquals(240, app.getDpi());
		app.setDpi(320);
		// 240 is kept, while 320 is replaced by 160.
		assertEquals(160, app.getDpi());
	}
}
