/*
 * Feeds the main ViewPager from a list of MainPageBean, with each position's fragment and title
 * read straight from that list.
 */
package com.quaralia.workarea.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaralia.workarea.bean.MainPageBean;

import java.util.List;

public class SQ_MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference rather than copied, so getPageList returns the same list the pager reads.
     */
    private List<MainPageBean> mainTabList;

    public SQ_MainPagerAdapter(FragmentManager fm, List<MainPageBean> mainTabList) {
        super(fm);
        this.mainTabList = mainTabList;
    }

    @Override
    public Fragment getItem(int position) {
        return mainTabList.get(position).fragment;
    }

    @Override
    public int getCount() {
        return mainTabList.size();
    }

    public List<MainPageBean> getPageList() {
        return mainTabList;
    }

    /**
     * Matches by reference identity and returns -1 when the fragment is absent or the list is
     * null.
     */
    public int indexOfPage(Fragment fragment) {
        if (mainTabList != null) {
            for (int i = 0; i < mainTabList.size(); i++) {
                if (mainTabList.get(i).fragment == fragment) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTabList.get(position).title;
    }
}
