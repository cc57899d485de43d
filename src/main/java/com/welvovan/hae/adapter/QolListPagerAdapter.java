/*
 * Gives a pager a fixed 500 pages. Each page is a new QolListFragment built from the same QOL
 * list, so the page position does not change what a page shows.
 */
package com.welvovan.hae.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.ui.calendar.qol.content.QolListFragment;

import java.util.List;

/**
 * this class is responsible for managing page
 *
 */
public class QolListPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Public, static and not final, so changing it changes the page count of every instance.
     */
    public static int LOOPS_COUNT = 500;
    private List<QOL> qolList;

    public QolListPagerAdapter(FragmentManager fm, List<QOL> qolList) {
        super(fm);
        this.qolList = qolList;
    }

    @Override
    public Fragment getItem(int position) {
        // position is not used, so every page gets identical content.
        return QolListFragment.newInstance(qolList);
    }

    @Override
    public int getCount() {
        return LOOPS_COUNT;
    }

}
