/*
 * Feeds a list of BaseFgt pages to a ViewPager through FragmentPagerAdapter, with optional tab
 * titles kept in a separate array matched to the pages by index.
 */
package com.raldelor.store.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.utils.ListUtils;
import com.raldelor.store.app.BaseFgt;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFgt> list;
    private String[] titles;
    public FragmentAdapter(FragmentManager fm, List<BaseFgt> list) {
        super(fm);
        this.list = list;
    }
    public FragmentAdapter(FragmentManager fm, String[] titles, List<BaseFgt> list) {
        super(fm);
        this.titles = titles;
        this.list = list;
    }

    /**
     * Only replaces the array; nothing here tells the pager to refresh its titles.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, the base class title is used. Otherwise titles needs at least as many
        // entries as there are pages, because it is indexed directly by position.
        if(titles == null || titles.length == 0){
            return super.getPageTitle(position);
        }
        return titles[position];
    }

    @Override
    public int getCount() {
        // The page count comes from ListUtils.getSize over the supplied list.
        return ListUtils.getSize(list);
    }
}
