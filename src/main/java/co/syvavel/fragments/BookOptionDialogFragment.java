package co.syvavel.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import co.syvavel.R;
import co.syvavel.ebook.BookViewActivity;
import co.syvavel.enums.BookMenuOption;

/**
 * Bottom menu for contents, bookmarks and settings. Each choice is reported to the hosting
 * activity, and the dialog then closes.
 */
public class BookOptionDialogFragment extends DialogFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        // adjust the dialog width to match the screen size
        DisplayMetrics metrics = new DisplayMetrics();

        // Sizing happens in onStart because the dialog's window exists by this point.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);

        // Full screen width, e.g. 1080 px on a 1080 px wide display.
        params.width = metrics.widthPixels;
        window.setAttributes(params);

        // use a light background for the dialog window
        window.setBackgroundDrawableResource(android.R.color.background_light);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so no container supplies layout params for the root.
        View view = inflater.inflate(R.layout.dialog_book_option_menu, null);

        LinearLayout tableContentLayout = view.findViewById(R.id.linear_layout_table_content);
        LinearLayout bookmarkLayout = view.findViewById(R.id.linear_layout_bookmark);
        LinearLayout settingsLayout = view.findViewById(R.id.linear_layout_setting);

        // Only a BookViewActivity host works. Any other activity makes these casts throw
        // ClassCastException.
        tableContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // call back to the activity for the option selected
                ((BookViewActivity)getActivity()).onBookMenuItemSelected(BookMenuOption.TOC);

                dismiss();

            }
        });

        bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // call back to the activity for the option selected
                ((BookViewActivity)getActivity()).onBookMenuItemSelected(BookMenuOption.Bookmarks);

                dismiss();

            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // call back to the activity for the option selected
                ((BookViewActivity)getActivity()).onBookMenuItemSelected(BookMenuOption.Settings);

                dismiss();

            }
        });


        return view;

    }

}
