/*
 * Shows one year's QOL entries in a pager and lets the user step between years. The year lives in
 * a Calendar read from the arguments. Each step, from an arrow button or a page change, moves it
 * by one year, updates the title and asks CalendarQolPresenter for that year's list. The list
 * comes back through displayList, which builds a new pager adapter and returns to the same
 * position.
 */
package com.welvovan.hae.ui.calendar.qol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvovan.hae.R;
import com.welvovan.hae.adapter.QolListPagerAdapter;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.custom.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarQolFragment extends BaseFragment implements View.OnClickListener, CalendarQolView {

    private TextView listTitle;
    private Button prevYearBtn;
    private Button nextYearBtn;
    private NonSwipeableViewPager qolViewPager;

    private CalendarQolPresenter presenter;
    private QolListPagerAdapter adapter;
    private Calendar calendar;
    /**
     * Starts in the middle of the adapter's page range so the index can move down for earlier
     * years and up for later ones. It mirrors the pager's current item, and onPageSelected
     * compares against it.
     */
    private int currentPosition = QolListPagerAdapter.LOOPS_COUNT / 2;

    /**
     * The calendar is kept in the arguments, so a fragment the system recreates has it when
     * initData reads its year.
     */
    public static CalendarQolFragment newInstance(Calendar calendar) {
        CalendarQolFragment fragment = new CalendarQolFragment();
        Bundle args = new Bundle();
        args.putSerializable("calendar", calendar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same Calendar object is later changed in place by changeYear, so it always holds the
        // year on screen.
        calendar = (Calendar) requireArguments().getSerializable("calendar");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_qol, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first: on the not-logged-in path the presenter calls displayList
        // before setListData returns, and displayList uses the pager and title.
        initData();
    }

    @Override
    public void initView(View v) {
        qolViewPager = v.findViewById(R.id.year_report_qol_viewpager);
        listTitle = v.findViewById(R.id.calendar_month_year_textview);
        prevYearBtn = v.findViewById(R.id.calendar_left_arrow);
        nextYearBtn = v.findViewById(R.id.calendar_right_arrow);

        prevYearBtn.setOnClickListener(this);
        nextYearBtn.setOnClickListener(this);
        qolViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The index already equals i when onClick has moved it before calling
                // setCurrentItem, or when displayList restores the same page. Returning here keeps
                // the year from changing twice.
                if (i == currentPosition) return;
                // A higher index means a later year. For example, a move from page p to page p + 1
                // adds one year.
                boolean nextYear = i > currentPosition;
                changeYear(nextYear);
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initData() {
        presenter = new CalendarQolPresenter(getContext(), this);
        presenter.setListData(calendar.get(Calendar.YEAR));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar_left_arrow:
                changeYear(false);
                // The index is decremented before setCurrentItem, so the resulting onPageSelected
                // sees an equal index and returns.
                qolViewPager.setCurrentItem(--currentPosition);
                break;
            case R.id.calendar_right_arrow:
                changeYear(true);
                qolViewPager.setCurrentItem(++currentPosition);
                break;
        }
    }

    private void changeYear(boolean nextYear) {
        if (nextYear) {
            calendar.add(Calendar.YEAR, 1);
        } else {
            calendar.add(Calendar.YEAR, -1);
        }
        // The title below updates at once, even when the list still has to load from the server.
        presenter.setListData(calendar.get(Calendar.YEAR));
        listTitle.setText(getString(R.string.calendar_list_title, calendar.get(Calendar.YEAR)));
    }

    @Override
    public void displayList(List<QOL> list) {
        if (list == null) {
            // A null list is turned into an empty one, so the adapter shows no entries for the
            // year.
            list = new ArrayList<>();
        }
        // Each load builds a new adapter on the child fragment manager, which replaces the
        // previous year's pages.
        adapter = new QolListPagerAdapter(getChildFragmentManager(), list);
        qolViewPager.setAdapter(adapter);
        qolViewPager.setPagingEnabled(false);
        // The new adapter would otherwise start at its first page. This puts the pager back on the
        // tracked index without animation.
        qolViewPager.setCurrentItem(currentPosition, false);
        listTitle.setText(getString(R.string.calendar_list_title, calendar.get(Calendar.YEAR)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is still null if the view was never created, since it is built in
        // initData.
        if (presenter != null) {
            presenter.onPresenterDestroyed();
        }
    }
}
