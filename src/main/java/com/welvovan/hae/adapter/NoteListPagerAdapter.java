package com.welvovan.hae.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.ui.calendar.list.content.NoteListFragment;

import java.util.List;

/**
 * Pages of a year's attacks; the pager starts in the middle of LOOPS_COUNT pages so that the
 * years can be stepped both ways.
 */
public class NoteListPagerAdapter extends FragmentStatePagerAdapter {
    public static int LOOPS_COUNT = 500;
    private final List<Symptom> symptomList;

    public NoteListPagerAdapter(FragmentManager fm, List<Symptom> symptomList) {
        super(fm);
        this.symptomList = symptomList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return NoteListFragment.newInstance(symptomList);
    }

    @Override
    public int getCount() {
        return LOOPS_COUNT;
    }
}
