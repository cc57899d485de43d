/*
 * Lists symptom items, each with a pain-level seek bar, in one of three presentations: chart,
 * review, or a default detail layout. The default is used when type is 0, as in the first two
 * constructors. The type chooses the row layout and label string. The enabled flag decides whether
 * the bar is interactive and has a visible thumb, and which of the two label views shows. Seek bar
 * changes go to the listener along with the item at the holder's current position. Setters change
 * state without redrawing; notifyData triggers the redraw.
 */
package com.welvovan.hae.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.model.SymptomItem;
import com.welvovan.hae.ui.custom.PainLevelSeekBarStroke;

import java.util.ArrayList;
import java.util.List;

public class SymptomLevelListAdapter extends RecyclerView.Adapter<SymptomLevelListAdapter.ViewHolder> {

    /**
     * Any type other than these two constants selects the detail layout and the plain level label.
     */
    public static final int TYPE_CHART = 1;
    public static final int TYPE_REVIEW = 2;
    private List<SymptomItem> symptomItemList;
    private boolean enabled;
    private OnItemListener listener;
    /**
     * Stays 0 unless the three-argument constructor is used, which selects the default
     * presentation.
     */
    private int type;

    public SymptomLevelListAdapter(boolean enabled) {
        this.enabled = enabled;
        // Starts empty, so getItemCount gives 0 until a list is supplied.
        symptomItemList = new ArrayList<>();
    }

    public SymptomLevelListAdapter(List<SymptomItem> symptomItemList, boolean enabled) {
        this.symptomItemList = symptomItemList;
        this.enabled = enabled;
    }

    public SymptomLevelListAdapter(List<SymptomItem> symptomItemList, boolean enabled, int type) {
        this.symptomItemList = symptomItemList;
        this.enabled = enabled;
        this.type = type;
    }

    /**
     * @param listener callback event
     */
    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * @param symptomItemList ArrayList<SymptomItem>
     */
    public void setSymptomItemList(List<SymptomItem> symptomItemList) {
        // Only swaps the reference; call notifyData afterwards to redraw.
        this.symptomItemList = symptomItemList;
    }

    /**
     * @param enabled ViewState for the widget
     */
    public void setEnabled(boolean enabled) {
        // Takes effect on rows only when they rebind, for example after notifyData.
        this.enabled = enabled;
    }

    /**
     * Data change notification
     */
    public void notifyData() {
        // Rebinds every row, which reapplies the list, enabled and type.
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; type is set per adapter, so all rows share one layout.
        if(TYPE_CHART == type) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_chart, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SymptomItem item = symptomItemList.get(position);

        String text;
        // Builds the label by inserting the item name into a format string that depends on type.
        if(TYPE_CHART == type) {
            text = holder.itemView.getContext().getResources().getString(R.string.item_pain_chart_label, item.getName());
        }
        else if(TYPE_REVIEW == type) {
            text = holder.itemView.getContext().getResources().getString(R.string.item_pain_review_label, item.getName());
        }
        else {
            text = holder.itemView.getContext().getResources().getString(R.string.item_pain_level_label, item.getName());
        }

        // データを表示する
        holder.tvName.setText(text);
        // Both label views receive the same text; the visibility lines below pick which one shows.
        holder.tvLevelReview.setText(text);
        holder.sbLevelPain.setEnabled(enabled);
        // Setting progress can fire onProgressChanged when the value differs from the bar's
        // current one, so the listener may be called during binding, not only on user drags.
        holder.sbLevelPain.setProgress(item.getPainLevel());
        // 表示/非表示
        holder.tvName.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Enabled rows show tvName and hide tvLevelReview; disabled rows show the opposite view.
        holder.tvLevelReview.setVisibility(enabled ? View.GONE : View.VISIBLE);
        // 見える/見えない
        holder.sbLevelPain.setVisibleThumb(enabled);
    }

    @Override
    public int getItemCount() {
        return symptomItemList != null ? symptomItemList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvLevelReview;
        TextView tvLevelNumber;
        PainLevelSeekBarStroke sbLevelPain;

        ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_level_label);
            tvLevelReview = itemView.findViewById(R.id.tv_level_review);
            tvLevelNumber = itemView.findViewById(R.id.tv_level_number);

            sbLevelPain = itemView.findViewById(R.id.sb_level_pain);
            // Registered once per holder; it reads listener, type and the list at event time, so
            // later setter calls apply without re-registering.
            sbLevelPain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(listener != null) {
                        // Uses the holder's current position, so a recycled holder reports the
                        // item it now shows. fromUser is not checked, so programmatic changes are
                        // reported too.
                        listener.onSeekBarChange(symptomItemList.get(getAbsoluteAdapterPosition()), progress);
                    }

                    // Only the default presentation shows the number, for example progress 3 shows
                    // "3", while progress 0 hides it.
                    if(TYPE_CHART != type && TYPE_REVIEW != type) {
                        tvLevelNumber.setText(String.valueOf(progress));
                        tvLevelNumber.setVisibility(0 == progress ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
        }
    }

    /**
     * Receives the item and new progress; the adapter itself does not store the progress back into
     * the item.
     */
    public interface OnItemListener {
        void onSeekBarChange(SymptomItem item, int progress);
    }
}
