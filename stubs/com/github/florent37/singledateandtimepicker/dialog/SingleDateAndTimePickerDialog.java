/*
 * Stand-in for the date-and-time picker library's dialog (no registry serves that library): a date
 * and a time picker in a dialog; OK reports the chosen moment, kept within the given range.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog extends BaseDialog {
    private final Builder builder;
    private AlertDialog dialog;

    public interface Listener {
        void onDateSelected(Date date);
    }

    private SingleDateAndTimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void display() {
        super.display();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(builder.defaultDate != null ? builder.defaultDate : new Date());
        DatePicker datePicker = new DatePicker(builder.context);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (builder.minDate != null) {
            datePicker.setMinDate(builder.minDate.getTime());
        }
        if (builder.maxDate != null) {
            datePicker.setMaxDate(builder.maxDate.getTime());
        }
        TimePicker timePicker = new TimePicker(builder.context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        dialog = new AlertDialog.Builder(builder.context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    okClicked = true;
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute(), 0);
                    close();
                    if (builder.listener != null) {
                        builder.listener.onDateSelected(clamp(calendar.getTime()));
                    }
                })
                .setNegativeButton(builder.title != null ? builder.title : builder.context.getString(android.R.string.cancel),
                        (d, which) -> close())
                .create();
        dialog.show();
    }

    private Date clamp(Date date) {
        if (builder.minDate != null && date.before(builder.minDate)) {
            return builder.minDate;
        }
        if (builder.maxDate != null && date.after(builder.maxDate)) {
            return builder.maxDate;
        }
        return date;
    }

    @Override
    public void close() {
        super.close();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private Listener listener;
        private String title;
        private Date defaultDate;
        private Date minDate;
        private Date maxDate;
        private SingleDateAndTimePickerDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here, so this stub always opens an alert dialog; the library shows the
         * picker in a bottom sheet.
         */
        public Builder bottomSheet() {
            return this;
        }

        public Builder curved() {
            return this;
        }

        /**
         * The title only labels the cancel button here; the library shows it as the picker's
         * title.
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * The text is ignored here, unlike the library, which shows it in place of today's date.
         */
        public Builder todayText(String todayText) {
            return this;
        }

        /**
         * Ignored here, so the minute picker keeps steps of one; the library applies the step to
         * its minute wheel.
         */
        public Builder minutesStep(int minutesStep) {
            return this;
        }

        public Builder setDayFormatter(SimpleDateFormat dayFormatter) {
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder minDateRange(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder maxDateRange(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public SingleDateAndTimePickerDialog build() {
            return new SingleDateAndTimePickerDialog(this);
        }

        public void display() {
            dialog = build();
            dialog.display();
        }
    }
}
