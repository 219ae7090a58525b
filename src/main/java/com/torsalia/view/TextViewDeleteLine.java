/*
 * Draws a strikethrough line over a TextView, in the text color, across the width inside the
 * padding.
 */
package com.torsalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewDeleteLine extends TextView {

    private Paint linePaint = new Paint();

    public TextViewDeleteLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setAntiAlias(true); //消除锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is drawn after super.onDraw, so it lies on top of the text.
        super.onDraw(canvas);

        //设置宽度
        float stepWidth = this.getTextSize() / 10;

        // The line sits at the middle of the padded height plus one stroke width: height 100,
        // padding 10 and 10, text size 40 give y = 10 + 40 + 4 = 54. The halving is integer
        // division.
        float[] pts = {
            getPaddingLeft(), getPaddingTop() + ((this.getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2) + stepWidth,
                this.getMeasuredWidth() - getPaddingRight(), getPaddingTop() + ((this.getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2) + stepWidth
        };

        linePaint.setStrokeWidth(stepWidth); //线的宽度
        linePaint.setColor(getCurrentTextColor()); //线的颜色
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], linePaint); //绘制线条
    }

}
