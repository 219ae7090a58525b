/*
 * Interpolates between two PathPoints for PathAnimation's animator, choosing the formula from the
 * end point's operation and returning a move point whose mX and mY setButtonLoc reads.
 */
package com.torsalia.animation;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class PathEvaluator implements com.nineoldandroids.animation.TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
		float x, y;
		// CURVE: cubic Bezier segment
		if (endValue.mOperation == PathPoint.CURVE) {
			float oneMinusT = 1 - t;
			// These are cubic Bezier weights; at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125
			// for the start, both control points and the end.
			x = oneMinusT * oneMinusT * oneMinusT * startValue.mX
					+ 3 * oneMinusT * oneMinusT * t * endValue.mControl0X 
					+ 3 * oneMinusT * t * t * endValue.mControl1X 
					+ t * t * t
					* endValue.mX;
			y = oneMinusT * oneMinusT * oneMinusT * startValue.mY
					+ 3 * oneMinusT * oneMinusT * t * endValue.mControl0Y
					+ 3 * oneMinusT * t * t * endValue.mControl1Y
					+ t * t * t
					* endValue.mY;
		// LINE: straight line segment
		} else if (endValue.mOperation == PathPoint.LINE) {
			x = startValue.mX + t * (endValue.mX - startValue.mX);
			y = startValue.mY + t * (endValue.mY - startValue.mY);
		} else {
			// Any other operation jumps straight to the end point.
			x = endValue.mX;
			y = endValue.mY;
		}
		return PathPoint.moveTo(x, y);
	}

}
