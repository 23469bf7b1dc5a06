/*
 * A button that gets a bordered background drawable when built with attributes. The three-argument
 * constructor keeps the default button background.
 */
package co.syvavel.common.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import co.syvavel.R;

/**
 * Button Land Style
 */
public class LandButton extends AppCompatButton {

    public LandButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackground(context.getResources().getDrawable(R.drawable.button_border));
    }

    public LandButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
