/*
 * Hosts the user's comment screen as a ViewPager of four tabs under a sliding tab strip.
 * ContentPagerAdapter builds one CommentListFragment per comment type up front, pairing each title
 * with the type at the same index. The pager and strip are attached later through the handler,
 * after FRAGMENT_DELAYED.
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

/**
 * 个人中心我的点评主界面
 *
 */
public class CommentmentFragment extends BaseFragment {

    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;

    ContentPagerAdapter mContentPagerAdapter;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_commentment;
    }

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mContentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager());
        // Until this runs the pager has no adapter, so no tab fragment is created or shown.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mContentPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                // A divider colour of 0 is fully transparent, so no dividers appear between tabs.
                mPagerSlidingTabStrip.setDividerColor(0);
                UIHelper.applyFont(mPagerSlidingTabStrip);
            }
        }, FRAGMENT_DELAYED);
    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        private final int[] titles = new int[]{R.string.comment_item1, R.string.comment_item2, R.string.comment_item3, R.string.comment_item4};

        /**
         * This array runs in parallel with titles: index i gets title i and type i. getCount uses
         * titles.length, so both arrays must keep the same length and order.
         */
        private final String[] comment_types = new String[]{"hospital", "program", "goods", "buyer"};

        private List<CommentListFragment> fragments = new ArrayList<CommentListFragment>();

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            int n = 0;
            for (String comment_type : comment_types) {
                // n counts from 0, so "hospital" gets position 0. That is the only tab that shows
                // a loading indicator.
                fragments.add(CommentListFragment.instance(comment_type, n++));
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
            // This returns the prebuilt instance. FragmentPagerAdapter calls getItem only when the
            // child manager does not yet hold a fragment for that position.
            return fragments.get(position);
        }
    }
}
