/*
 * A DatePickerDialog for picking only a month. It hides the calendar view and the platform day
 * spinner, and keeps the title as the year and a two-digit month. The day is still passed to the
 * listener, but the user cannot change it.
 */
package app.dkd.com.dikuaidi.storage.wallet.uti;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A DatePickerDialog that picks only the year and the month: the day spinner is hidden and the
 * title shows "yyyy-MM".
 */
public class MonPickerDialog extends DatePickerDialog {

    public MonPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        // The day spinner is found by the platform's internal "day" id. Where no such view exists,
        // findViewById returns null and the day stays visible.
        View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
        setTitle(year, monthOfYear);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // After each spinner change the title is set again, so it always shows the year-month
        // form.
        setTitle(year, month);
    }

    private void setTitle(int year, int month) {
        // month is 0-based, so month index 2 is shown as "-03", zero-padded to two digits.
        setTitle(String.format("%d-%02d", year, month + 1));
    }
}
