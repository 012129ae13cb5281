/*
 * Builds the reservation list screen: a pager of AppointListFragment pages under a sliding tab
 * strip, with one page for each order-type filter. The adapter creates every page up front, and
 * initViews posts a delayed step that attaches the pager and the tabs.
 */
package com.lornelio.beauty.profile;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.PagerSlidingTabStrip;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 */
public class AppointmentFragment extends BaseFragment{

    PagerSlidingTabStrip mPagerSlidingTabStrip;
    ViewPager mViewPager;
    ContentPagerAdapter mContentPagerAdapter;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_appointment;
    }

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mContentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager());
        // Binding runs after FRAGMENT_DELAYED rather than at once. The tab strip is bound only
        // after the pager has its adapter, so these steps must stay in this order.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mContentPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT); // 去line线
                UIHelper.applyFont(mPagerSlidingTabStrip);
            }
        }, FRAGMENT_DELAYED);
    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * titles and order_types are parallel arrays with five entries each, so the title at index
         * i names the page built from the filter at index i.
         */
        private final int[] titles = {R.string.appoint_item1,R.string.appoint_item2,R.string.appoint_item3,R.string.appoint_item4,R.string.appoint_item5};
        /**
         * The empty filter goes with the first title at index 0; indexes 1 to 4 map the other tabs
         * to their order types.
         */
        private final String[] order_types = {"","not_pay","not_use","not_evaluate","back_pay"};

        private List<AppointListFragment> fragments;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<AppointListFragment>();
            int i = 0;
            // Each page gets its filter and its tab index, for example "not_use" with 2.
            for (String order_type : order_types) {
                fragments.add(AppointListFragment.instance(order_type,i++));
            }
        }

        @Override
        public int getCount() {
            // The count comes from titles while the pages come from order_types, so adding a tab
            // means adding an entry to both arrays.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return AppointmentFragment.this.getResources().getString(titles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in the constructor, so each position always maps to the
            // same fragment object.
            return fragments.get(position);
        }
    }
}
