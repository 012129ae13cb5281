/*
 * Shows a tabbed pager of article lists, one ActionHospitalFragment per tab. initViews first binds
 * a fixed two-tab adapter and then asks HomeCore for the category list. The answer arrives in
 * onReqArticelCateList. On success it swaps in an adapter built from the server's categories; on
 * failure it keeps the fixed tabs and shows an error tip. The tab strip is bound again after every
 * adapter change so it reads the new titles and page count.
 */
package com.lornelio.beauty.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.widget.PagerSlidingTabStrip;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.home.HomeCore;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.home.model.ArticleCateModel;

import java.util.ArrayList;
import java.util.List;

public class ActionFragment extends BaseFragment {

    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Holds whichever adapter is current: the fixed ActionPagerAdapter until categories load, then
     * ActionPagerAdapter2.
     */
    FragmentPagerAdapter actionPagerAdapter;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_action;
    }

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        actionPagerAdapter = new ActionPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(actionPagerAdapter);
        // The strip takes its titles from the pager's adapter, so the pager must already have its
        // adapter when this runs.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // A color of 0 is fully transparent ARGB, so the lines between tabs are not visible.
        mPagerSlidingTabStrip.setDividerColor(0);
        // A null id asks for the categories: HomeCore sends "-1".
        CoreManager.getCore(HomeCore.class).getArticleList(0, 0, null);
    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onReqArticelCateList(int result, List<ArticleCateModel> cates) {
        // Only result 0 replaces the tabs; any other value leaves the fixed two tabs in place and
        // shows the error text.
        if (result == 0) {
            // A null category list still builds an adapter, which then has no pages.
            actionPagerAdapter = new ActionPagerAdapter2(getChildFragmentManager(), cates);
            mViewPager.setAdapter(actionPagerAdapter);
            mPagerSlidingTabStrip.setViewPager(mViewPager);
            mPagerSlidingTabStrip.setDividerColor(0);
        } else {
            showErrorTips(getString(R.string.state_error));
        }
    }

    /**
     * Fallback pages: titles and types are parallel arrays, so index i of each describes the same
     * tab, and both must keep the same length because getCount reads only titles.
     */
    class ActionPagerAdapter extends FragmentPagerAdapter {

        private final int[] titles = {R.string.action_item_title_1, R.string.action_item_title_2};
        private final String[] types = {"75", "76"};

        public ActionPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return ActionHospitalFragment.instance(types[position]);
        }
    }

    class ActionPagerAdapter2 extends FragmentPagerAdapter {

        private List<ArticleCateModel> cates = new ArrayList<>();

        /**
         * A null list is ignored and the empty list is kept, so getCount returns 0 instead of
         * throwing.
         */
        public ActionPagerAdapter2(FragmentManager fm, List<ArticleCateModel> cates) {
            super(fm);
            if (cates != null) {
                this.cates = cates;
            }
        }

        @Override
        public int getCount() {
            return cates.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cates.get(position).arc_cate_name;
        }

        @Override
        public Fragment getItem(int position) {
            // arc_id becomes the page's type, which the page sends with its list request and uses
            // to pick out its own replies.
            return ActionHospitalFragment.instance(cates.get(position).arc_id);
        }

        /**
         * Position 0 maps to -1 and position 1 to -2, so no id here can equal the fixed adapter's
         * default ids, which are its positions 0 and 1.
         */
        @Override
        public long getItemId(int position) {
            // Kept apart from the fixed adapter's ids so its cached page fragments are not reused.
            return -1L - position;
        }
    }
}
