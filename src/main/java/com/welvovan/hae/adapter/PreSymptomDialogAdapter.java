/*
 * Shows a list of medication entries, each row a text field with the entry's name and an icon that
 * Glide loads as an add image when the name is empty and as an edit image otherwise. The adapter
 * only displays: every edit and tap is passed to the OnItemListener with the row's adapter
 * position. Rows change only after the owner updates the list and calls notifyData. The list is
 * held by reference, so changes the owner makes to it show on the next bind.
 */
package com.welvovan.hae.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvovan.hae.R;
import com.welvovan.hae.model.SymptomMedication;

import java.util.ArrayList;
import java.util.List;

public class PreSymptomDialogAdapter extends RecyclerView.Adapter<PreSymptomDialogAdapter.ViewHolder> {
    private List<SymptomMedication> symptomMedicationList;
    private Context context;

    private OnItemListener listener;

    /**
     * Both callbacks receive getAbsoluteAdapterPosition, which is RecyclerView.NO_POSITION (-1)
     * when the row is no longer in the adapter, so a callback can be handed -1.
     */
    public interface OnItemListener {
        void onTextClick(int position);

        void onTextChange(int position, String name);
    }

    public PreSymptomDialogAdapter(Context context, List<SymptomMedication> list) {
        this.symptomMedicationList = list;
        this.context = context;
    }

    public PreSymptomDialogAdapter(Context context) {
        this.context = context;
        symptomMedicationList = new ArrayList<>();
    }

    public List<SymptomMedication> getSymptomMedicationList() {
        return symptomMedicationList;
    }

    /**
     * Replaces the reference only; nothing is redrawn until notifyData is called.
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

    public void notifyData() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_symptom_dialog_item,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SymptomMedication symptomMedication = symptomMedicationList.get(position);
        // setText runs the TextWatcher attached in the holder, so binding itself reports the bound
        // name through onTextChange.
        holder.edtMedical.setText(symptomMedication.getName());
        // A null or empty name picks the add icon; any other text picks the edit icon.
        if (TextUtils.isEmpty(symptomMedication.getName())) {
            Glide.with(context)
                    .load(R.drawable.img_input_add)
                    .into(holder.ivImage);
        } else {
            Glide.with(context)
                    .load(R.drawable.img_input_edit)
                    .into(holder.ivImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setSymptomMedicationList(null), shows as zero rows.
        if (symptomMedicationList != null) {
            return symptomMedicationList.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView edtMedical;

        private ImageView ivImage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            edtMedical = itemView.findViewById(R.id.edt_medication);
            ivImage = itemView.findViewById(R.id.iv_image);

            // The watcher is added once per holder, not once per bind, so recycled holders never
            // stack watchers. The position is read when the event fires, so it follows the row the
            // holder shows now.
            edtMedical.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (listener != null) {
                        listener.onTextChange(getAbsoluteAdapterPosition(), s.toString());
                    }

                }
            });

            edtMedical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTextClick(getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }
}
