/*
 * Backs a FragmentPagerAdapter with two lists filled together by addFragment, so index i in each
 * belongs to the same page. getCount follows the fragment list, and getPageTitle reads the title
 * at the same index.
 */
package com.welreno.slzb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments in the order they are added; each page's title is the tab text.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appending to both lists at once keeps fragment and title indexes aligned; a null title is
     * stored as given.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
