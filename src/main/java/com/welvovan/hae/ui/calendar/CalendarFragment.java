/*
 * Holds the calendar's tab content as a child fragment. Tab choices go through CalendarPresenter,
 * which answers through CalendarView: selectedTab swaps the child, and showQOLRecordPromptDialog
 * asks for a QOL answer first. getNoticeQol passes the presenter a flag read from MainActivity.
 * Each child gets its own copy of the calendar, so this fragment's date stays fixed.
 */
package com.welvovan.hae.ui.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welvovan.hae.R;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.calendar.list.CalendarListFragment;
import com.welvovan.hae.ui.calendar.qol.CalendarQolFragment;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.main.MainActivity;

import java.util.Calendar;

/**
 * The calendar: tab 0 lists a year's attacks, tab 1 a year's QOL records. Opening the QOL tab
 * first asks, once a day, for a QOL answer when an appointment is near and none was given.
 */
public class CalendarFragment extends BaseFragment implements CalendarView, View.OnClickListener {
    private CalendarPresenter presenter;
    /**
     * Defaults to now. newInstance replaces it with a clone, so later changes by the caller do not
     * reach this fragment.
     */
    private Calendar calendar = Calendar.getInstance();
    private int tab;

    public static CalendarFragment newInstance(int tab, Calendar calendar) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.tab = tab;
        if (calendar != null) {
            fragment.calendar = (Calendar) calendar.clone();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.btn_tab_symptom).setOnClickListener(this);
        view.findViewById(R.id.btn_tab_qol).setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new CalendarPresenter(this);
        // Tab 1 goes through changeTabQOL, which may prompt first. Any other value opens the
        // attack list.
        if (tab == 1) {
            presenter.changeTabQOL(1);
        } else {
            presenter.changeTab(0);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click other than the QOL button opens tab 0.
        if (view.getId() == R.id.btn_tab_qol) {
            presenter.changeTabQOL(1);
        } else {
            presenter.changeTab(0);
        }
    }

    @Override
    public void selectedTab(int fragmentID) {
        tab = fragmentID;
        // CalendarListFragment moves its calendar by years. Giving each child a fresh clone means
        // switching tabs goes back to the date this fragment was created with.
        Fragment content = fragmentID == 1 ? CalendarQolFragment.newInstance((Calendar) calendar.clone())
                : CalendarListFragment.newInstance((Calendar) calendar.clone());
        // commitAllowingStateLoss does not throw when called after the state is saved, for example
        // from a dialog callback. The change can then be lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.calendar_content, content)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean getNoticeQol() {
        // Returns false when the host is not MainActivity.
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getNoticeQol();
    }

    @Override
    public void showQOLRecordPromptDialog() {
        new AppAlertDialog.Builder(getChildFragmentManager())
                .centerMessage(true)
                .visibleContentText(true)
                .visibleCancelButton(true)
                .message(getString(R.string.qol_prompt_title))
                .content(getString(R.string.qol_prompt_content))
                .confirmText(getString(R.string.qol_prompt_answer))
                .cancelText(getString(R.string.qol_prompt_later))
                .setOnActionListener(new AppAlertDialog.OnActionListener() {
                    // Answering opens MainActivity's QOL record screen instead of a tab.
                    @Override
                    public void onConfirm() {
                        ((MainActivity) requireActivity()).navigate(MainActivity.QOL_RECORD);
                    }

                    // Choosing later still opens the QOL tab, without prompting again.
                    @Override
                    public void onCancel() {
                        selectedTab(1);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if the fragment is destroyed before its view was created.
        if (presenter != null) {
            presenter.onPresenterDestroyed();
        }
    }
}
