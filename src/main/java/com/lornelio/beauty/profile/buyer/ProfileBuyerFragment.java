/*
 * Builds the buyer profile screen: a transparent toolbar laid over a parallax header, the user's
 * name and avatar, and a grouped menu table whose rows open other screens. initViews reads the
 * current UserInfo, fills the shared data map through initData, binds the views, and only then
 * calls init, which draws the header, avatar and name from userInfo. onUpdateUserInfo replaces
 * userInfo and reruns init so the screen follows account changes. GroupAdapter reads the data map
 * for the table, and onChildItemClickListener maps the same group and row positions to navigation
 * targets, so both depend on the order in which initData inserts items.
 */
package com.lornelio.beauty.profile.buyer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.blur.NativeBlurProcess;
import com.allen.framework.tools.ImageUtil;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.TableView;
import com.allen.framework.widget.parallax.OnParallaxChangeListener;
import com.allen.framework.widget.parallax.ParallaxScrollView;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadCallBack;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadFrom;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class ProfileBuyerFragment extends BaseFragment implements OnParallaxChangeListener {
    TableView tableView;
    GroupAdapter tableGroupAdapter;
    /**
     * Menu rows keyed by group index. initData puts keys 0, 1 and 2, and GroupAdapter reads them
     * back using group positions as keys, so the keys must run contiguously from 0.
     */
    ArrayMap<Integer, ArrayList<Item>> data = new ArrayMap<>();
    TextView tv_name;
    ParallaxScrollView mScrollView;
    ImageView image_header;
    ImageView iv_head_img;
    /**
     * Account snapshot that init reads. It is taken from AccountCore in initViews and replaced on
     * each account update event.
     */
    UserInfo userInfo;

    public static ProfileBuyerFragment instance() {
        return new ProfileBuyerFragment();
    }

    @Override
    protected void initToolbar(ToolBar mToolBar) {
        // Pushes the toolbar down by the status bar height and makes it transparent, so it sits
        // over the header image without overlapping the status bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolBar.getLayoutParams();
        params.topMargin = UIHelper.getStatusBarHeight(mContext);
        mToolBar.setLayoutParams(params);
        mToolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mToolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.toSettingFragment(mContext);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void initViews(View view) {
        // Must be read before init runs below, because init dereferences userInfo for the name,
        // portrait and completeness flag.
        userInfo = CoreManager.getCore(AccountCore.class).getUserInfo();
        // Fills data before the table adapter is created, because GroupAdapter counts groups and
        // rows straight from data.
        initData();
        mScrollView = (ParallaxScrollView) findViewById(R.id.scrollView);
        mScrollView.setOnParallaxChangeListener(this);
        image_header = (ImageView) findViewById(R.id.head_bg);
        // The header image is the view that the scroll view stretches; the matching offsets come
        // back through onParallaxChange.
        mScrollView.setViewToParallax(image_header);
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
        tv_name = (TextView) findViewById(R.id.tv_name);

        findViewById(R.id.layout_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.toUserBaseInfoFragment(mContext);
            }
        });
        tableView = (TableView) findViewById(R.id.table);
        tableGroupAdapter = new GroupAdapter();
        tableView.setAdapter(tableGroupAdapter);
        tableView.setOnChildItemClickListener(onChildItemClickListener);
        // Called only after every view field is found, because init writes into image_header,
        // iv_head_img and tv_name.
        init();
        findViewById(R.id.btn_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Broadcasts changeUserCent with false to the registered IProfileClient listeners;
                // the response is up to those clients.
                CoreManager.notifyClients(IProfileClient.class, "changeUserCent",false);
            }
        });
        findViewById(R.id.tv_buyer).setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the screen from userInfo. It loads the portrait for the header, scales it, blends it
     * with the current header background, blurs it and installs it as the new background. It then
     * loads the same portrait into the avatar and toggles the incomplete-info hint. It runs again
     * on each account update.
     */
    void init() {
        // Captured before the asynchronous load starts. It is whatever background the header holds
        // at this moment, so on a repeat call it is the blurred result of the earlier load.
        final Bitmap src = ImageUtil.drawableToBitmap(image_header.getBackground());
        BitmapUtils.instance(mContext).display(image_header, "http://images.example" + userInfo.portrait, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                // Placeholder-to-portrait size ratios per axis; the larger one is passed as the
                // scale factor. Example: a 1080x600 placeholder and a 540x540 portrait give rw 2.0
                // and rh about 1.11, so the factor is 2.0.
                float rw = src.getWidth() * 1F / bitmap.getWidth();
                float rh = src.getHeight() * 1F / bitmap.getHeight();
                bitmap = ImageUtil.scaleBitmap(bitmap, Math.max(rw, rh));
                // Merges the scaled portrait with the captured background, passing 220 through to
                // compositeImages, before the blur step.
                bitmap = ImageUtil.compositeImages(bitmap, src, 220);
                // blurs the bitmap in place
                NativeBlurProcess.blur(bitmap, 15, false);
                // Installs the result as the header background, which also becomes the src
                // captured by the next init call.
                UIHelper.setBackground(image_header, new BitmapDrawable(bitmap));
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

            }
        });
        tv_name.setText(userInfo.nickname);
        BitmapUtils.instance(mContext).display(iv_head_img, "http://images.example" + userInfo.portrait);
        // The hint is hidden only when is_complete equals Integer 1; null or any other value shows
        // it.
        if (new Integer(1).equals(userInfo.is_complete)) {
            findViewById(R.id.tv_info_complete).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_info_complete).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Account-client event: swaps in the new UserInfo and repaints the header, avatar, name and
     * hint through init.
     */
    @CoreEvent(coreClientClass = IAccountClient.class)
    public void onUpdateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        init();
    }

    @Override
    public void onParallaxChange(int deltaY) {
        // Shifts the avatar vertically by the delta that the parallax scroll view reports for the
        // header.
        ViewHelper.setTranslationY(iv_head_img, deltaY);
    }


    /**
     * Feeds the table from data. A group position is used directly as a map key, so position n
     * reads the list stored under key n.
     */
    class GroupAdapter implements TableView.TableGroupAdapter {

        @Override
        public int getChildCount(int groupPosition) {
            return data.get(groupPosition).size();
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Groups carry no model object; their views are plain spacers.
            return null;
        }

        @Override
        public Item getChildItem(int groupPosition, int childPosition) {
            return data.get(groupPosition).get(childPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
            // Inflates a new row on every call without reusing views. The divider is hidden on a
            // group's last row, so each group ends without a line before the next spacer.
            View view = LayoutInflater.from(mContext).inflate(R.layout.profile_list_item, parent, false);
            ImageView icon = (ImageView) view.findViewById(R.id.iv);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            View line = view.findViewById(R.id.line);
            if (isLastChild) {
                line.setVisibility(View.INVISIBLE);
            }
            Item item = getChildItem(groupPosition, childPosition);
            icon.setImageResource(item.icon);
            tv.setText(item.text);
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isLastGroup, ViewGroup parent) {
            View view = new View(mContext);
            // Each group header is a 14dp strip in the background colour that acts as a gap
            // between groups.
            int itemHeight = (int) ResolutionUtils.convertDpToPixel(14, mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            view.setBackgroundColor(getResources().getColor(R.color.background));
            return view;
        }
    }

    /**
     * Routes a tapped row by group position, then row position, to a screen. These positions must
     * match the insertion order in initData; a pair with no matching case does nothing.
     */
    TableView.OnChildItemClickListener onChildItemClickListener = new TableView.OnChildItemClickListener() {
        @Override
        public void onChildItemClick(View view, int groupPosition, int childPosition) {
            switch (groupPosition) {
                case 0:
                    switch (childPosition) {
                        case 0:
                            NavigationUtil.toWalletFragment(mContext);
                            break;
                        case 1:
                            //订单管理
                            NavigationUtil.toOrderManagerFragment(mContext);
                            break;
                        case 2:
                            NavigationUtil.toMessageFragment(mContext);
                            break;
                        case 3:
                            //服务地址
                            NavigationUtil.toAddressFragment(mContext);
                            break;
                    }
                    break;
                case 1:
                    switch (childPosition) {
                        case 0:
                            NavigationUtil.toPurrchasingManagerFragment(mContext);
                            break;
                        case 1:
                            NavigationUtil.toBuyerNoticeTemplateFragment(mContext);
                            break;
                        case 2:
                            NavigationUtil.toBuyerCarriageTemplateFragment(mContext);
                            break;
                    }
                    break;
                case 2:
                    switch (childPosition) {
                        case 0:
                            NavigationUtil.toAuthenticationInfoFragment(mContext);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * One menu row: a drawable id for the icon and a string id for the label, both resolved in
     * getChildView.
     */
    class Item {
        @DrawableRes
        int icon;
        @StringRes
        int text;

        public Item(int icon, int text) {
            this.icon = icon;
            this.text = text;
        }
    }

    /**
     * Builds three groups: three rows under key 0, three under key 1 and one under key 2. The
     * order of each list is the order the rows are shown in and the order the click listener
     * switches on.
     */
    private void initData() {
        ArrayList<Item> item = new ArrayList<>(4);
        item.add(new Item(R.mipmap.icon_my_attention, R.string.profile_buyer_item1));
        item.add(new Item(R.mipmap.icon_my_order, R.string.profile_buyer_item2));
        item.add(new Item(R.mipmap.icon_my_msg, R.string.profile_buyer_item3));
        data.put(0, item);
        item = new ArrayList<>(3);
        item.add(new Item(R.mipmap.icon_buy_selected, R.string.profile_buyer_item4));
        item.add(new Item(R.mipmap.icon_my_order, R.string.profile_buyer_item5));
        item.add(new Item(R.mipmap.icon_my_comment, R.string.profile_buyer_item6));
        data.put(1, item);
        item = new ArrayList<>(1);
        item.add(new Item(R.mipmap.icon_user, R.string.profile_buyer_item7));
        data.put(2, item);

    }

}
