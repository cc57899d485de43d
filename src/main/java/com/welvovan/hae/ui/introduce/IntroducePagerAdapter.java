/*
 * Supplies the introduction dialog's pager with a fixed number of pages, creating a main or
 * content page fragment per position depending on the type string.
 */
package com.welvovan.hae.ui.introduce;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class IntroducePagerAdapter extends FragmentStatePagerAdapter {

    private int numberOfPage;
    private String type;

    public IntroducePagerAdapter(@NonNull FragmentManager fm, int numberOfPage, String type) {
        super(fm);
        this.numberOfPage = numberOfPage;
        this.type = type;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any type other than "main", including the dialog's "content", yields content pages; a
        // new fragment is made per call, and the state-saving base class may destroy and later
        // rebuild it.
        return type.equals("main") ? IntroducePageFragment.newInstance(position) : IntroduceContentPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return numberOfPage;
    }
}
