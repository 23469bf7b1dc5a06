/*
 * A ShapeDrawable that paints its shape twice, first filled with one colour and then outlined with
 * a stroke of a given colour and width. The outline is drawn on top of the fill.
 */
package co.syvavel.layouts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class SkyDrawable extends ShapeDrawable {
    private final Paint fillpaint, strokepaint;

    public SkyDrawable(Shape s, int color, int strokecolor, int strokesize) {
        super(s);
        // fillpaint copies the drawable's own paint. strokepaint copies fillpaint before its
        // style, width and colour are changed.
        fillpaint = new Paint(this.getPaint());
        fillpaint.setColor(color);
        strokepaint = new Paint(fillpaint);
        strokepaint.setStyle(Paint.Style.STROKE);
        strokepaint.setStrokeWidth(strokesize);
        strokepaint.setColor(strokecolor);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        // The paint argument is ignored; both passes use the stored paints.
        shape.draw(canvas, fillpaint);
        shape.draw(canvas, strokepaint);
    }
}
