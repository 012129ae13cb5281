/*
 * Shows one buyer's profile: a header with the buyer's details sits above a paged list of that
 * buyer's goods, and the toolbar fades in as the list scrolls. onCreate reads goods_id, user_id
 * and buyer_id from the arguments. initViews wires the list, header and buttons, then asks
 * PurchaseCore for page 1. Each result arrives in onReqBuyerProfile, which refills the header
 * through initBuyerInfo and either replaces or appends rows in ItemAdapter. Reaching the last row
 * requests the next page, guarded by hasMore and loading, and collecting the buyer also goes
 * through PurchaseCore, with onCollectBuyer confirming it.
 */
package com.lornelio.beauty.purchase;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.blur.NativeBlurProcess;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.ImageUtil;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.tools.StringUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadCallBack;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadFrom;
import com.lornelio.beauty.BaseActivity;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.hospital.ShareManager;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.BuyerProfileModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.observable.ObservableScrollViewCallbacks;
import com.handmark.pulltorefresh.library.observable.PullToRefreshObservableListView;
import com.handmark.pulltorefresh.library.observable.ScrollState;
import com.handmark.pulltorefresh.library.observable.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyerProfileFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    /**
     * These three ids are read once in onCreate and passed unchanged to every reqBuyerProfile
     * call; buyer_id also goes to collect_buyer and the chat screen.
     */
    private String goods_id;
    private String user_id;
    private String buyer_id;
    private View mHeader;
    private PullToRefreshObservableListView mListView;
    private ItemAdapter mItemAdapter;
    TextView mArrow;
    TextView mBuyerProfile;
    /**
     * Tracks whether the description is expanded; the arrow handler reads it first and flips it
     * only after updating the views.
     */
    boolean isExtraTextOpen = false;
    BuyerProfileModel buyerProfileModel;
    private TextView mNick;
    private TextView tv_profession;

    /**
     * Scroll distance in pixels over which the toolbar background goes from transparent to fully
     * opaque; computed once in initViews.
     */
    private int mParallaxImageHeight;
    /**
     * Sent as a string with each request and also used in onReqBuyerProfile to decide whether more
     * pages remain.
     */
    int pageSize = 16;
    /**
     * One-based page number: raised before a next-page request and lowered again when that request
     * fails.
     */
    int page = 1;
    /**
     * Cleared once the server's page index times pageSize reaches the total, which stops further
     * last-row requests.
     */
    private boolean hasMore = true;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;
    Button mBtn_contact;//联系传销者

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goods_id = getArguments().getString("goods_id");
        user_id = getArguments().getString("user_id");
        buyer_id = getArguments().getString("buyer_id");
    }

    public static BuyerProfileFragment newInstance() {
        return new BuyerProfileFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_buyer_profile;
    }


    /**
     * Set only by onCollectBuyer on a successful result; while it is true, clicks on the collect
     * icon do nothing.
     */
    boolean isCollect = false;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable(true, null);
        // If the user is not logged in, the click opens login. Otherwise, when not yet collected,
        // the icon switches to checked at once and collect_buyer is sent; isCollect itself changes
        // only when onCollectBuyer reports result 0.
        toolBar.addRightItem(R.mipmap.icon_collect_uncheck, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    NavigationUtil.toLoginActivity(getActivity());
                } else {
                    if (!isCollect) {
                        mToobar.setRightItemImage(0, R.mipmap.icon_collect_check);
                        CoreManager.getCore(PurchaseCore.class).collect_buyer(buyer_id);
                    }
                }
            }
        });
        // The share title is the nickname only once a profile has loaded; before that the share
        // sheet opens without a title.
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager manager = new ShareManager(getActivity());
                if (buyerProfileModel != null)
                    manager.title = buyerProfileModel.content.buyer_info.nickname;
                manager.show();
            }
        });
        toolBar.setTitle("欧巴是我男朋友");
        // Shifts the toolbar down by the status bar height so it sits below the status bar, whose
        // colour onScrollChanged keeps matched to the toolbar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
        params.topMargin = UIHelper.getStatusBarHeight(mContext);
        toolBar.setLayoutParams(params);
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCollectBuyer(int result) {
        // Result 0 means success, the same convention onReqBuyerProfile uses.
        if (result == 0) {
            isCollect = true;
            toast("收藏成功");
            mToobar.setRightItemImage(0, R.mipmap.icon_collect_check);
        }
    }

    @Override
    protected void initViews(View view) {
        mHeader = View.inflate(getActivity(), R.layout.buyer_profile_header, null);
        mNick = (TextView) mHeader.findViewById(R.id.tv_nick);
        tv_profession = (TextView) mHeader.findViewById(R.id.tv_profession);


        // Sums the parallax_image_height dimension, 67 (COMPLEX_UNIT_PX returns the value
        // unchanged) and the nickname's measured height. The header was only just inflated and has
        // not been laid out, so that measured height is 0 here; with a 200 px dimension the result
        // is 267.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 67, getResources().getDisplayMetrics()) + mNick.getMeasuredHeight();


        mListView = (PullToRefreshObservableListView) mRoot.findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one to account for the header view added to the list below, so the
                // index points into the adapter's own rows.
                NavigationUtil.toGoodsDetailFragment(getActivity(), mItemAdapter.getItem(position - 1).goods_id);
            }
        });
        // Routes scroll changes to onScrollChanged, which drives the toolbar and status bar fade.
        mListView.getRefreshableView().setScrollViewCallbacks(this);
        mListView.getRefreshableView().addHeaderView(mHeader);
        mItemAdapter = new ItemAdapter();
        mListView.setAdapter(mItemAdapter);
        // Raises page before requesting it. loading stays true until onReqBuyerProfile clears it,
        // so the last row showing again meanwhile sends no duplicate request.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore && !loading) {
                    loading = true;
                    page++;
                    CoreManager.getCore(PurchaseCore.class).reqBuyerProfile(goods_id, user_id, buyer_id, pageSize + "", page + "");
                }
            }
        });

        mHeader.setClickable(true);
        mArrow = (TextView) mHeader.findViewById(R.id.arrow);
        mBuyerProfile = (TextView) mHeader.findViewById(R.id.tv_buyer_profile);
        mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.debug(this, "Arrow Click");
                // Expanding shows the up arrow and lifts the line limit; collapsing restores the
                // down arrow and four lines. setBounds is required because setCompoundDrawables
                // draws a drawable using the bounds it already has.
                if (!isExtraTextOpen) {
                    MLog.debug(this, "isExtraTextOpen is false");
                    Drawable img = getResources().getDrawable(R.mipmap.icon_arrow_up_black);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mArrow.setCompoundDrawables(null, img, null, null);
                    mBuyerProfile.setMaxLines(Integer.MAX_VALUE);
                } else {
                    MLog.debug(this, "isExtraTextOpen is true");
                    Drawable img = getResources().getDrawable(R.mipmap.icon_arrow_down_black);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    mArrow.setCompoundDrawables(null, img, null, null);
                    mBuyerProfile.setMaxLines(4);
                }

                isExtraTextOpen = !isExtraTextOpen;
            }
        });

        // Does nothing until a profile has loaded; after that it opens a chat with buyer_id,
        // titled with the buyer's real name.
        mBtn_contact = (Button) findViewById(R.id.btn_ok);
        mBtn_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyerProfileModel == null)
                    return;
                BuyerProfileModel.ContentEntity.BuyerInfoEntity buyerInfoEntity = buyerProfileModel.content.buyer_info;
                NavigationUtil.toBuyerChat(getActivity(), buyer_id, buyerInfoEntity.real_name);
            }
        });

        // Requests page 1. Footer loading stays enabled until a response shows no further pages.
        CoreManager.getCore(PurchaseCore.class).reqBuyerProfile(goods_id, user_id, buyer_id, pageSize + "", page + "");
        mListView.enableFooterLoading();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.theme_toolbar);
        int textBaseColor = getResources().getColor(R.color.white);
        // Alpha is scrollY divided by the parallax height, capped at 1. With a height of 267,
        // scrollY 133 gives about 0.5 and scrollY 400 gives 1. The same colour goes to the status
        // bar, which relies on the host being a BaseActivity.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        int color = ScrollUtils.getColorWithAlpha(alpha, baseColor);
        mToobar.setBackgroundColor(color);
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.setStatusBarColor(color);
        // The title fades in over the 94.5 dp that follow the first 120 dp of scroll. At density 2
        // these are 240 px and 189 px, so scrollY 334.5 gives t = (334.5 - 240) / 189 = 0.5; above
        // 120 dp no colour is applied to the title, which stays fully transparent.
        if (scrollY >= ResolutionUtils.convertDpToPixel(120, getActivity())) {
            float t = Math.min(1, (scrollY - ResolutionUtils.convertDpToPixel(120, getActivity())) / ResolutionUtils.convertDpToPixel(94.5f, getActivity()));
            mToobar.setTitleColor(ScrollUtils.getColorWithAlpha(t, textBaseColor));
        } else {
            mToobar.setTitleColor(0x00000000);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onReqBuyerProfile(int result, BuyerProfileModel buyerProfileModel) {
        MLog.debug(this, "onReqBuyerProfile result=%d", result);
        // Cleared before the result is checked, so the next page can be requested after a success
        // or a failure alike.
        loading = false;
        if (result == 0) {
            //保存model，供分享和联系按钮使用
            this.buyerProfileModel = buyerProfileModel;
            hideLoading();
            initBuyerInfo(buyerProfileModel);
            mListView.onRefreshComplete();
            // The server's page index, not the local page field, decides the update: index 1
            // replaces the rows and any later index appends them.
            int pageIndex = buyerProfileModel.content.page_config.nowindex;
            MLog.debug(this, "onReqHospitalSearchList pageIndex=%d", pageIndex);
            if (pageIndex == 1) {
                mItemAdapter.setData(buyerProfileModel.content.list);
            } else {
                mItemAdapter.addData(buyerProfileModel.content.list);
            }
            //没有更多数据后，禁止滑动加载
            if (buyerProfileModel.content.page_config.nowindex * pageSize >=
                    buyerProfileModel.content.page_config.total) {
                // For example, with pageSize 16 and total 40, page 2 gives 32 < 40 so more remain,
                // while page 3 gives 48 >= 40 and loading stops.
                hasMore = false;
                mListView.disableFooterLoading();
                MLog.debug(this, "onReqBuyerProfile disableFooterLoading()");
            } else {
                hasMore = true;
                mListView.enableFooterLoading();
            }
        } else {
            mListView.onRefreshComplete();
            // Rolling page back means the next last-row trigger asks for the same page again; page
            // never drops below 1.
            if (page > 1) {
                page--;
            }
            showErrorTips(getString(R.string.state_error));
        }
    }


    /**
     * Runs on every successful response, so the header is re-bound with each page; a null model
     * leaves all views untouched.
     */
    private void initBuyerInfo(BuyerProfileModel buyerProfileModel) {
        if (buyerProfileModel != null) {
            BuyerProfileModel.ContentEntity.BuyerInfoEntity buyerInfoEntity = buyerProfileModel.content.buyer_info;

            //设置头像
            if (!FP.empty(buyerProfileModel.content.buyer_info.portrait)) {
                // The avatar loads only when the portrait path is non-empty; the path is appended
                // to a fixed image host.
                CircleImageView iv_head_img = (CircleImageView) findViewById(R.id.iv_head_img);
                BitmapUtils.instance(mContext).display(iv_head_img, "http://img.example" + buyerProfileModel.content.buyer_info.portrait);
            }

            //初始赋值
            TextView nickname = (TextView) findViewById(R.id.tv_nick);
            TextView tv_profession = (TextView) findViewById(R.id.tv_profession);
            TextView goods_count = (TextView) findViewById(R.id.goods_count);
            TextView sell_count = (TextView) findViewById(R.id.sell_count);
            TextView favorate_count = (TextView) findViewById(R.id.favorate_count);
            TextView tv_buyer_profile = (TextView) findViewById(R.id.tv_buyer_profile);
            TextView tv_is_hwsfrz = (TextView) findViewById(R.id.is_hwsfrz);
            TextView tv_is_yhzpbz = (TextView) findViewById(R.id.is_yhzpbz);
            TextView tv_is_zydjrz = (TextView) findViewById(R.id.is_zydjrz);

            String realName = buyerProfileModel.content.buyer_info.real_name;
            String nickName = buyerProfileModel.content.buyer_info.nickname;
            // The header falls back to the real name when the nickname is empty, but the toolbar
            // title always uses the nickname, even when it is empty.
            if (FP.empty(nickName)) {
                nickname.setText(realName);
            } else {
                nickname.setText(nickName);
            }
            mToobar.setTitle(nickName);

            //所在地址
            if (FP.empty(buyerInfoEntity.address_info)) {
                tv_profession.setText("");
            } else {
                tv_profession.setText(buyerInfoEntity.address_info);
            }

            //头部背景：头像与原背景合成后模糊
            View image_header = mHeader.findViewById(R.id.doctor_head);
            final Bitmap src = ImageUtil.drawableToBitmap(image_header.getBackground());
            BitmapUtils.instance(mContext).display(image_header, "http://img.example" + buyerProfileModel.content.buyer_info.portrait,
                    new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            float rw = src.getWidth() * 1.0f / bitmap.getWidth();
                            float rh = src.getHeight() * 1.0f / bitmap.getHeight();
                            Bitmap res = ImageUtil.compositeImages(ImageUtil.scaleBitmap(bitmap, Math.max(rw, rh)), src, 220);
                            NativeBlurProcess.blur(res, 15, false);
                            UIHelper.setBackground(image_header, new BitmapDrawable(res));
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                        }
                    });

            //商品数
            goods_count.setText(buyerProfileModel.content.buyer_info.goods_count + "");
            //售出
            sell_count.setText(buyerProfileModel.content.buyer_info.sell_count);
            //收藏数
            favorate_count.setText(buyerProfileModel.content.buyer_info.favorate_count);
            //传销者简介
            if (!FP.empty(buyerProfileModel.content.buyer_info.description)) {
                tv_buyer_profile.setText(buyerProfileModel.content.buyer_info.description);
            }
            // Each badge view is enabled only when its flag equals "2"; any other value disables
            // it.
            if (buyerProfileModel.content.buyer_info.is_hwsfrz.equals("2")) {
                tv_is_hwsfrz.setEnabled(true);
            } else {
                tv_is_hwsfrz.setEnabled(false);
            }
            if (buyerProfileModel.content.buyer_info.is_yhzpbz.equals("2")) {
                tv_is_yhzpbz.setEnabled(true);
            } else {
                tv_is_yhzpbz.setEnabled(false);
            }
            if (buyerProfileModel.content.buyer_info.is_zydjrz.equals("2")) {
                tv_is_zydjrz.setEnabled(true);
            } else {
                tv_is_zydjrz.setEnabled(false);
            }
        }
    }

    /**
     * Backs the goods list. setData replaces the rows and addData appends them, and both ignore an
     * empty list, so an empty first page keeps whatever rows were there before.
     */
    class ItemAdapter extends ViewHolderAdapterCompat {
        /**
         * The adapter keeps its own list and copies rows into it, so later changes to a caller's
         * list do not reach the adapter.
         */
        List<BuyerProfileModel.ContentEntity.ListEntity> list = new ArrayList<>();

        public void setData(List<BuyerProfileModel.ContentEntity.ListEntity> list) {
            if (!FP.empty(list)) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addData(List<BuyerProfileModel.ContentEntity.ListEntity> list) {
            if (!FP.empty(list)) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public BuyerProfileModel.ContentEntity.ListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup,int position) {
            return View.inflate(mContext, R.layout.purchase_list_item, null);
        }

        @Override
        public void onBindView(final ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            // Applies the font to the row on every bind. The thumbnail URL is the fixed image host
            // plus thumb_image, the star string is parsed with safeParseFloat for the rating, and
            // market_price is shown as it is.
            applyFont(viewHolder.getItemView());
            ImageView iv = (ImageView) viewHolder.get(R.id.iv_thumb_image);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            RatingBar ratingBar = (RatingBar) viewHolder.get(R.id.ratingbar);
            TextView tv_info = (TextView) viewHolder.get(R.id.tv_info);
            TextView tv_money = (TextView) viewHolder.get(R.id.tv_money);
            BuyerProfileModel.ContentEntity.ListEntity item = getItem(position);
            BitmapUtils.instance(mContext).display(iv, "http://img.example" + item.thumb_image);
            tv_name.setText(item.goods_name);
            tv_info.setText("品牌 " + item.brand_name);
            ratingBar.setRating(StringUtils.safeParseFloat(item.star));
            tv_money.setText(item.market_price);
        }
    }
}
