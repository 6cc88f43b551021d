/*
 * Serves a fixed list of fragments as view pager pages, one per entry in list order; only the page
 * on screen is brought to the resumed state, and the other pages stop at started.
 */
package com.quaralia.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The "my" / "joined" group list pages of ChatGroupActivity.
 */
public class ChatGroupPagerAdapter extends FragmentPagerAdapter {
    protected List<Fragment> fragments;

    public ChatGroupPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
