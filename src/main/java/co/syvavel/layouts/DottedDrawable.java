/*
 * Draws a horizontal row of dots, 30 px apart, as a progress bar. Dots whose position falls within
 * the progress percentage use filledColor and the rest use emptyColor. The single-colour
 * constructor sets progress to 100, so every dot is drawn in that colour at the same size.
 */
package co.syvavel.layouts;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DottedDrawable extends Drawable {
    int progress;
    private Paint mPaint = new Paint();
    int filledColor;
    int emptyColor;

    public DottedDrawable(int color) {
        mPaint.setStrokeWidth(3);
        filledColor = color;
        emptyColor = color;
        this.progress = 100;
    }

    public DottedDrawable(int filledColor, int emptyColor, int progress) {
        mPaint.setStrokeWidth(3);
        this.filledColor = filledColor;
        this.emptyColor = emptyColor;
        this.progress = progress;
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The x of the first dot and the zero point of the percentage.
        float startX = 10;
        // The dots sit at (height − 3)/2 from the top of the canvas; for example, a height of 20
        // gives 8.5. This position ignores bounds.left and bounds.top.
        float top = (bounds.height() -
                mPaint.getStrokeWidth()) / 2;
        mPaint.setStyle(Paint.Style.FILL);

        // Dots every 30px; those within the progress percentage use the filled color
        for (int i = (int) startX; i < bounds.width(); i = i + 30) {
            // For example, with a width of 310 the dots fall at i = 10, 40, …, 280. At i = 160 the
            // percentage is 150/300 × 100 = 50, so with a progress of 50 the first six dots are
            // filled. Because i stays below the width, the percentage stays below 100, so a
            // progress of 100 fills every dot.
            float iPercent = ((float) i - startX) / (bounds.width() - startX) * 100;
            if (iPercent <= progress) {
                mPaint.setColor(filledColor);
                // Filled dots only get the larger radius of 6 when the two colours differ.
                if (filledColor != emptyColor) {
                    canvas.drawCircle(i, top, 6, mPaint);
                } else {
                    canvas.drawCircle(i, top, 4, mPaint);
                }
            } else {
                mPaint.setColor(emptyColor);
                canvas.drawCircle(i, top, 4, mPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Only the dots are painted and the gaps stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
