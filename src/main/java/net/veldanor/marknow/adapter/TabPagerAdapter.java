/*
 * Backs a FragmentPagerAdapter with a given fragment list: position n returns the list's nth
 * fragment, and the page count is the list size.
 */
package net.veldanor.marknow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import net.veldanor.marknow.base.fragment.BaseFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<? extends BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
