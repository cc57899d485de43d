/*
 * Lists symptom items as checkbox rows for their treatment flag, with the box checked when the
 * flag equals 1. The enabled flag decides whether the boxes can be toggled. Each check change goes
 * to the listener with the item at the holder's position. The adapter never writes the flag back,
 * so keeping the item in step is up to the listener.
 */
package com.welvovan.hae.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.model.SymptomItem;

import java.util.ArrayList;
import java.util.List;

public class SymptomTreatmentAdapter extends RecyclerView.Adapter<SymptomTreatmentAdapter.ViewHolder> {

    /**
     * Defaults to false, so checkboxes stay disabled until setEnabled(true) and a rebind.
     */
    private boolean enabled;
    private List<SymptomItem> symptomItemList;
    private OnItemListener listener;

    public SymptomTreatmentAdapter() {
        // Starts empty, giving zero rows until setSymptomItemList and notifyData.
        symptomItemList = new ArrayList<>();
    }

    public SymptomTreatmentAdapter(List<SymptomItem> symptomItemList) {
        this.symptomItemList = symptomItemList;
    }

    /**
     * @param listener アイテムのコールバックイベント
     */
    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * @param symptomItemList ArrayList<SymptomItem>
     */
    public void setSymptomItemList(List<SymptomItem> symptomItemList) {
        // Only swaps the reference; call notifyData to redraw.
        this.symptomItemList = symptomItemList;
    }

    /**
     * Data change notification
     */
    public void notifyData() {
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_treatment_detail, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SymptomItem item = symptomItemList.get(position);
        holder.tvBodyName.setText(item.getName());
        // Any flag value other than 1 unchecks the box. setChecked fires the change listener when
        // the state differs, so the listener can be called during binding as well.
        holder.cbBody.setChecked(1 == item.getTreatmentFlag());
        // Applies the adapter-wide flag to every row at bind time.
        holder.cbBody.setEnabled(enabled);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return symptomItemList != null ? symptomItemList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox cbBody;
        TextView tvBodyName;

        ViewHolder(View itemView) {
            super(itemView);

            cbBody = itemView.findViewById(R.id.cb_body);
            tvBodyName = itemView.findViewById(R.id.tv_body_name);

            // Registered once per holder and reads the current listener and list when fired,
            // reporting both user taps and programmatic changes.
            cbBody.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckedChange(symptomItemList.get(getAbsoluteAdapterPosition()), isChecked);
                    }
                }
            });
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled ViewState for the widget
     */
    public void setEnabled(boolean enabled) {
        // Takes effect on rows only after they rebind, for example through notifyData.
        this.enabled = enabled;
    }

    public interface OnItemListener {
        void onCheckedChange(SymptomItem item, boolean checked);
    }
}
