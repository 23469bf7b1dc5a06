package co.syvavel.QRCode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay meant for the corner points of a read QR code. The scanner screen declares it but never
 * hands it any points, so it draws nothing.
 */
public class PointsOverlayView extends View {

    public PointsOverlayView(Context context) {
        super(context);
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
