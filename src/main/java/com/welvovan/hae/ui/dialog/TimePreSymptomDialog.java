/*
 * Shows a bottom sheet, driven by BottomSheetHelper, that lists SymptomMedication entries so the
 * user can pick one and confirm with OK. The Builder creates the dialog and sets the title, list,
 * preselected position and listener. The sheet's views are wired lazily in init once the helper
 * reports the layout loaded, so those setters must run before display(). A row tap only stores the
 * chosen item and index in fields; OK hands them to the Listener and hides the sheet, while
 * tapping the title hides it without reporting.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.dialog.BottomSheetHelper;
import com.welvovan.hae.R;
import com.welvovan.hae.adapter.TimePreSymptomAdapter;
import com.welvovan.hae.model.SymptomMedication;

import java.util.ArrayList;
import java.util.List;

public class TimePreSymptomDialog {
    private String title;
    private Listener listener;
    private List<SymptomMedication> symptomMedicationList = new ArrayList<>();
    private BottomSheetHelper bottomSheetHelper;
    /**
     * -1 means no preselected row; init hands it to the adapter and scrolls to it only when it is
     * 0 or more.
     */
    private int position = -1;
    /**
     * Stays null until a row is tapped, so pressing OK without a tap reports nothing, even when a
     * position was preselected.
     */
    private SymptomMedication symptomMedication;



    private TimePreSymptomAdapter adapter;

    private TimePreSymptomDialog(final Context context) {
        this(context, false);
    }


    private TimePreSymptomDialog(final Context context, boolean mustBeOnFuture) {
        bottomSheetHelper = new BottomSheetHelper(context, R.layout.bottom_sheet_time_pre_symptom);

        bottomSheetHelper.setListener(new BottomSheetHelper.Listener() {
            @Override
            public void onLoaded(View contentView) {
                // init runs only when the helper reports its layout loaded, and reads title, list,
                // position and listener as they stand at that moment.
                init(context, contentView);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onOpen() {

            }
        });
    }

    private RecyclerView rvPreSymptomBottom;
    private void init(Context context, View contentView) {
        rvPreSymptomBottom = contentView.findViewById(R.id.rv_pre_symptom_bottom);
        adapter = new TimePreSymptomAdapter(context,symptomMedicationList);
        adapter.setRow(position);
        adapter.setListener(new TimePreSymptomAdapter.OnItemListener() {
            @Override
            public void onClickItem(SymptomMedication data, int position) {
                // Selection is only remembered here; it is delivered when OK is pressed
                if (listener != null) {
                    // The choice is stored only when a listener is set, so the OK handler's null
                    // check on symptomMedication also ensures there is a listener to call, unless
                    // the listener is cleared later.
                    symptomMedication = data;
                    // Qualified because the callback parameter position shadows the field.
                    TimePreSymptomDialog.this.position = position;
                }
            }
        });
        rvPreSymptomBottom.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false));
        rvPreSymptomBottom.setAdapter(adapter);
        if(position >= 0)
        rvPreSymptomBottom.smoothScrollToPosition(position);

        TextView okButton = contentView.findViewById(R.id.buttonOk);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (symptomMedication != null) {
                        listener.onDataSelected(symptomMedication,position);
                    }
                    // Runs whether or not anything was reported; close() hides the sheet through
                    // the helper's hide().
                    close();
                }
            });
        }

        TextView titleView = contentView.findViewById(R.id.sheetTitle);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }


    }

    public TimePreSymptomDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TimePreSymptomDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public TimePreSymptomDialog setPosition(int position) {
        this.position = position;
        return this;
    }

    public TimePreSymptomDialog setSymptomMedicationList(List<SymptomMedication> symptomMedicationList) {
        // Stored by reference, not copied, so init hands the adapter the same list object the
        // caller passed in.
        this.symptomMedicationList = symptomMedicationList;
        return this;
    }

    public List<SymptomMedication> getSymptomMedicationList() {
        return this.symptomMedicationList;
    }

    public void display() {
        bottomSheetHelper.display();
    }
    public void close() {
        bottomSheetHelper.hide();
    }
    public void dismiss() {
        bottomSheetHelper.dismiss();
    }

    /**
     * display() builds a new dialog on every call and keeps only the latest one, so close() and
     * dismiss() act on that one and do nothing before the first display().
     */
    public static class Builder {
        private final Activity activity;
        private Listener listener;

        private List<SymptomMedication> symptomMedicationList;
        private TimePreSymptomDialog dialog;
        private String title;
        private int position = -1;
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title){
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder preSymptomList(List<SymptomMedication> symptomMedicationList) {
            this.symptomMedicationList = symptomMedicationList;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public TimePreSymptomDialog build() {
            return new TimePreSymptomDialog(activity)
                    .setTitle(title)
                    .setSymptomMedicationList(symptomMedicationList)
                    .setPosition(position)
                    .setListener(listener);
        }

        public void display() {
            dialog = build();
            dialog.display();
        }

        public void close() {
            if (dialog != null) {
                dialog.close();
            }
        }
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }


    /**
     * Called only from the OK button, with the last tapped item and the position the adapter
     * reported for it.
     */
    public interface Listener {
        void onDataSelected(SymptomMedication symptomMedication, int position);
    }
}
