/*
 * Stand-in for the date picker pop-up that came with the date-and-time picker library (no
 * registry serves it): a date picker in a dialog; confirm reports year, month (1-12) and day.
 */
package com.github.florent37.singledateandtimepicker.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Date;
import java.util.Locale;

public class DatePickerPopWin {
    private final Builder builder;

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    private DatePickerPopWin(Builder builder) {
        this.builder = builder;
    }

    public void showPopWin(Activity activity) {
        DatePicker picker = new DatePicker(activity);
        if (builder.minDate != null) {
            picker.setMinDate(builder.minDate.getTime());
        }
        if (builder.maxDate != null) {
            picker.setMaxDate(builder.maxDate.getTime());
        }
        picker.updateDate(builder.year, builder.month - 1, builder.day);
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(builder.textConfirm, (dialog, which) -> {
                    int month = picker.getMonth() + 1;
                    builder.listener.onDatePickCompleted(picker.getYear(), month, picker.getDayOfMonth(),
                            String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), month, picker.getDayOfMonth()));
                })
                .setNegativeButton(builder.textCancel, null)
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "OK";
        private String textCancel = "Cancel";
        private Date minDate;
        private Date maxDate;
        private int year = 2000;
        private int month = 1;
        private int day = 1;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        /**
         * This stub ignores the size it is given, as viewTextSize and colorConfirm ignore theirs.
         * The library's builder applies these values to the pop-up's buttons, text and confirm
         * color.
         */
        public Builder btnTextSize(int size) {
            return this;
        }

        public Builder viewTextSize(int size) {
            return this;
        }

        public Builder colorConfirm(int color) {
            return this;
        }

        public Builder minDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder maxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder dateChose(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
