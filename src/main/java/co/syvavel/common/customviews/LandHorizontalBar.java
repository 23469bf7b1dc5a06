/*
 * A bar of three mutually exclusive toggle buttons whose labels come from XML attributes. Only the
 * two-argument constructor inflates and wires the buttons, so bars made with the other
 * constructors have no buttons. A click colours the pressed button as on and the other two as off,
 * then passes its index, 0 to 2, to the LandOnClickListener if one is set.
 */
package co.syvavel.common.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import co.syvavel.R;

public class LandHorizontalBar extends LinearLayout {

    private LandOnClickListener landOnClickListener;

    public LandHorizontalBar(Context context) {
        super(context);
    }

    public LandHorizontalBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LandHorizontalBar, 0, 0);

        // Indices 0 to 2 follow the attribute order in the LandHorizontalBar styleable, and
        // getString returns null for an attribute that is not set.
        String b1 = typedArray.getString(0);
        String b2 = typedArray.getString(1);
        String b3 = typedArray.getString(2);

        // The TypedArray is released once all three labels are read, and it must not be used after
        // this call.
        typedArray.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_custom_land_bar, this, true);

        final ToggleButton button1 = findViewById(R.id.button_1);
        // Setting the same text for on and off keeps the label fixed whichever checked state the
        // button is in.
        button1.setTextOn(b1);
        button1.setTextOff(b1);
        // This sets only the initial checked state, since the colours are applied by setButtonOn
        // and setButtonOff when a button is clicked.
        button1.setChecked(true);

        final ToggleButton button2 = findViewById(R.id.button_2);
        button2.setTextOn(b2);
        button2.setTextOff(b2);
        button2.setChecked(false);

        final ToggleButton button3 = findViewById(R.id.button_3);
        button3.setTextOn(b3);
        button3.setTextOff(b3);
        button3.setChecked(false);

        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonOn(button1);
                setButtonOff(button2);
                setButtonOff(button3);

                // The index is reported after the colours are updated, so the listener sees the
                // bar already showing the new selection.
                raiseEventClick(0);
            }
        });

        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonOn(button2);
                setButtonOff(button1);
                setButtonOff(button3);

                raiseEventClick(1);
            }
        });

        button3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonOn(button3);
                setButtonOff(button1);
                setButtonOff(button2);

                raiseEventClick(2);
            }
        });


    }

    /**
     * This method will be used to raise up the click event
     */
    private void raiseEventClick(int index) {
        // With no listener registered the click only changes the colours.
        if (landOnClickListener != null) {
            // The view passed on is the root of the whole hierarchy, not this bar or the clicked
            // button.
            landOnClickListener.setOnClickListener(getRootView(), index);
        }
    }

    public LandHorizontalBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    protected void setButtonOn(ToggleButton toggleButton) {
        toggleButton.setBackgroundColor(this.getResources().getColor(R.color.colorYellowLand));
        toggleButton.setTextColor(this.getResources().getColor(R.color.colorPrimaryDark));
    }

    protected void setButtonOff(ToggleButton toggleButton) {
        toggleButton.setBackgroundColor(this.getResources().getColor(R.color.white));
        toggleButton.setTextColor(this.getResources().getColor(R.color.colorBackgroundBagde));
    }

    /**
     * Taking a LandOnClickListener makes this an overload that sits beside the inherited View
     * setter and does not replace it.
     */
    public void setOnClickListener(LandOnClickListener landOnClickListener) {
        this.landOnClickListener = landOnClickListener;
    }

    public interface LandOnClickListener {
        public void setOnClickListener(View v, int index);
    }
}
