/*
 * Shows a dialog with three number pickers: hours from 0 to 6, and minutes and seconds from 0 to
 * 59 each. On Ok it passes the chosen values to the hosting activity through OnTimeSetListener.
 * The activity is reached through the fragment tagged timePicker, so the dialog must be shown
 * under that tag, and the activity must implement the interface or the cast on Ok throws.
 */
package co.syvavel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import co.syvavel.R;

public class TimePickerFragment extends DialogFragment {

    public interface OnTimeSetListener {

        void onTimeSet(int hours, int minutes, int seconds);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // findFragmentByTag returns null unless a fragment was added with the tag timePicker, and
        // calling getActivity on null throws here.
        final Activity activity = getFragmentManager().
                findFragmentByTag("timePicker").getActivity();

        View view = layoutInflater.inflate(R.layout.dialog_time_picker, null);

        final NumberPicker hourPicker = view.findViewById(R.id.npHour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(6);
        // With wrapping on, scrolling past 6 goes back to 0, and the same holds at 59 for the
        // other two pickers.
        hourPicker.setWrapSelectorWheel(true);

        final NumberPicker minutePicker = view.findViewById(R.id.npMinute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setWrapSelectorWheel(true);

        final NumberPicker secondsPicker = view.findViewById(R.id.npSeconds);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setWrapSelectorWheel(true);

        builder.setView(view)
                .setTitle("Set time")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((OnTimeSetListener) activity).onTimeSet(
                                hourPicker.getValue(),
                                minutePicker.getValue(),
                                secondsPicker.getValue());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, and the listener is not called.
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

}
