/*
 * Hosts a two-tab pager whose pages are fragments of one list class, one per entry in titles. Each
 * fragment gets its tab index as the "position" argument, which it reads to choose what to list,
 * and the adapter pairs titles[i] with list.get(i).
 */
package com.raldelor.store.message;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.android.annotation.ViewInject;
import com.android.view.PagerSlidingTabStrip;
import com.raldelor.store.R;
import com.raldelor.store.adapter.FragmentAdapter;
import com.raldelor.store.app.BaseAty;
import com.raldelor.store.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;

public class MessageAty extends BaseAty {

    private String[] titles = new String[]{"消息", "公告"};
    private FragmentAdapter adapter;
    private List<BaseFgt> list;

    @ViewInject(R.id.tab_strip)
    private PagerSlidingTabStrip tab_strip;

    @ViewInject(R.id.vp)
    private ViewPager vp;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setNavigationTitle("消息公告");
        list = new ArrayList<>();
        // Index i doubles as the fragment's position argument, so the order of titles decides
        // which list each tab shows.
        for (int i = 0; i < titles.length; i++) {
            MessageFgt fgt = new MessageFgt();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fgt.setArguments(bundle);
            list.add(fgt);
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), titles, list);
        vp.setAdapter(adapter);
        tab_strip.setViewPager(vp);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_message;
    }
}
