/*
 * Collects move, line and cubic-curve PathPoints in call order; getPoints returns the live list,
 * which PathAnimation hands to an ObjectAnimator as keyframes for PathEvaluator.
 */
package com.torsalia.animation;

import java.util.ArrayList;
import java.util.Collection;

public class AnimatorPath {
    ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

    public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x,
            float y) {
        mPoints.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return mPoints;
    }

    public void lineTo(float x, float y) {
        mPoints.add(PathPoint.lineTo(x, y));
    }

    public void moveTo(float x, float y) {
        mPoints.add(PathPoint.moveTo(x, y));
    }

}
