/*
 * Shows the QOL result for one entry of qolList at a time. The arrows step currentPosition through
 * the list, and each step retitles the screen with that entry's created date and asks the
 * presenter to load items for its getIdQOL. The presenter answers through displayListQOLResult,
 * which builds the RecyclerView adapter once and only swaps lists afterwards, and through
 * upDateQOLResult when the sort dialog picks a new order. The presenter exists only after initData
 * has run.
 */
package com.welvovan.hae.ui.qol.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.welvovan.hae.R;
import com.welvovan.hae.adapter.QOLResultAdapter;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.model.QOLItem;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.utils.TimeUtil;
import com.welvovan.hae.utils.qol.SortSelectionDialog;

import java.util.ArrayList;
import java.util.List;

public class QOLResultFragment extends BaseFragment implements QOLResultView, View.OnClickListener {
    private TextView tvTitle;
    private Button previousEntryBtn, nextEntryBtn;
    private ImageButton btnSort;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView rvQOLResult;
    private QOLResultPresenter presenter;
    private QOLResultAdapter qolResultAdapter;
    /**
     * Index into qolList of the entry on screen; onClick keeps it between 0 and size minus one.
     */
    private int currentPosition = 0;
    private List<QOLItem> qolList;
    /**
     * Last choice from the sort dialog, handed back to it as the preselected option; it starts at
     * the label that changeResultBySort maps to item order.
     */
    private String selectionSort = "項目順";

    /**
     * qolList must be non-empty and currentPosition a valid index into it, because initData and
     * changeTitle read that element straight away. Both are kept in the arguments, so a fragment
     * the system recreates has them too.
     */
    public static QOLResultFragment newInstance(int currentPosition, List<QOLItem> qolList) {
        QOLResultFragment fragment = new QOLResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("qolList", new ArrayList<>(qolList));
        args.putInt("currentPosition", currentPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast holds because newInstance stored an ArrayList of QOLItem under this
        // key.
        qolList = (List<QOLItem>) requireArguments().getSerializable("qolList");
        currentPosition = requireArguments().getInt("currentPosition");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initData calls changeTitle, which writes to the
        // tvTitle found there.
        initView(view);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qol_result, container, false);
    }

    @Override
    public void initView(View view) {
        tvTitle = view.findViewById(R.id.calendar_month_year_textview);
        previousEntryBtn = view.findViewById(R.id.calendar_left_arrow);
        nextEntryBtn = view.findViewById(R.id.calendar_right_arrow);
        btnSort = view.findViewById(R.id.btnSort);
        previousEntryBtn.setOnClickListener(this);
        nextEntryBtn.setOnClickListener(this);
        btnSort.setOnClickListener(this);
        rvQOLResult = view.findViewById(R.id.rv_qol_result);

    }

    @Override
    public void initData() {
        changeTitle();
        // A new presenter is made each time the view is created. setListData answers through
        // displayListQOLResult, either straight from the local helper or after the network call.
        presenter = new QOLResultPresenter(getContext(), this);
        presenter.setListData(qolList.get(currentPosition).getIdQOL());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_left_arrow:
                // Both arrows are bounds-checked, so at either end they do nothing; with three
                // entries and currentPosition 2, the right arrow changes nothing. Each move sets
                // the title first and then reloads that entry's items.
                if (currentPosition > 0) {
                    currentPosition--;
                    changeTitle();
                    presenter.setListData(qolList.get(currentPosition).getIdQOL());
                }

                break;
            case R.id.calendar_right_arrow:
                if (currentPosition < qolList.size() - 1) {
                    currentPosition++;
                    changeTitle();
                    presenter.setListData(qolList.get(currentPosition).getIdQOL());
                }
                break;
            case R.id.btnSort:
                // The chosen label is stored so the next dialog opens on it, then passed to
                // changeResultBySort. Moving to another entry does not reapply it.
                new SortSelectionDialog.Builder(getActivity())
                        .curved()
                        .title(getString(R.string.time_picker_cancel))
                        .defaultSelection(selectionSort)
                        .listener(new SortSelectionDialog.Listener() {
                            @Override
                            public void onSelectionSelected(String selected) {
                                selectionSort = selected;
                                changeResultBySort(selected);
                            }
                        })
                        .display();
                break;
        }

    }

    private void changeTitle() {

        // The title is the current entry's created value, formatted by TimeUtil with a
        // month-and-day pattern.
        tvTitle.setText(TimeUtil.getTimeFormatJP("MM月dd日", qolList.get(currentPosition).getCreated()));

    }

    @Override
    public void displayListQOLResult(List<QOLItem> listQOLItem, List<QOLAnswer> listQOLAnswer) {

        // The adapter and sticky-header decoration are set up on the first result only. Adding the
        // decoration again would stack a second one. Later loads only replace the lists.
        if (qolResultAdapter == null) {
            layoutManager = new LinearLayoutManager(getActivity());
            rvQOLResult.setLayoutManager(layoutManager);
            qolResultAdapter = new QOLResultAdapter(getContext(), listQOLItem, listQOLAnswer);
            rvQOLResult.setAdapter(qolResultAdapter);
            StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(qolResultAdapter);
            rvQOLResult.addItemDecoration(headersDecor);
        } else {
            // Answers are set before the items, so the single notifyDataSetChanged in
            // upDateQOLResult redraws with both.
            qolResultAdapter.setListDataAnswer(listQOLAnswer);
            upDateQOLResult(listQOLItem);
        }


    }

    @Override
    public void upDateQOLResult(List<QOLItem> listQOLItem) {
        // This is also the sorting path: the presenter passes a reordered list and the whole list
        // is redrawn.
        qolResultAdapter.setListQOLResult(listQOLItem);
        qolResultAdapter.notifyDataSetChanged();
    }

    public void changeResultBySort(String sort) {
        // The labels must match the dialog's strings exactly. The first label and any unknown
        // string both give item order, and the other two sort each group by answer id.
        switch (sort) {
            case "項目順":
            default:
                presenter.sortByOrderItem();
                break;
            case "制約が多かった順":
                presenter.sortByOrderLargeConstraints();
                break;
            case "制約が少なかった順":
                presenter.sortByOrderSmallConstraints();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if the fragment is destroyed before a view was ever created,
        // since only initData assigns it.
        if (presenter != null) {
            presenter.onPresenterDestroyed();
        }
    }
}
