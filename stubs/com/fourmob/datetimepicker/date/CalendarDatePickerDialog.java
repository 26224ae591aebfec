// Stand-in for com.fourmob.datetimepicker.date.CalendarDatePickerDialog (the date picker library is not
// served): a dialog fragment that shows the platform's date picker and hands the picked date to its listener.
package com.fourmob.datetimepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CalendarDatePickerDialog extends DialogFragment {

    /** Called with the picked year, month (0-11) and day. */
    public interface b {
        void a(CalendarDatePickerDialog dialog, int year, int month, int day);
    }

    private b listener;
    private int year, month, day;

    public static CalendarDatePickerDialog newInstance(b listener, int year, int month, int day) {
        CalendarDatePickerDialog dialog = new CalendarDatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    /** Hands a date to the listener as if it had been picked. */
    public void onDateSet(int year, int month, int day) {
        if (listener != null) listener.a(this, year, month, day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), (view, y, m, d) -> onDateSet(y, m, d), year, month, day);
    }
}
