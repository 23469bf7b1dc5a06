/*
 * A horizontally scrolling strip with one tappable TextView for each entry of
 * StringUtils.alphabetArray. Tapping a letter, or calling setSelection, makes that letter bold and
 * underlined, clears the style from every other letter, and sends its text to the ItemSelected
 * listener. Only the two-argument constructor builds the inner LinearLayout, fills it and adds it
 * as the only child. A listener must be set before any selection, because every selection calls
 * it.
 */
package co.syvavel.implementations;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.syvavel.utils.StringUtils;

import java.io.Serializable;

public class AlphabeticCarousel extends HorizontalScrollView implements Serializable{

    public AlphabeticCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlphabeticCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        setupAlphabeticCarousel(linearLayout);
        addView(linearLayout);
    }

    public AlphabeticCarousel(Context context) {
        super(context);
    }

    /**
     * Adds the letters to layout in array order. Each click clears styles in the linearLayout
     * field, not in the layout passed here.
     */
    public void setupAlphabeticCarousel(final LinearLayout layout){
        for (String letter : StringUtils.alphabetArray) {
            final TextView textView = new TextView(getContext());
            textView.setText(letter);
            // Padding is in pixels (48 on the left and right, 4 on the top and bottom), and the
            // size 22 is in scaled pixels.
            textView.setPadding(48,4,48,4);
            textView.setTextSize(22);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTextStyle(textView);
                }
            });
            layout.addView(textView);
        }
    }

    /**
     * Resets each child to a normal typeface and sets all its paint flags to zero, which removes
     * more than the underline.
     */
    private void clearTextStyle(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final TextView childAt = (TextView) layout.getChildAt(i);
            childAt.setTypeface(null, Typeface.NORMAL);
            childAt.setPaintFlags(0);
        }
    }

    private LinearLayout linearLayout;

    private ItemSelected mListener;
    public void setOnClickItemListener(ItemSelected mListener) {
        this.mListener = mListener;
    }

    /**
     * Selects the first child whose text matches letter ignoring case, which also notifies the
     * listener. If nothing matches, nothing changes.
     */
    public void setSelection(String letter){
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final TextView childAt = (TextView) linearLayout.getChildAt(i);
            if(childAt.getText().toString().equalsIgnoreCase(letter)){
                setSelectedTextStyle(childAt);
                break;
            }
        }
    }

    /**
     * Clears every letter first so that only one stays marked. The OR works on flags that
     * clearTextStyle has just zeroed.
     */
    private void setSelectedTextStyle(TextView textView) {
        clearTextStyle(linearLayout);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mListener.onItemSelected(textView.getText().toString());
    }


    public interface ItemSelected{
        void onItemSelected(CharSequence title);
    }
}
