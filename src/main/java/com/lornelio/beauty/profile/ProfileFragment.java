/*
 * Builds the logged-in user's profile page: a parallax header, the avatar and nickname, and a
 * grouped table of navigation entries. The header background is the user's portrait, scaled to
 * cover the layout's own header image, combined with that image and then blurred. initViews reads
 * the account core's UserInfo and fills the data map first. It then finds the views, attaches the
 * adapter and calls init(), which draws everything that depends on userInfo. init() runs again
 * whenever the account core broadcasts onUpdateUserInfo. The click listener's group and child
 * positions only mean anything because they follow the order in which initData adds items.
 */
package com.lornelio.beauty.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class ProfileFragment extends BaseFragment implements OnParallaxChangeListener{
    ImageView iv_head_img;
    TextView tv_name;
    ParallaxScrollView mScrollView;
    TableView tableView;
    UserInfo userInfo;
    GroupAdapter tableGroupAdapter;
    /**
     * Maps a group index to that group's rows. Keys 0 and 1 are always present and key 2 only for
     * non-buyers. Because getGroupCount returns the map size and positions are used as keys, the
     * keys must run from 0 with no gaps.
     */
    ArrayMap<Integer,ArrayList<Item>> data=new ArrayMap<>();

    private Button btn_switch;

    public static ProfileFragment instance() {
        return new ProfileFragment();
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        // The cast requires the toolbar to sit in a RelativeLayout. The top margin equal to the
        // status bar height keeps the transparent toolbar below the status bar.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
        params.topMargin= UIHelper.getStatusBarHeight(mContext);
        toolBar.setLayoutParams(params);
        toolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toSettingFragment(mContext);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    ImageView image_header;
    @Override
    protected void initViews(View view) {
        // init() dereferences userInfo, so the account core must already hold a user when this
        // view is built.
        userInfo= CoreManager.getCore(AccountCore.class).getUserInfo();
        // Must run before the adapter is attached, since the adapter reads data straight from the
        // map.
        initData();
        mScrollView= (ParallaxScrollView) findViewById(R.id.scrollView);
        mScrollView.setOnParallaxChangeListener(this);
        image_header= (ImageView) findViewById(R.id.head_bg);
        // The scroll view stretches this header image and reports the change to onParallaxChange.
        mScrollView.setViewToParallax(image_header);
        iv_head_img= (ImageView) findViewById(R.id.iv_head_img);
        tv_name= (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.layout_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toUserBaseInfoFragment(mContext);
            }
        });

        tableView= (TableView) findViewById(R.id.table);
        tableGroupAdapter=new GroupAdapter();
        tableView.setAdapter(tableGroupAdapter);
        tableView.setOnChildItemClickListener(onChildItemClickListener);

        // Called only after image_header, tv_name and iv_head_img have been found, because init()
        // writes to all three.
        init();

        btn_switch= (Button) findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts changeUserCent(true) to profile clients; UserFragment handles it by
                // replacing this page with the buyer profile.
                CoreManager.notifyClients(IProfileClient.class,"changeUserCent",true);
            }
        });
        // Buyers see the switch button and the buyer label. For non-buyers the button is hidden
        // and the label keeps its layout visibility.
        if(isBuyer()){
            btn_switch.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_buyer).setVisibility(View.VISIBLE);
        }else{
            btn_switch.setVisibility(View.GONE);
        }
        btn_switch.setText(R.string.profile_buyer_item9);
    }

    void init(){
        // Captures the header's current background before the portrait loads, so the callback can
        // size and combine against it. When init() runs again through onUpdateUserInfo, this is
        // the blended background left by the previous load.
        final Bitmap src=ImageUtil.drawableToBitmap(image_header.getBackground());
        BitmapUtils.instance(mContext).display(image_header, "http://img.example"+userInfo.portrait, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                // The larger of the two ratios makes the scaled portrait cover the background in
                // both directions. For example, a 1080x600 background and a 200x200 portrait give
                // rw=5.4 and rh=3.0, so the portrait is scaled by 5.4 to 1080x1080.
                float rw=src.getWidth()*1.0f/bitmap.getWidth();
                float rh=src.getHeight()*1.0f/bitmap.getHeight();
                Bitmap scale=ImageUtil.scaleBitmap(bitmap,Math.max(rw,rh));
                Bitmap res= ImageUtil.compositeImages(scale,src,220);
                // The return value is not used and res is what gets displayed, so the blur must
                // act on res in place.
                NativeBlurProcess.blur(res,15.0f,false);
                UIHelper.setBackground(image_header,new BitmapDrawable(res));
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

            }
        });
        tv_name.setText(userInfo.nickname);

        // Calling equals on the constant makes a null is_complete safe: null or any value other
        // than 1 shows the prompt.
        if(new Integer(1).equals(userInfo.is_complete)){   //完善信息
            findViewById(R.id.tv_info_complete).setVisibility(View.GONE);
        }else{                                             //去完善
            findViewById(R.id.tv_info_complete).setVisibility(View.VISIBLE);
        }

        BitmapUtils.instance(mContext).display(iv_head_img,"http://img.example"+userInfo.portrait);
    }

    /**
     * Receives the refreshed UserInfo that UserBaseInfoFragment broadcasts after a successful
     * save, and redraws the header, name and prompt.
     */
    @CoreEvent(coreClientClass = IAccountClient.class)
    public void onUpdateUserInfo(UserInfo userInfo){
        this.userInfo=userInfo;
        init();
    }

    @Override
    public void onParallaxChange(int deltaY) {
        // Shifts the avatar by the same delta so it follows the stretched header.
        ViewHelper.setTranslationY(iv_head_img,deltaY);
    }

    /**
     * Positions follow the order of items in initData, and child positions without a case do
     * nothing. Group 2 exists only for non-buyers, so its case can only fire for them.
     */
    TableView.OnChildItemClickListener onChildItemClickListener=new TableView.OnChildItemClickListener() {
        @Override
        public void onChildItemClick(View view, int groupPosition, int childPosition) {
            switch (groupPosition){
                case 0:
//                    "我的订单","预约订单","购物车","优惠券","收货地址"
                    switch (childPosition){
                        case 0:
                            NavigationUtil.toOrderFragment(mContext);
                            break;
                        case 1:
                            NavigationUtil.toAppointFragment(mContext);
                            break;
                        case 2:
                            NavigationUtil.toMyCartFragment(mContext);
                            break;
                        case 3:
                            NavigationUtil.toCouponsFragment(mContext);
                            break;
                        case 4:
                            NavigationUtil.toAddressFragment(mContext);
                            break;
                    }
                    break;
                case 1:
                    //"我的关注","我的评论","我的消息"
                    switch (childPosition){
                        case 0:
                            NavigationUtil.toCollectionFragment(mContext);
                            break;
                        case 1:
                            NavigationUtil.toCommentFragment(mContext);
                            break;
                        case 2:
                            NavigationUtil.toMessageFragment(mContext);
                            break;
                    }
                    break;
                case 2:
                    if(childPosition==0){
//                        "申请成为买手"
                        NavigationUtil.toBuyerBaseInfoFragment(mContext);
                    }
                    break;
            }
        }
    };

    private void initData(){
        ArrayList<Item> item1=new ArrayList<>(4);
        item1.add(new Item(R.mipmap.icon_my_order,R.string.profile_item1));
        item1.add(new Item(R.mipmap.icon_my_apply,R.string.profile_item2));
        item1.add(new Item(R.mipmap.icon_cart_sel,R.string.profile_item9));
        item1.add(new Item(R.mipmap.icon_my_exchange_paper,R.string.profile_item3));
        item1.add(new Item(R.mipmap.icon_my_address,R.string.profile_item4));
        data.put(0,item1);

        ArrayList<Item> item2=new ArrayList<>(3);
        item2.add(new Item(R.mipmap.icon_my_attention,R.string.profile_item5));
        item2.add(new Item(R.mipmap.icon_my_comment,R.string.profile_item6));
        item2.add(new Item(R.mipmap.icon_my_msg,R.string.profile_item7));
        data.put(1,item2);

        // Buyers get just two groups, so the data map has no key 2 for them.
        if(!isBuyer()){       //非买手才显示申请入口
            ArrayList<Item> item3=new ArrayList<>(1);
            item3.add(new Item(R.mipmap.icon_my_buyer,R.string.profile_item8));
            data.put(2,item3);
        }

    }

    class GroupAdapter implements TableView.TableGroupAdapter{

        @Override
        public int getChildCount(int group) {
            // Assumes a key exists for every group index the table asks about; data.get returns
            // null for a missing key.
            return data.get(group).size();
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Item getChildItem(int groupPosition, int childPosition) {
            return data.get(groupPosition).get(childPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, ViewGroup container) {
            // A fresh row is inflated on every call; no view is reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.profile_list_item,container,false);
            ImageView icon= (ImageView) view.findViewById(R.id.iv);
            TextView tv= (TextView) view.findViewById(R.id.tv);
            View line=view.findViewById(R.id.line);
            // Hides the divider on a group's last row so it does not draw against the spacer
            // below.
            if(isLastChild){
                line.setVisibility(View.INVISIBLE);
            }
            Item item=getChildItem(groupPosition,childPosition);
            icon.setImageResource(item.icon);
            tv.setText(item.text);
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isLastGroup, ViewGroup container) {
            // A group header is only a 14dp blank strip in the background colour, which puts a gap
            // between groups.
            View view=new View(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(14,mContext)));
            view.setBackgroundColor(getResources().getColor(R.color.background));
            return view;
        }
    }

    /**
     * Holds a drawable id and a string resource id for one row.
     */
    class Item{
        public Item(int icon, int text) {
            this.icon = icon;
            this.text = text;
        }

        int icon;
        int text;
    }
}
