/*
 * Hosts the user tab and fills it with either the buyer profile or the regular ProfileFragment,
 * chosen by isBuyer(). When not logged in it sends the user to the login screen instead. While the
 * tab is shown, the status bar is transparent and the content starts at the very top of the
 * screen; when the tab is hidden, the themed bar and the top margin come back. changeUserCent is
 * also a profile-client event, so the profile page's switch button can swap the child page.
 */
package com.lornelio.beauty.profile;

import android.view.View;
import android.widget.LinearLayout;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.UIHelper;
import com.lornelio.beauty.BaseActivity;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.profile.buyer.ProfileBuyerFragment;
import com.lornelio.beauty.service.account.IAccountClient;
import com.lornelio.beauty.service.profile.IProfileClient;

public class UserFragment extends BaseFragment {

    public static UserFragment instance(){
        return new UserFragment();
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initViews(View view) {
        if(!isLogin()){
            NavigationUtil.toLoginActivity(mContext);
        }else {
            setStatuBarFloatAndTransparent();
            initContent();
        }
    }

    private void setStatuBarFloatAndTransparent(){
        ((BaseActivity) mContext).setStatusBarColorRes(R.color.transparent);
        View v = mContext.findViewById(android.R.id.content);
        // The cast requires the content view's parent to be a LinearLayout. A zero margin lets the
        // page draw under the status bar, and ProfileFragment's toolbar adds the status bar height
        // back itself.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.topMargin = 0;
        v.setLayoutParams(params);
    }

    private void restore(){
        ((BaseActivity) mContext).setStatusBarColorRes(R.color.theme_toolbar);
        View v = mContext.findViewById(android.R.id.content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.topMargin = UIHelper.getStatusBarHeight(mContext);
        v.setLayoutParams(params);
    }

    private boolean isFirst=true;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            restore();
        }else{
            setStatuBarFloatAndTransparent();
        }
        // The first call only clears the flag. After that, showing the tab while logged out opens
        // the login screen and broadcasts onLogout.
        if(isFirst){   //过滤第一次打开显示的情况
            isFirst=false;
        }else
        if(!hidden&&!isLogin()){
            NavigationUtil.toLoginActivity(mContext);
            CoreManager.notifyClients(IAccountClient.class,"onLogout");
        }

    }

    @Override
    protected void onLoginSucceed() {
        super.onLoginSucceed();
        // After a successful login, the child page is added here instead of in initViews.
        initContent();
    }

    private void initContent(){
        changeUserCent(isBuyer());
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void changeUserCent(boolean isBuyer){
        if(isBuyer){
            // replace swaps whatever child sits in user_root, so switching pages never stacks
            // them. commitAllowingStateLoss lets the swap go through even after the state has been
            // saved.
            getChildFragmentManager().beginTransaction().replace(R.id.user_root,ProfileBuyerFragment.instance()).commitAllowingStateLoss();
        }else{
            getChildFragmentManager().beginTransaction().replace(R.id.user_root,ProfileFragment.instance()).commitAllowingStateLoss();
        }
    }

}
