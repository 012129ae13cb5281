/*
 * Shows the user's messages as two swipeable tabs, chat first and system second, and offers a
 * toolbar action that clears them. The right toolbar item opens a confirm dialog; on OK it shows
 * loading and asks ProfileCore to clear the notices for the current user. The reply comes back
 * later through onCleanNoticeMessage, which hides the loading and reports the outcome. The page
 * adapter is built in initViews but attached to the pager only after FRAGMENT_DELAYED.
 */
package com.lornelio.beauty.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.CustomDialogManager;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.PagerSlidingTabStrip;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理
 */
public class MessagementFragment extends BaseFragment {
    /**
     * Pager and tab strip are looked up in initViews and used again in the delayed runnable, so
     * they must be set before it runs.
     */
    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    ContentPagerAdapter mContentPagerAdapter;//pager adapter(use fragment)

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        // The right item is the clear-all action; nothing is deleted until the user confirms in
        // the dialog.
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialogManager customDialogManager = new CustomDialogManager(getActivity());
                // Arguments are title, message, OK label and cancel label, then a flag and the
                // listener; cancelling does nothing.
                customDialogManager.showOkCancelDialog("清空消息", new SpannableString("确认要清空消息列表吗？删除后无法恢复，请谨慎操作！"), "确定", "取消", true, new CustomDialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        // Loading stays visible until onCleanNoticeMessage arrives and hides it.
                        showLoading();
                        CoreManager.getCore(ProfileCore.class).cleanNoticeMessage(getUserId());
                    }
                });
            }
        });
    }
    /**
     * Reply to cleanNoticeMessage: result 0 counts as success and any other value as failure;
     * errMsg is not shown to the user.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onCleanNoticeMessage(int result, String errMsg){
        hideLoading();
        if(result==0){
            showSuccessTips("清除成功");
        }else{
            showErrorTips("清除失败");
        }
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_messagement;
    }

    @Override
    protected void initViews(View view) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Uses the child fragment manager, so the page fragments are owned by this fragment and
        // not by the activity.
        mContentPagerAdapter = new ContentPagerAdapter(getChildFragmentManager());

        // The tab strip is bound only after the pager has its adapter, so it can read the page
        // count and titles from it.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mContentPagerAdapter);
                mPagerSlidingTabStrip.setViewPager(mViewPager);
                // Colour 0 is fully transparent, which hides the dividers between tabs.
                mPagerSlidingTabStrip.setDividerColor(0);
                UIHelper.applyFont(mPagerSlidingTabStrip);
            }
        }, FRAGMENT_DELAYED);

    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * titles and message_types are parallel: index 0 is chat and index 1 is system. getCount
         * uses titles.length, so both arrays must keep the same length.
         */
        private final int[] titles = new int[]{R.string.message_item1, R.string.message_item2};
        private final String[] message_types = new String[]{"chat", "system"};
        private List<MessageListFragment> fragments = new ArrayList<>();

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            // Each page gets its type and its index, so "chat" is created with 0 and "system" with
            // 1.
            int i = 0;
            for (String str : message_types) {
                fragments.add(MessageListFragment.instance(str, i++));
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
            // Returns the fragment built in the constructor for that position, so each page always
            // has the same instance.
            return fragments.get(position);
        }
    }
}
