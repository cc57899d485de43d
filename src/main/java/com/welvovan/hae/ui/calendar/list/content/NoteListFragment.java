/*
 * Lists the attacks handed over in newInstance with an inline RecyclerView adapter. A label shows
 * instead when there are none. Each row shows the start date in the FORMAT_7 style and the memo.
 * Tapping a row opens SymptomRecordActivity with the symptom's id and this class's name as the
 * caller.
 */
package com.welvovan.hae.ui.calendar.list.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.ui.symptomrecord.SymptomRecordActivity;
import com.welvovan.hae.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One year's attacks, newest first; a row opens the attack in the record screen.
 */
public class NoteListFragment extends Fragment {
    /**
     * newInstance swaps in the caller's list by plain assignment, with no copy.
     */
    private List<Symptom> symptoms = new ArrayList<>();

    public static NoteListFragment newInstance(List<Symptom> symptoms) {
        NoteListFragment fragment = new NoteListFragment();
        fragment.symptoms = symptoms;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty label is set once, when the view is created, from the list as it is then.
        view.findViewById(R.id.tv_empty).setVisibility(symptoms.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.rv_note_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass is made. Each row's views
                // are found again in onBindViewHolder.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_note_list, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Captured for the click listener so the tap opens the symptom this row showed
                // when it was bound.
                Symptom symptom = symptoms.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_note_date))
                        .setText(TimeUtil.getTimeFormatJP(TimeUtil.FORMAT_7, symptom.getSeizureStartDate()));
                ((TextView) holder.itemView.findViewById(R.id.tv_note_memo)).setText(symptom.getMemo());
                // Set again on every bind, so a recycled row opens the symptom it shows now and
                // not an earlier one.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), SymptomRecordActivity.class);
                    Bundle extras = new Bundle();
                    // The receiving screen reads these extras. callerFlag holds this class's fully
                    // qualified name.
                    extras.putInt("symptomId", symptom.getId());
                    extras.putString("callerFlag", NoteListFragment.class.getName());
                    intent.putExtras(extras);
                    startActivity(intent);
                });
            }

            @Override
            public int getItemCount() {
                return symptoms.size();
            }
        });
    }
}
