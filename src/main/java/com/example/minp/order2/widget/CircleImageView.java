/*
 * ImageView that clips its normal drawing to a circle. The circle path is rebuilt on every draw
 * from the current size and padding, so a resize needs no extra handling.
 */
package com.example.minp.order2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类的功能描述：圆形头像，图片裁剪成圆形显示
 */

public class CircleImageView extends ImageView {

    /**
     * Reused across draws rather than allocating a new Path each frame.
     */
    private Path circlePath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image fills the circle whatever its shape.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle is the largest one centred in the padded area.
        circlePath.reset();
        // Example: a 120x80 view with padding 10 on each side has a 100x60 area, giving centre
        // (60, 40) and radius 30.
        circlePath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from affecting anything drawn on this canvas after the
        // image.
        canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
