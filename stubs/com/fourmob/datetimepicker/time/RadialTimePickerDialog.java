// Stand-in for com.fourmob.datetimepicker.time.RadialTimePickerDialog (the date picker library is not
// served): a dialog fragment that shows the platform's time picker and hands the picked time to its listener.
package com.fourmob.datetimepicker.time;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RadialTimePickerDialog extends DialogFragment {

    /** Called with the picked hour (0-23) and minute. */
    public interface c {
        void a(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private c listener;
    private int hour, minute;

    public static RadialTimePickerDialog newInstance(c listener, int hourOfDay, int minute) {
        RadialTimePickerDialog dialog = new RadialTimePickerDialog();
        dialog.listener = listener;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        return dialog;
    }

    /** Hands a time to the listener as if it had been picked. */
    public void onTimeSet(int hourOfDay, int minute) {
        if (listener != null) listener.a(null, hourOfDay, minute);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), (view, h, m) -> onTimeSet(h, m), hour, minute, true);
    }
}
