/*
 * Embeds the same bottom-sheet layout and adapter inside a LinearLayout, so the symptom list can
 * be shown inline instead of in a sheet. Every constructor inflates the layout into this view and
 * wires the RecyclerView, so the view is ready right after construction. Row taps go straight to
 * the OnClickView listener with no OK step, and setDataType swaps in a new list and asks the
 * adapter to refresh.
 */
package com.welvovan.hae.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.adapter.TimePreSymptomAdapter;
import com.welvovan.hae.model.SymptomMedication;

import java.util.ArrayList;
import java.util.List;

public class TimePreSymptomView extends LinearLayout {

    private OnClickView listener;
    TextView tvTitle;
    TextView tvOk;
    RecyclerView rvTimePreSymptom;

    private List<SymptomMedication> symptomMedicationList = new ArrayList<>();

    private TimePreSymptomAdapter adapter;

    public TimePreSymptomView(Context context) {
        super(context);
        initView(context);
    }

    public TimePreSymptomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimePreSymptomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TimePreSymptomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // With this as the root, the layout's children are attached to this LinearLayout, so the
        // returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_time_pre_symptom, this);
        tvTitle = view.findViewById(R.id.sheetTitle);
        tvOk = view.findViewById(R.id.buttonOk);
        rvTimePreSymptom = view.findViewById(R.id.rv_pre_symptom_bottom);
        // Starts with an empty list; rows appear only after setDataType supplies data.
        adapter = new TimePreSymptomAdapter(context, symptomMedicationList);

        adapter.setListener(new TimePreSymptomAdapter.OnItemListener() {
            @Override
            public void onClickItem(SymptomMedication data, int position) {
                // The listener is read at tap time, so it can be set after construction, and taps
                // before then are ignored.
                if (listener != null) {
                    listener.onSelectedView(data, position);
                }
            }
        });
        rvTimePreSymptom.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        rvTimePreSymptom.setAdapter(adapter);
    }

    public OnClickView getListener() {
        return listener;
    }

    public void setListener(OnClickView listener) {
        this.listener = listener;
    }


    public void setDataType(List<SymptomMedication> symptomMedicationList) {
        this.symptomMedicationList=symptomMedicationList;
        // The new list is handed to the adapter before the refresh call below, so the refresh sees
        // the new rows.
        adapter.setSymptomMedicationList(symptomMedicationList);
        adapter.notifyData();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public interface OnClickView {
        void onSelectedView(SymptomMedication data, int position);

        void closeView();
    }
}
