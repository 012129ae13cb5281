/*
 * Shows the order-management screen: a ViewPager of five tabs, each an OrderMListFragment filtered
 * by one order type string. The pager adapter builds all five list fragments up front. The pager
 * and its tab strip are wired up only after a delay.
 */
package com.lornelio.beauty.profile.buyer;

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

public class OrderManagerFragment extends BaseFragment {

    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    ContentPagerAdapter mContentPagerAdapter;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setTitle("订单管理");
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

        // After FRAGMENT_DELAYED the adapter is attached, and only then is the tab strip bound to
        // the pager and given its divider colour and font, so the strip always sees a pager that
        // has an adapter.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mContentPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
                UIHelper.applyFont(mPagerSlidingTabStrip);
            }
        }, FRAGMENT_DELAYED);

    }


    class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * order_types and titles are matched by index; index 1 pairs "not_pay" with the tab title
         * "买家待付款".
         */
        private final String[] order_types = {"all", "not_pay",
                "not_shipping", "not_receive", "not_evaluate"};
        private final String[] titles = {"全部", "买家待付款", "待发货", "已发货", "买家代评价"};

        private List<OrderMListFragment> fragments = new ArrayList<>();

        /**
         * All five list fragments are created eagerly, each with its index as its position, so
         * only the "all" tab at 0 shows a loading state.
         */
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            int i = 0;
            for(String type : order_types){
                fragments.add(OrderMListFragment.instance(type, i++));
            }
        }

        @Override
        public int getCount() {
            // The count comes from titles; it matches order_types because both arrays have five
            // entries.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
