/*
 * One step of an animation path, built only through the three factories, which set mOperation to
 * MOVE, LINE or CURVE. Only curveTo fills the two control points; for the other operations they
 * stay 0.
 */
package com.torsalia.animation;

/**
 * One point of an AnimatorPath; mOperation says how the segment ending here is drawn.
 */
public class PathPoint {
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int CURVE = 2;

    public float mX, mY;
    /**
     * Control points of the curve ending at mX, mY; they are used only when mOperation is CURVE.
     */
    public float mControl0X, mControl0Y;
    public float mControl1X, mControl1Y;
    public int mOperation;

    /**
     * Private, so every point comes from a factory with a matching operation.
     */
    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }

    public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        PathPoint point = new PathPoint(CURVE, x, y);
        point.mControl0X = c0X;
        point.mControl0Y = c0Y;
        point.mControl1X = c1X;
        point.mControl1Y = c1Y;
        return point;
    }
}
