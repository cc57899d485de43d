/*
 * Lists the QOL records handed over in newInstance through QolListAdapter, with a label shown when
 * there are none. A tap passes the row position to openResult. openResult builds a QOLItem list in
 * the same order as qolList, so that position still points at the tapped record. It then puts
 * QOLResultFragment in the activity's container on the back stack.
 */
package com.welvovan.hae.ui.calendar.qol.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.adapter.QolListAdapter;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.model.QOLItem;
import com.welvovan.hae.ui.qol.result.QOLResultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One year's QOL records; a row opens that record's result, from which the others of the year
 * can be stepped through.
 */
public class QolListFragment extends Fragment {
    private List<QOL> qolList = new ArrayList<>();

    public static QolListFragment newInstance(List<QOL> qolList) {
        QolListFragment fragment = new QolListFragment();
        fragment.qolList = qolList;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qol_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_qol_list);
        view.findViewById(R.id.tv_empty).setVisibility(qolList.isEmpty() ? View.VISIBLE : View.GONE);
        QolListAdapter adapter = new QolListAdapter(getContext(), qolList);
        adapter.setOnItemClickListener(this::openResult);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * position is an index into records, which follows the order of qolList one item per record.
     */
    private void openResult(int position) {
        List<QOLItem> records = new ArrayList<>();
        for (QOL qol : qolList) {
            // Only the id and the creation date are filled in; the other constructor arguments are
            // 0 or null.
            records.add(new QOLItem(qol.getId(), 0, null, 0, 0, qol.getCreated()));
        }
        // Uses the activity's fragment manager, not a child one, so the result takes over the
        // activity's whole container. addToBackStack lets Back return to this list.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, QOLResultFragment.newInstance(position, records))
                .addToBackStack(null)
                .commit();
    }
}
