/*
 * Shows a paged list of reviews for the goods id given in the fragment arguments, eight per
 * request through PurchaseCore. A first load runs on view setup, pulling down reloads page 1, and
 * reaching the last row asks for the next page. Each answer arrives in onGetGoodsComment, which
 * replaces the list for page 1, appends for later pages, and turns off footer loading once every
 * comment has been fetched. page and loading are shared between the two listeners and that
 * callback. MyAdapter binds each review row: avatar, name, time, rating, coloured tag chips, text,
 * and an image grid that opens a gallery.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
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
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.GoodsCommentListModel;
import com.lornelio.beauty.service.purchase.model.GoodsCommentListModel.ContentEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentListFragment extends BaseFragment {

    public static GoodsCommentListFragment instance() {
        return new GoodsCommentListFragment();
    }

    MyAdapter mAdapter;
    PullToRefreshListView mListView;
    String goods_id = "";
    /**
     * Last page requested. It is raised before a next-page request and lowered again if that
     * request fails.
     */
    int page = 1;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;
    /**
     * Sent as the page size and also used to decide when the last page has arrived.
     */
    final static int PAGESIZE = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, since getArguments() returns null
        // otherwise and this line would throw.
        goods_id = getArguments().getString("goods_id");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_doctor_comment_list;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    protected void initViews(View view) {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page 1 and turns the footer back on, in case an earlier
                // last-page check turned it off.
                page = 1;
                mListView.enableFooterLoading();
                CoreManager.getCore(PurchaseCore.class).getGoodsCommentList(goods_id, PAGESIZE+"", page+"");
            }
        });

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Asks for more only while auto-load is on and no later page is pending. This
                // stops repeated last-row events from skipping pages.
                if (mListView.isAutoLoadMore() && !loading) {
                    loading = true;
                    page++;
                    CoreManager.getCore(PurchaseCore.class).getGoodsCommentList(goods_id, PAGESIZE+"", page+"");
                }
            }
        });
        showLoading();
        // First load, page 1, behind the loading indicator.
        CoreManager.getCore(PurchaseCore.class).getGoodsCommentList(goods_id, PAGESIZE+"", page+"");
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onGetGoodsComment(int result, GoodsCommentListModel model) {
        MLog.debug(TAG, "onGetGoodsComment result=%d", result);
        // Cleared for both outcomes so the next scroll to the bottom can ask again.
        loading = false;
        if (result == 0) {
            hideLoading();
            mListView.onRefreshComplete();
            // The server's nowindex, not the local page, decides between replace and append.
            int p = model.content.page_config.nowindex;
            int total = model.content.page_config.total;
            if (p == 1) {
                mAdapter.setList(model.content.list);
            } else {
                mAdapter.addList(model.content.list);
            }
            // Stops footer loading once the pages seen cover the total. For example, total 20 on
            // page 3 gives 24 ≥ 20 and stops, while page 2 gives 16 < 20 and keeps going.
            if (p*PAGESIZE >= total)
                mListView.disableFooterLoading();
        } else {
            mListView.onRefreshComplete();
            // Undoing the increment makes the next scroll retry the same page. Page 1 is never
            // lowered.
            if (page > 1) {
                page--;
            }
            showErrorTips(getString(R.string.state_error));
        }
    }

    /**
     * Holds the rows. Both setters ignore an empty list, so a page 1 answer with no comments
     * leaves the earlier rows in place.
     */
    class MyAdapter extends ViewHolderAdapterCompat {
        List<GoodsCommentListModel.ContentEntity.ListEntity> list = new ArrayList<>();

        public MyAdapter() {}

        public void setList(List<GoodsCommentListModel.ContentEntity.ListEntity> list) {
            if (!FP.empty(list)) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addList(List<GoodsCommentListModel.ContentEntity.ListEntity> list) {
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
        public GoodsCommentListModel.ContentEntity.ListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            // applyFont runs on every bind, covering both newly made rows and reused ones.
            applyFont(viewHolder.getItemView());
            final ContentEntity.ListEntity entity = getItem(position);
            ImageView iv = viewHolder.get(R.id.iv_avator);
            TextView tv_name = viewHolder.get(R.id.tv_name);
            TextView tv_time = viewHolder.get(R.id.tv_time);
            RatingBar rate = viewHolder.get(R.id.ratingbar);

            BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(iv, "http://media.example" + entity.portrait);
            tv_name.setText(entity.nickname);
            // add_time is in seconds and is multiplied by 1000 to give the milliseconds the
            // formatter takes.
            tv_time.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(entity.add_time) * 1000));
            rate.setRating(StringUtils.safeParseFloat(entity.comment_star));

            FlowLayout layoutTag = viewHolder.get(R.id.layout_tag);
            // Rows are reused, so the chips from the last bind are cleared first, or tags would
            // pile up.
            layoutTag.removeAllViews();
            for (ContentEntity.ListEntity.TagListEntity tagItem : entity.tag_list) {
                // tag_color has no leading '#'. Color.parseColor throws IllegalArgumentException
                // if the result is not a valid colour.
                int color = Color.parseColor("#" + tagItem.tag_color);
                TextView tag = new TextView(mContext);
                tag.setTextSize(12);
                tag.setTextColor(color);
                // 10 dp on the sides and one fifth of that above and below. At density 2 that is
                // 20 px and 4 px.
                int pading = (int) ResolutionUtils.convertDpToPixel(10, mContext);
                tag.setPadding(pading, pading / 5, pading, pading / 5);
                tag.setText(tagItem.tag_name);

                // The drawable is a ring: the outer corners use radius, the hole is inset by
                // boardWidth, and the hole's corners use radius − boardWidth. Filling it in the
                // tag colour draws only the border. At density 2 the values are 10, 1 and 9 px.
                int radius = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                int boardWidth = (int) ResolutionUtils.convertDpToPixel(0.5f, mContext);
                int innerRadius = radius - boardWidth;
                float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
                RectF inset = new RectF(boardWidth, boardWidth, boardWidth, boardWidth);
                float[] innerR = new float[] { innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius };
                ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR, inset, innerR));
                Paint paint = shape.getPaint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                UIHelper.setBackground(tag, shape);
                // Margins on the left and top only, 5 dp each, space chips from their neighbours
                // in the flow layout.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                params.topMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                layoutTag.addView(tag, params);
            }
            TextView tv_info = viewHolder.get(R.id.tv_comment_info);
            tv_info.setText(entity.content);

            NineGridLayout nineGrid = viewHolder.get(R.id.ninegrid);
            // Built per bind around the final entity, so each row's grid reads only that review's
            // images.
            NineGridLayout.Adapter adapter = new NineGridLayout.Adapter() {

                @Override
                public int getCount() {
                    return entity.evaluation_image.size();
                }

                @Override
                public ContentEntity.ListEntity.EvaluationImageEntity getItem(int position) {
                    return entity.evaluation_image.get(position);
                }

                @Override
                public View getView(ViewGroup viewGroup, int position) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.drawable.image_default);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // This local entity hides the outer review. A null image leaves the default
                    // placeholder showing.
                    ContentEntity.ListEntity.EvaluationImageEntity entity = getItem(position);
                    if (entity != null) {
                        BitmapUtils.instance(mContext).display(imageView, "http://media.example" + getItem(position).thumb_image);
                    }
                    return imageView;
                }
            };

            nineGrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {

                @Override
                public void onItemClickListener(ViewGroup viewGroup, View itemView, int position) {
                    // Any tapped cell opens the gallery with the full-size URLs of every image in
                    // this review.
                    ArrayList<String> list = new ArrayList<>();
                    for (ContentEntity.ListEntity.EvaluationImageEntity ent : entity.evaluation_image) {
                        list.add("http://media.example" + ent.original_image);
                    }
                    NavigationUtil.toPictureGalleryActivity(mContext, list);
                }
            });

            // The grid gets its adapter after the click listener is set.
            nineGrid.setAdapter(adapter);

        }

    }

}
