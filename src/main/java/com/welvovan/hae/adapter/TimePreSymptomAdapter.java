/*
 * Shows a list of SymptomMedication names as tappable rows and keeps one row highlighted as the
 * current choice. The adapter holds the list and a selected position. A tap on a row records that
 * position, passes the item and position to the registered OnItemListener, then redraws every row
 * so onBindViewHolder moves the highlight. Callers can also set the selected position or replace
 * the list directly, but must then call notifyData for the screen to show the change.
 */
package com.welvovan.hae.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.model.SymptomMedication;

import java.util.ArrayList;
import java.util.List;

public class TimePreSymptomAdapter extends RecyclerView.Adapter<TimePreSymptomAdapter.ViewHolder> {

    public interface OnItemListener {
        void onClickItem(SymptomMedication item, int position);
    }

    private Context context;
    private List<SymptomMedication> symptomMedicationList;
    private OnItemListener listener;
    /**
     * Position of the highlighted row; -1 matches no position, so nothing is highlighted until a
     * tap or setRow.
     */
    private int row = -1;

    public TimePreSymptomAdapter() {
        this.symptomMedicationList = new ArrayList<>();
    }

    public TimePreSymptomAdapter(Context context, List<SymptomMedication> symptomMedicationList) {
        this.context = context;
        this.symptomMedicationList = symptomMedicationList;
    }

    public TimePreSymptomAdapter(List<SymptomMedication> symptomMedicationList) {
        this.symptomMedicationList = symptomMedicationList;
    }

    public List<SymptomMedication> getSymptomMedicationList() {
        return symptomMedicationList;
    }

    /**
     * Replaces the list without refreshing the view, so call notifyData afterwards; a null list
     * makes getItemCount return 0.
     */
    public void setSymptomMedicationList(List<SymptomMedication> symptomMedicationList) {
        this.symptomMedicationList = symptomMedicationList;
    }

    public OnItemListener getListener() {
        return listener;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void notifyData() {
        notifyDataSetChanged();
    }

    @Override
    public TimePreSymptomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimePreSymptomAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_pre_symptom_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TimePreSymptomAdapter.ViewHolder holder, int position) {
        SymptomMedication item = symptomMedicationList.get(position);
        holder.tvName.setText(item.getName());
        // Both branches set a colour because holders are recycled: a view that showed the
        // highlight at one position must be reset to white when bound to another.
        if (row == position) {
            holder.tvName.setBackgroundColor(holder.itemView.getResources().getColor(R.color.share_background_text));
        } else {
            holder.tvName.setBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return symptomMedicationList != null ? symptomMedicationList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_time_pre);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing at all, not even moving the highlight.
                    if (listener != null) {
                        row = getAbsoluteAdapterPosition();
                        listener.onClickItem(symptomMedicationList.get(getAbsoluteAdapterPosition()), getAbsoluteAdapterPosition());
                        // A full refresh is used because the previously highlighted position is
                        // not kept, so that row can only be redrawn in white by rebinding
                        // everything.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
