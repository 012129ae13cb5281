/*
 * Hosts the coupon screen: a toolbar with a title and a rules item, above a ViewPager of three
 * CouponsListFragment tabs joined to a sliding tab strip. The adapter is created and attached only
 * after FRAGMENT_DELAYED. Each tab's position, 0 to 2, is what picks its coupon type inside
 * CouponsListFragment.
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

public class CouponsmentFragment extends BaseFragment {

    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;

    ContentPagerAdapter contentPagerAdapter;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setTitle(getString(R.string.coupons_title));
        toolBar.setRightTitle(getString(R.string.coupons_rule));
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collectionment;
    }

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Until this runs the pager is empty and no coupon tab has requested data.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The pages are registered with this fragment's child FragmentManager.
                contentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager());
                mViewPager.setAdapter(contentPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                // A divider colour of 0 is fully transparent.
                mPagerSlidingTabStrip.setDividerColor(0);
                UIHelper.applyFont(mPagerSlidingTabStrip);
            }
        }, FRAGMENT_DELAYED);

    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Index i here must name the same coupon type as index i of CouponsListFragment's types
         * array: reserve, buy, expired.
         */
        private final int[] titles = new int[]{R.string.coupons_reserve, R.string.coupons_buy, R.string.coupons_expired};

        private List<CouponsListFragment> fragments = new ArrayList<CouponsListFragment>();

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            // titles.length drives both the tab count and how many fragments are built. Each index
            // i becomes the position passed to instance(i).
            for (int i = 0; i < titles.length; i++) {
                fragments.add(CouponsListFragment.instance(i));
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
            // The prebuilt instance is returned; it is asked for only when the child manager does
            // not already hold that page.
            return fragments.get(position);
        }
    }

}
