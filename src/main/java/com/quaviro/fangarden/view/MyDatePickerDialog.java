package com.quaviro.fangarden.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Year and month picker: a spinner DatePickerDialog with the day column hidden. The day passed on
 * is always the first of the month.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int month) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, 1);
        hideDay(getDatePicker());
        setTitle(year + "年" + (month + 1) + "月");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle(year + "年" + (month + 1) + "月");
    }

    private static void hideDay(DatePicker picker) {
        picker.setCalendarViewShown(false);
        int id = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = id == 0 ? null : picker.findViewById(id);
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
