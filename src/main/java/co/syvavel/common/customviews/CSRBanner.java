package co.syvavel.common.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.utils.Convert;

/**
 * This class is the view of the CSR banner
 */
public class CSRBanner extends LinearLayout {

    /**
     * This is the container view where the tour values will be
     */
    private LinearLayout banner;
    /**
     * This is the text view with the CSR value
     */
    private TextView csrValue;
    /**
     * This is the text view with the CSR label
     */
    private TextView csrLabel;
    /**
     * Listener stored through setOnClickListener(OnClickListener)
     */
    private OnClickListener onClickListener;

    public CSRBanner(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates view_csr_banner and sets banner, csrValue and csrLabel, and
     * setCSRValue relies on all three.
     */
    public CSRBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_csr_banner, this, true);
        // The casts depend on the layout: its root child is a LinearLayout holding the value
        // TextView first and the label TextView second.
        banner = (LinearLayout) this.getChildAt(0);
        csrValue = (TextView) banner.getChildAt(0);
        csrLabel = (TextView) banner.getChildAt(1);
    }

    public CSRBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /***
     * This method will set the CSR value in the views
     *
     * @param value -> This will be the tour CSR value
     */
    public void setCSRValue(String value) {
        // Values 1 to 100 inclusive show the banner. Zero, negatives and anything above 100 hide
        // it.
        if (Convert.toIntegerN(value) > 0 && Convert.toIntegerN(value) <= 100) {
            banner.setVisibility(VISIBLE);
            csrValue.setText(value);
            csrValue.setTextSize(14);
            csrValue.setTypeface(Typeface.DEFAULT_BOLD);
            csrLabel.setText(this.getContext().getString(R.string.csr_label));
            csrLabel.setTextSize(10);
            csrLabel.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            banner.setVisibility(GONE);
        }
    }

    /**
     * This is the interface to set the on click listener
     */
    public interface OnClickListener{
        public void setOnClickListener(View v);
    }

    /**
     * This overload takes the custom OnClickListener, not View.OnClickListener. It only stores the
     * listener.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
