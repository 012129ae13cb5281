/*
 * Hosts four CollectionListFragment tabs in a ViewPager under a sliding tab strip, and tab i shows
 * category types[i]. The pager adapter and tab strip are set up in a runnable posted with
 * FRAGMENT_DELAYED rather than directly in initViews. The tab strip is bound only after the pager
 * has its adapter.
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

public class CollectionmentFragment extends BaseFragment {

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_collectionment;
    }

    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Until this runnable runs, contentPagerAdapter is null and the pager has no pages.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                contentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager());
                mViewPager.setAdapter(contentPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                // Color 0 is fully transparent, so no dividers are drawn between tabs.
                mPagerSlidingTabStrip.setDividerColor(0);
                UIHelper.applyFont(mPagerSlidingTabStrip);
            }
        }, FRAGMENT_DELAYED);
    }

    ContentPagerAdapter contentPagerAdapter;

    class ContentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The title at index i labels the tab built by CollectionListFragment.instance(i), so this
         * order must match that fragment's types array.
         */
        private final int[] titles = {R.string.action_item_title_1,
                R.string.home_item_1_1,
                R.string.action_item_title_2,
                R.string.home_item_1_2};

        /**
         * Built once in the constructor. getItem hands back these same instances whenever
         * FragmentPagerAdapter asks for a page it does not yet hold.
         */
        private List<CollectionListFragment> fragments = new ArrayList<>();

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < titles.length; i++)
                fragments.add(CollectionListFragment.instance(i));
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
            return fragments.get(position);
        }
    }

}
