/*
 * A RelativeLayout that scales its own drawing by the same factor on both axes, pivoting on its
 * centre. setScaleBoth stores the factor and the pivot, then asks for a redraw.
 */
package co.syvavel.implementations;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutCarousel extends RelativeLayout{

    private float scale = 1.0f;
    private float pivotX, pivotY;


    public RelativeLayoutCarousel(Context context) {
        super(context);
    }

    public RelativeLayoutCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float s){
        scale = s;
        // The integer division rounds down, so a width of 101 gives a pivotX of 50. Before layout,
        // both pivots are 0.
        pivotX = getWidth()/2;
        pivotY = getHeight()/2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.scale(scale, scale, pivotX, pivotY);
        super.onDraw(canvas);
    }
}
