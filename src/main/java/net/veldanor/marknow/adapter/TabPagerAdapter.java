package net.veldanor.marknow.adapter;

import android.support.v4.b.aa;
import android.support.v4.b.q;
import android.support.v4.b.v;

import java.util.List;

import net.veldanor.marknow.ui.fragment.PageFragment;

public class TabPagerAdapter extends aa {

    private List<PageFragment> fragments;

    /**
     * The list is held by reference, not copied. A position outside its range throws.
     */
    public TabPagerAdapter(v fm, List<PageFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public q a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
