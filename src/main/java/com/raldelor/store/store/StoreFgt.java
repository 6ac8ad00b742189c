/*
 * Hosts five child fragments (statistics, orders, customers, settings, blacklist) in a ViewPager
 * driven by a tab strip, and picks the page to show from boolean flags passed in through
 * setArguments. The flags are kept in static fields because setArguments can run before the pager
 * exists. onPrepare builds the pager and then posts a CheckHandler message 200 ms later. That
 * handler applies any flag still set and clears it, so each request moves the pager only once.
 */
package com.raldelor.store.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.annotation.ViewInject;
import com.android.view.PagerSlidingTabStrip;
import com.raldelor.store.R;
import com.raldelor.store.adapter.FragmentAdapter;
import com.raldelor.store.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;

public class StoreFgt extends BaseFgt{
    /**
     * Tab labels, in the same order as the fragments added to list in onPrepare; FragmentAdapter
     * pairs them by position, so reordering one without the other mislabels the tabs.
     */
    private String[] titles = new String[]{
      "统计","订单","客户","设置","黑名单"
    };

    private List<BaseFgt> list;

    /**
     * Static, so a value set on one instance stays until CheckHandler clears it, even if the pager
     * was not built when setArguments ran.
     */
    private static boolean isSearch;
    private static boolean isAllOrder;
    private static boolean isStatistical;
    private static boolean isUser;

    @ViewInject(R.id.tab_strip)
    private PagerSlidingTabStrip tab_strip;

    @ViewInject(R.id.vp)
    private ViewPager vp;

    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject(R.id.v_line)
    private View v_line;

    private StatisticalFgt statisticalFgt;
    private OrderFgt orderFgt;
    private UserFgt userFgt;
    private SettingFgt settingFgt;
    private BlacklistFgt blacklistFgt;

    private FragmentAdapter adapter;
    private CheckHandler handler;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_store;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        statisticalFgt = new StatisticalFgt();
        orderFgt = new OrderFgt();
        userFgt = new UserFgt();
        settingFgt = new SettingFgt();
        blacklistFgt = new BlacklistFgt();
        list.add(statisticalFgt);
        list.add(orderFgt);
        list.add(userFgt);
        list.add(settingFgt);
        list.add(blacklistFgt);
        // Uses the child fragment manager because these pages are nested inside this fragment.
        adapter = new FragmentAdapter(getChildFragmentManager(),list);
        adapter.setTitles(titles);
        vp.setAdapter(adapter);
        tab_strip.setViewPager(vp);
        handler = new CheckHandler(vp);
        // The 200 ms delay lets the pager and tab strip lay out before CheckHandler changes the
        // current item; the message's what value is not read.
        handler.sendEmptyMessageDelayed(0,200);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        isSearch = args.getBoolean("isSearch");
        isAllOrder = args.getBoolean("isAllOrder");
        isStatistical = args.getBoolean("isStatistical");
        isUser = args.getBoolean("isUser");
        // Page indexes follow list order: 0 statistics, 1 orders, 2 customers. When several flags
        // are true, the last matching block wins, e.g. isAllOrder and isUser both true ends on
        // page 2.
        if (isSearch || isAllOrder) {
            if (vp != null)
                vp.setCurrentItem(1);
        }
        if (isStatistical) {
            if (vp != null)
                vp.setCurrentItem(0);
        }
        if (isUser) {
            if (vp != null)
                vp.setCurrentItem(2);
        }
    }

    /**
     * Runs on the thread that created it and reapplies the static page flags, resetting each one
     * after use so a later onPrepare does not jump again.
     */
    private class CheckHandler extends Handler {
        private ViewPager viewPager;

        public CheckHandler(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isSearch || isAllOrder) {
                viewPager.setCurrentItem(1);
                isSearch = false;
                isAllOrder = false;
            }
            if (isStatistical) {
                if (vp != null)
                    vp.setCurrentItem(0);
                isStatistical = false;
            }
            if (isUser) {
                if (vp != null)
                    vp.setCurrentItem(2);
                isUser = false;
            }
        }
    }
}
