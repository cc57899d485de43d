/*
 * Shows one year of attacks at a time. The pager's swiping is off, so the arrows alone move it.
 * Each year change asks CalendarListPresenter for that year's symptoms. displayList then builds a
 * new adapter and puts the pager back on currentPosition. onResume reloads the current year.
 */
package com.welvovan.hae.ui.calendar.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvovan.hae.R;
import com.welvovan.hae.adapter.NoteListPagerAdapter;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.custom.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A year's attacks in a pager; the arrow buttons move one page and one year together.
 */
public class CalendarListFragment extends BaseFragment implements CalendarListView, View.OnClickListener {
    private TextView listTitle;
    private NonSwipeableViewPager viewPager;
    private CalendarListPresenter presenter;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Starts in the middle of the adapter's range so the arrows can move both ways.
     */
    private int currentPosition = NoteListPagerAdapter.LOOPS_COUNT / 2;

    public static CalendarListFragment newInstance(Calendar calendar) {
        CalendarListFragment fragment = new CalendarListFragment();
        // The calendar is kept as given and changed by changeYear. CalendarFragment passes a
        // clone.
        fragment.calendar = calendar;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void initView(View view) {
        listTitle = view.findViewById(R.id.calendar_month_year_textview);
        viewPager = view.findViewById(R.id.year_report_symptom_viewpager);
        view.findViewById(R.id.calendar_left_arrow).setOnClickListener(this);
        view.findViewById(R.id.calendar_right_arrow).setOnClickListener(this);
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onClick changes the year and updates currentPosition before calling
                // setCurrentItem. The page it selects then equals currentPosition and is skipped
                // here, so the year moves only once. For example, from position p the left arrow
                // moves one year back, sets p-1, and onPageSelected(p-1) returns.
                if (position == currentPosition) return;
                changeYear(position > currentPosition);
                currentPosition = position;
            }
        });
    }

    @Override
    public void initData() {
        presenter = new CalendarListPresenter(getContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the record screen show on return.
        presenter.setListData(calendar.get(Calendar.YEAR));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.calendar_left_arrow) {
            changeYear(false);
            viewPager.setCurrentItem(--currentPosition);
        } else {
            changeYear(true);
            viewPager.setCurrentItem(++currentPosition);
        }
    }

    private void changeYear(boolean nextYear) {
        // Calendar.add moves the whole date by a year; only the YEAR field is read.
        calendar.add(Calendar.YEAR, nextYear ? 1 : -1);
        presenter.setListData(calendar.get(Calendar.YEAR));
    }

    @Override
    public void displayList(List<Symptom> symptoms) {
        // Builds a new adapter on each load from a copy of the list, and an empty list when it is
        // null.
        viewPager.setAdapter(new NoteListPagerAdapter(getChildFragmentManager(),
                symptoms == null ? new ArrayList<>() : new ArrayList<>(symptoms)));
        // A new adapter would otherwise start at page 0, so the pager is put back on
        // currentPosition without animation.
        viewPager.setCurrentItem(currentPosition, false);
        listTitle.setText(getString(R.string.calendar_list_title, calendar.get(Calendar.YEAR)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onPresenterDestroyed();
        }
    }
}
