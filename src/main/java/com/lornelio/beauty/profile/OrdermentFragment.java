/*
 * Shows the user's orders as five pager tabs, one OrderListFragment per order type, with a sliding
 * tab strip showing their titles. The adapter builds all five tabs up front. The pager and the
 * strip are wired to it only after a FRAGMENT_DELAYED wait posted on the fragment's handler.
 */
package com.lornelio.beauty.profile;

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

public class OrdermentFragment extends BaseFragment {
    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    ContentPagerAdapter mContentPagerAdapter;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_orderment;
    }

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mContentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager());
        // The adapter is attached in a delayed post, so the tabs and their first requests start
        // only after the delay. The adapter must be set before setViewPager is called on the
        // strip.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mContentPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                // Colour 0 is fully transparent, so the tab dividers do not show.
                mPagerSlidingTabStrip.setDividerColor(0);
                UIHelper.applyFont(mPagerSlidingTabStrip);
            }
        }, FRAGMENT_DELAYED);
    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * titles and order_types are matched by index, and getCount uses titles.length, so the two
         * arrays must keep the same length and order.
         */
        private final int[] titles = {R.string.order_item1, R.string.order_item2, R.string.order_item3, R.string.order_item4, R.string.order_item5};
        private final String[] order_types = {"all", "not_pay", "not_shipping", "not_receive", "not_evaluate"};
        private List<OrderListFragment> fragments = new ArrayList<OrderListFragment>();

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            int i = 0;
            for (String order_type : order_types) {
                // i++ gives the tabs indexes 0 to 4. Index 0, the "all" tab, is the one that shows
                // the loading view on its first request.
                fragments.add(OrderListFragment.instance(order_type,i++));
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(titles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt tab. FragmentPagerAdapter calls this only for a position whose
            // fragment the child manager does not hold yet.
            return fragments.get(position);
        }
    }
}
