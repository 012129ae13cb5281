/*
 * Shows one goods item as a list whose header holds the picture, name, price, sales count, keyword
 * tags, detail fields and an embedded web page, followed by up to four buyer comments. The goods
 * id comes from the fragment arguments in onCreate and drives every request. initViews sends
 * getGoodsDetail through PurchaseCore, and the answer arrives in onGetGoodsDetail, which stores
 * the model, fills the header through initHeader and hands the comments to GoodsAdapter. The
 * stored model and isCollect are shared state read by the share and collect toolbar buttons and by
 * the buy and comment actions in onClick. Pull-to-refresh repeats the same detail request.
 */
package com.lornelio.beauty.purchase;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.tools.StringUtils;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.FlowLayout;
import com.allen.framework.widget.NineGridLayout;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.hospital.ShareManager;
import com.lornelio.beauty.service.hospital.model.GoodsDetailModel;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and carry goods_id; the value replaces the field's
        // initial default and is used in every request and URL below.
        goods_id = getArguments().getString("goods_id");
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable(true, null);
        // The share button opens the share panel even before details load, but sets the goods name
        // as title only once goodsDetailModel is present.
        toolBar.addRightItem(R.mipmap.icon_edit_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager manager = new ShareManager(getActivity());
                if (goodsDetailModel != null) {
                    manager.title = goodsDetailModel.content.goods_info.goods_name;
                }
                manager.show();
            }
        });

        // Guests tapping the collect button are sent to login; a logged-in tap asks PurchaseCore
        // to collect only while isCollect is false, so once collected a tap does nothing.
        toolBar.addRightItem(R.mipmap.icon_collect_uncheck, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    NavigationUtil.toLoginActivity(getActivity());
                    return;
                }
                if (!isCollect)
                    CoreManager.getCore(PurchaseCore.class).collect_goods(goods_id);
            }
        });
    }

    /**
     * This is the answer to collect_goods, and 0 means success: isCollect flips and toolbar item
     * 1, the same index initHeader uses, gets the checked icon. Any other result leaves state
     * unchanged and shows no message.
     */
    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCollectGoods(int result) {
        if (result == 0) {
            isCollect = true;
            toast("收藏成功");
            mToobar.setRightItemImage(1, R.mipmap.icon_collect_check);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    protected void initViews(View view) {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The header is inflated without a parent because the ListView supplies its layout params
        // when it is added as a header.
        mHeader = LayoutInflater.from(mContext).inflate(R.layout.goods_detail_header, null);
        mHeader_iv = (ImageView) mHeader.findViewById(R.id.header_iv);
        mHeader_tv_name = (TextView) mHeader.findViewById(R.id.header_tv_name);
        mHeader_tv_money = (TextView) mHeader.findViewById(R.id.header_tv_money);
        mHeader_tv_sell_count = (TextView) mHeader.findViewById(R.id.tv_sell_count);
        mHeader_tag_layout = (FlowLayout) mHeader.findViewById(R.id.tag_layout);
        mHeader_tv_to_share = (TextView) mHeader.findViewById(R.id.tv_to_share);
        mHeader_tv_to_comment = (TextView) mHeader.findViewById(R.id.tv_to_comment);
        mHeader_tv_reason = (TextView) mHeader.findViewById(R.id.header_tv_reason);
        mHeader_tv_qulity = (TextView) mHeader.findViewById(R.id.tv_info_quliaty);
        mHeader_tv_pkg = (TextView) mHeader.findViewById(R.id.tv_info_pkg);
        mHeader_tv_address = (TextView) mHeader.findViewById(R.id.tv_info_address);
        mHeader_tv_save_time = (TextView) mHeader.findViewById(R.id.tv_info_save_time);
        mHeader_tv_user_method = (TextView) mHeader.findViewById(R.id.tv_user_method);
        mHeader_tv_comment_more = (TextView) mHeader.findViewById(R.id.goods_detail_comment_more);
        mHeader_tv_comment_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toGoodsCommentListFragment(mContext, goods_id);
            }
        });


        mWebView = (WebView) mHeader.findViewById(R.id.header_webview);
        // The web part of the header loads the goods page for this id straight away, independent
        // of the detail request below.
        mWebView.loadUrl("http://shop.example/goods/detail?goods_id=" + goods_id);
        initSettings();

        // The header is added before setAdapter because older ListView versions throw if a header
        // comes after an adapter; it then sits at position 0 above the comment rows.
        mListView.getRefreshableView().addHeaderView(mHeader);
        mAdapter = new GoodsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from either end re-requests the whole detail, and onGetGoodsDetail ends
                // the refresh on both success and failure.
                CoreManager.getCore(PurchaseCore.class).getGoodsDetail(goods_id);
            }
        });
        findViewById(R.id.to_buyer_layout).setOnClickListener(this);
        findViewById(R.id.to_commet_layout).setOnClickListener(this);

        // The spinner stays until onGetGoodsDetail succeeds; on failure error tips are shown
        // instead.
        showLoading();
        CoreManager.getCore(PurchaseCore.class).getGoodsDetail(goods_id);
    }

    /**
     * This is the answer to getGoodsDetail, and result 0 means success. Any other result stops the
     * refresh indicator and shows error tips, keeping any previously loaded model.
     */
    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onGetGoodsDetail(int result, GoodsDetailModel goodsDetailModel) {
        if (result == 0) {
            this.goodsDetailModel = goodsDetailModel;
            mListView.onRefreshComplete();
            hideLoading();
            this.goodsDetailModel = goodsDetailModel;
            initHeader(goodsDetailModel);
            // Only the first four comments are shown. With 7 comments, subList(0, 4) passes
            // indices 0 to 3 as a view over the model's own list; with 4 or fewer, the list goes
            // in whole.
            if (goodsDetailModel.content.pinglun_list.size() > 4) {
                List<GoodsDetailModel.ContentEntity.PinglunListEntity> list = goodsDetailModel.content.pinglun_list.subList(0, 4);
                mAdapter.setListEntities(list);
            } else
                mAdapter.setListEntities(goodsDetailModel.content.pinglun_list);
            // Refresh is switched off when there are no comments and allowed from both ends
            // otherwise.
            if (FP.empty(goodsDetailModel.content.pinglun_list))
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            else
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.onRefreshComplete();
            showErrorTips(getString(R.string.state_error));
        }
    }


    /**
     * Copies the model's fields into the header views. It runs on every successful load, so each
     * part it builds must replace what was there rather than add to it.
     */
    private void initHeader(GoodsDetailModel goodsDetailModel) {
        List<GoodsDetailModel.ContentEntity.BannerListEntity> images = goodsDetailModel.content.banner_list;
        // Only the first banner image is shown, with its path prefixed by the site host; with no
        // banners the image view keeps what it had.
        if (!FP.empty(images)) {
            BitmapUtils.instance(mContext).display(mHeader_iv, "http://shop.example" + images.get(0).img_original);
        }

        // An is_collect of 2 marks the item as collected. Other values set isCollect to false but
        // leave the toolbar icon as it was.
        isCollect = (goodsDetailModel.content.is_collect == 2);
        if (isCollect) {
            mToobar.setRightItemImage(1, R.mipmap.icon_collect_check);
        }

        GoodsDetailModel.ContentEntity.GoodsInfoEntity info = goodsDetailModel.content.goods_info;
        mHeader_tv_name.setText(info.goods_name);
        mHeader_tv_money.setText(info.market_price);
        mHeader_tv_sell_count.setText("销量: " + goodsDetailModel.content.sell_count);
        List<String> keywords = goodsDetailModel.content.keywords_list;

        // colors and bg are parallel arrays of five entries, so one index picks a matching text
        // colour and background.
        int[] colors = new int[]{R.color.theme_blue, R.color.theme_green, R.color.theme_red, R.color.theme_toolbar, R.color.theme_yellow};
        int[] bg = new int[]{R.drawable.blue_background, R.drawable.green_background, R.drawable.red_background, R.drawable.purple_background, R.drawable.yellow_background};

        // Tag spacing is 7 dp left and 5 dp top, converted once for all tags; at density 2 that is
        // 14 px and 10 px.
        int marginLeft = (int) ResolutionUtils.convertDpToPixel(7, mContext);
        int marginTop = (int) ResolutionUtils.convertDpToPixel(5, mContext);

        // Clearing first stops a refresh from appending a second set of tags.
        mHeader_tag_layout.removeAllViews();
        for (String key : keywords) {
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_tag_item, null);
            // Math.random() lies in [0, 1), so multiplied by 5 and truncated it gives an index of
            // 0 to 4, inside both arrays; tag colours change from load to load.
            int index = (int) (Math.random() * 5);
            textView.setTextColor(getResources().getColor(colors[index]));
            textView.setBackgroundResource(bg[index]);
            textView.setText(key);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.leftMargin = marginLeft;
            params.topMargin = marginTop;
            mHeader_tag_layout.addView(textView, params);
        }
        mHeader_tv_to_share.setText(info.share_count);
        // Appending "" turns the count into text, so setText receives a string rather than an int
        // it would take as a resource id.
        mHeader_tv_to_comment.setText(goodsDetailModel.content.pinglun_count + "");
        mHeader_tv_reason.setText(info.seller_note);
        mHeader_tv_qulity.setText(info.specification);
        mHeader_tv_pkg.setText(info.packageX);
        mHeader_tv_address.setText(info.country_name);
        mHeader_tv_save_time.setText(info.baozhi);
        mHeader_tv_user_method.setText(info.brief_desc);
        // The label for more comments is the comment title string formatted with the total comment
        // count.
        mHeader_tv_comment_more.setText(getString(R.string.hospital_detail_comment_title, goodsDetailModel.content.pinglun_count));
    }

    /**
     * Wide viewport plus overview mode make the page use its own viewport width and start zoomed
     * out to fit the WebView.
     */
    private void initSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Builds the comment rows below the header from comment_item_layout. It keeps its own
     * reference to whatever list is passed in.
     */
    class GoodsAdapter extends ViewHolderAdapterCompat {
        List<GoodsDetailModel.ContentEntity.PinglunListEntity> listEntities = new ArrayList<>();

        /**
         * Empty or null lists are ignored, so the previously shown comments stay on screen and no
         * redraw is requested.
         */
        public void setListEntities(List<GoodsDetailModel.ContentEntity.PinglunListEntity> listEntities) {
            if (!FP.empty(listEntities)) {
                this.listEntities = listEntities;
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            return listEntities.size();
        }

        @Override
        public GoodsDetailModel.ContentEntity.PinglunListEntity getItem(int position) {
            return listEntities.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, null);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            ImageView iv = (ImageView) viewHolder.get(R.id.iv_avator);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
            RatingBar rate = (RatingBar) viewHolder.get(R.id.ratingbar);
            final GoodsDetailModel.ContentEntity.PinglunListEntity entity = getItem(position);

            BitmapUtils.instance(mContext).display(iv, "http://shop.example" + entity.portrait);
            tv_name.setText(entity.nickname);
            // add_time is parsed as seconds and scaled to milliseconds for TimeUtils, so 60
            // becomes 60000.
            tv_time.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(entity.add_time) * 1000));
            rate.setRating(StringUtils.safeParseFloat(entity.comment_star));

            FlowLayout layoutTag = (FlowLayout) viewHolder.get(R.id.layout_tag);
            // Rows are recycled, so the tags of the previously bound comment are removed before
            // this comment's tags are added.
            layoutTag.removeAllViews();

            for (GoodsDetailModel.ContentEntity.PinglunListEntity.TagListEntity tagItem : entity.tag_list) {
                // tag_color is expected as hex digits without the '#'. Color.parseColor throws
                // IllegalArgumentException for anything but a 6- or 8-digit colour.
                int color = Color.parseColor("#" + tagItem.tag_color);
                TextView tag = new TextView(mContext);
                tag.setTextSize(12);
                tag.setTextColor(color);
                // Padding is 10 dp left and right and a fifth of that top and bottom; at density 2
                // that is 20 px and 4 px.
                int pading = (int) ResolutionUtils.convertDpToPixel(10, mContext);
                tag.setPadding(pading, pading / 5, pading, pading / 5);
                tag.setText(tagItem.tag_name);


                // The background is an outlined rounded rectangle. RoundRectShape with an inset
                // covers only the ring between the outer and inner rects, so the fill paint draws
                // a border in the tag colour. At density 2 the outer radius is 10 px, the ring 1
                // px and the inner radius 9 px; below density 2 the int cast makes the ring width
                // 0.
                int radius = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                int boardWidth = (int) ResolutionUtils.convertDpToPixel(0.5f, mContext);
                int iRadius = radius - boardWidth;
                // The array holds eight values: an x and a y radius for each of the four corners.
                float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                RectF inset = new RectF(boardWidth, boardWidth, boardWidth, boardWidth);
                float[] innerRadii = new float[]{
                        iRadius, iRadius,
                        iRadius, iRadius,
                        iRadius, iRadius,
                        iRadius, iRadius};

                RoundRectShape rrshape = new RoundRectShape(outerR, inset, innerRadii);

                ShapeDrawable shape = new ShapeDrawable(rrshape);
                final Paint p = shape.getPaint();
                p.setColor(color);
                p.setStyle(Paint.Style.FILL);
                UIHelper.setBackground(tag, shape);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                params.topMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                layoutTag.addView(tag, params);
            }

            TextView tv_info = (TextView) viewHolder.get(R.id.tv_comment_info);
            tv_info.setText(entity.content);

            NineGridLayout nineGrid = (NineGridLayout) viewHolder.get(R.id.ninegrid);

            // A new grid adapter is built on each bind and captures this row's entity, so the grid
            // shows the photos of the comment now bound.
            NineGridLayout.Adapter adapter = new NineGridLayout.Adapter() {
                @Override
                public int getCount() {
                    return entity.evaluation_image.size();
                }

                @Override
                public GoodsDetailModel.ContentEntity.PinglunListEntity.EvaluationImageEntity getItem(int position) {
                    return entity.evaluation_image.get(position);
                }

                @Override
                public View getView(ViewGroup viewGroup, int position) {
                    ImageView imageView = new ImageView(mContext);
                    // The placeholder goes in first, so the cell is not blank while the thumbnail
                    // loads or when the item is null.
                    imageView.setImageResource(R.drawable.image_default);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GoodsDetailModel.ContentEntity.PinglunListEntity.EvaluationImageEntity entity = getItem(position);
                    if (entity != null)
                        BitmapUtils.instance(mContext).display(imageView, "http://shop.example" + getItem(position).thumb_image);
                    return imageView;
                }
            };

            // Tapping any cell opens the gallery with the full-size URLs of all this comment's
            // photos; the tapped position is not passed on.
            nineGrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClickListener(ViewGroup viewGroup, View itemView, int position) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (GoodsDetailModel.ContentEntity.PinglunListEntity.EvaluationImageEntity ent : entity.evaluation_image){
                        list.add("http://shop.example"+ent.original_image);
                    }
                    NavigationUtil.toPictureGalleryActivity(mContext,list);
                }
            });
            nineGrid.setAdapter(adapter);
        }
    }

    PullToRefreshListView mListView;
    View mHeader;
    ImageView mHeader_iv;
    TextView mHeader_tv_name;
    TextView mHeader_tv_money;
    TextView mHeader_tv_sell_count;
    FlowLayout mHeader_tag_layout;
    TextView mHeader_tv_to_share;
    TextView mHeader_tv_to_comment;
    TextView mHeader_tv_reason;
    TextView mHeader_tv_qulity;
    TextView mHeader_tv_pkg;
    TextView mHeader_tv_address;
    TextView mHeader_tv_save_time;
    TextView mHeader_tv_user_method;
    TextView mHeader_tv_comment_more;
    WebView mWebView;


    GoodsAdapter mAdapter;
    /**
     * This initial value is replaced in onCreate from the arguments.
     */
    String goods_id = "58";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_buyer_layout:
                // The picker is created once and reused; its listener reads goodsDetailModel only
                // when a choice is made.
                if (buyerChoseController == null) {
                    buyerChoseController = new BuyerChoseController(mContext);
                    buyerChoseController.setOnChooseListener(new BuyerChoseController.OnChooseListener() {
                        @Override
                        public void onChoose(String color, int position) {
                            // The chosen position indexes spec_list directly, which matches
                            // because setColors below receives the spec_first values in spec_list
                            // order.
                            String spec_id = goodsDetailModel.content.spec_list.get(position).spec_id;
                            NavigationUtil.toBuyerListFragment(mContext, goods_id, spec_id, color);

                        }
                    });
                }
                // Until details load, the tap creates the picker but shows nothing.
                if (goodsDetailModel != null) {
                    buyerChoseController.show();
                    List<String> colors = new ArrayList<>();
                    for (GoodsDetailModel.ContentEntity.SpecList c : goodsDetailModel.content.spec_list) {
                        colors.add(c.spec_first);
                    }
                    buyerChoseController.setColors(colors);
                }

                break;
            case R.id.to_commet_layout:
                if (!isLogin()) {
                    NavigationUtil.toLoginActivity(getActivity());
                    return;
                }
                // details not loaded yet
                if (goodsDetailModel == null) {
                    return;
                }
                // Opens the comment screen with the constant first argument, this goods id and the
                // goods name.
                NavigationUtil.toComment(getActivity(), "3", goods_id, goodsDetailModel.content.goods_info.goods_name);
                break;
        }
    }

    BuyerChoseController buyerChoseController;
    /**
     * Only a successful onGetGoodsDetail sets this; it stays null until then.
     */
    GoodsDetailModel goodsDetailModel;

    /**
     * This becomes true once the server reports the item as collected or a collect call succeeds;
     * it guards the collect button.
     */
    boolean isCollect;
}
