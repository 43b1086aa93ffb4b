/*
 * Pager adapter that serves fragments from a list held by reference. A null list counts as zero
 * pages, so the pager never asks for an item.
 */
package com.zenlemex.chatapp.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gj.basemodule.base.BaseFragment;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored without copying, so changes the caller makes to the list later change what the
     * adapter returns.
     */
    private List<? extends BaseFragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments == null ? null : fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
