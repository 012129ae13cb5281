/*
 * Shows a paged, pull-to-refresh list of comments for one hospital project, whose id comes from
 * the fragment arguments. Each request goes through HospitalCore with a page size and page number
 * as strings. The reply arrives in onGetHospitalProjectCommentList, which is registered as a
 * CoreEvent of IHospitalClient. That handler adopts the page index the server reports, clears the
 * load-more flag, replaces rows for page 1 or appends otherwise, and turns footer loading off once
 * the pages cover the total. The adapter fills each row with avatar, name, time, rating, coloured
 * tags and an image grid that opens a gallery.
 */
package com.lornelio.beauty.hospital;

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
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.HospitalProjectComment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HospitalProjectCommentListFragment extends BaseFragment {
    PullToRefreshListView mListView;

    /**
     * Sent with every request and also used to decide when the last page is reached, as nowindex
     * times PAGESIZE compared against total.
     */
    static final int PAGESIZE = 8;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_doctor_comment_list;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    MyAdapter mAdapter;
    /**
     * Replaced in onCreate from the "project_id" argument; getArguments() is dereferenced
     * directly, so arguments must be set before onCreate, and a missing key makes Bundle.getString
     * return null.
     */
    String project_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        project_id = getArguments().getString("project_id");
    }

    /**
     * The returned fragment has no arguments, so callers must attach a Bundle holding "project_id"
     * before it is created.
     */
    public static HospitalProjectCommentListFragment instance() {
        return new HospitalProjectCommentListFragment();
    }

    @Override
    protected void initViews(View view) {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts from page 1 and re-enables footer loading, because an earlier
                // last-page reply may have disabled it.
                page = 1;
                mListView.enableFooterLoading();
                CoreManager.getCore(HospitalCore.class).getHospitalProjectCommentList(project_id, PAGESIZE + "", page + "");
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The flag stops repeated last-item callbacks from sending the same next-page
                // request again while one is still in flight.
                if (mListView.isAutoLoadMore() && !mLoadingMore) {
                    // The next page is requested; the counter is advanced only when it arrives.
                    mLoadingMore = true;
                    CoreManager.getCore(HospitalCore.class).getHospitalProjectCommentList(project_id, PAGESIZE + "", (page + 1) + "");
                }
            }
        });
        showLoading();
        // page is still 1 here, since the field initializer runs at construction, before
        // initViews.
        CoreManager.getCore(HospitalCore.class).getHospitalProjectCommentList(project_id,PAGESIZE+"",page+"");
    }

    /**
     * Holds the page index last reported by the server, not the last one requested; load-more asks
     * for page + 1.
     */
    int page = 1;
    boolean mLoadingMore = false;
    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onGetHospitalProjectCommentList(int result, HospitalProjectComment hospitalProjectComment) {
        MLog.debug(TAG, "onGetHospitalCommentList result=%d", result);
        if (result == 0) {
            hideLoading();
            mListView.onRefreshComplete();
            // The page state is taken from the reply, so a refresh and a load-more both end up
            // consistent with what the server actually returned.
            final int p = hospitalProjectComment.content.page_config.nowindex;
            final int total =  hospitalProjectComment.content.page_config.total;
            page = p;
            mLoadingMore = false;
            // Page 1 covers both the first load and pull-to-refresh, so the adapter rows are
            // replaced rather than appended.
            if (p == 1) {
                mAdapter.setList(hospitalProjectComment.content.list);
            }else {
                mAdapter.addList(hospitalProjectComment.content.list);
            }
            // Example: nowindex 3 and total 20 gives 24 >= 20, so the footer stops loading;
            // nowindex 2 gives 16 < 20 and more can be loaded.
            if (p*PAGESIZE>=total) {
                mListView.disableFooterLoading();
            }
        } else {
            // page is left unchanged on failure and the flag is cleared, so the next time the last
            // item shows, the same next page is requested again.
            mLoadingMore = false;
            mListView.onRefreshComplete();
            showErrorTips(getString(R.string.state_error));
        }
    }

    class MyAdapter extends ViewHolderAdapterCompat {
        List<HospitalProjectComment.ContentEntity.ListEntity> list = new ArrayList<HospitalProjectComment.ContentEntity.ListEntity>();

        public MyAdapter() {
        }

        /**
         * When FP.empty reports the incoming list empty, the current rows stay as they are, so a
         * refresh returning no comments keeps the old ones shown.
         */
        public void setList(List<HospitalProjectComment.ContentEntity.ListEntity> list) {
            if (!FP.empty(list)) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends in arrival order; duplicates from a repeated page are not filtered out.
         */
        public void addList(List<HospitalProjectComment.ContentEntity.ListEntity> list) {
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
        public HospitalProjectComment.ContentEntity.ListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            // Applied on every bind, because the row view may be a recycled one or freshly
            // inflated.
            applyFont(viewHolder.getItemView());

            final HospitalProjectComment.ContentEntity.ListEntity entity = getItem(position);
            ImageView iv = viewHolder.get(R.id.iv_avator);
            TextView tv_name = viewHolder.get(R.id.tv_name);
            TextView tv_time = viewHolder.get(R.id.tv_time);
            RatingBar rate = viewHolder.get(R.id.ratingbar);

            BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(iv,"http://images.example" + entity.portrait);
            tv_name.setText(entity.nickname);
            // add_time is treated as seconds and scaled to milliseconds, e.g. "1500" becomes
            // 1500000.
            tv_time.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(entity.add_time)*1000));

            // star must be a numeric string; Float.parseFloat throws on anything else, while "4.5"
            // gives four and a half stars.
            rate.setRating(Float.parseFloat(entity.star));

            FlowLayout layoutTag = viewHolder.get(R.id.layout_tag);
            // Rows are recycled, so tags from the previous binding are removed first; without this
            // they would pile up.
            layoutTag.removeAllViews();
            for(HospitalProjectComment.ContentEntity.ListEntity.TagListEntity tagItem:entity.tag_list){
                // tag_color is expected as hex digits without the leading '#', such as "FF6600";
                // Color.parseColor throws on an unknown format.
                int color = Color.parseColor("#"+tagItem.tag_color);
                TextView tag = new TextView(mContext);
                tag.setTextSize(12f);
                tag.setTextColor(color);
                int pading = (int) ResolutionUtils.convertDpToPixel(10,mContext);
                // Vertical padding is a fifth of the horizontal: 10dp left and right, 2dp top and
                // bottom.
                tag.setPadding(pading,pading/5,pading,pading/5);

                tag.setText(tagItem.tag_name);
                int corner = (int) ResolutionUtils.convertDpToPixel(5,mContext);
                int border = (int) ResolutionUtils.convertDpToPixel(0.5f,mContext);
                // Example at density 2: corner 10px, border 1px, so the inner radius is 9px and
                // the ring stays even around the rounded corners.
                int innerRadius = corner - border;

                float[] outerR = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
                RectF inset = new RectF(border, border, border, border);
                float[] inR = new float[]{innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius};

                // With an inset and inner radii, RoundRectShape draws only the ring between outer
                // and inner outlines, so the FILL paint gives a border in the tag colour around a
                // see-through middle.
                ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR, inset, inR));
                Paint paint = shape.getPaint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);

                UIHelper.setBackground(tag,shape);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) ResolutionUtils.convertDpToPixel(5,mContext);
                params.topMargin = (int) ResolutionUtils.convertDpToPixel(5,mContext);
                layoutTag.addView(tag,params);
            }

            TextView tv_info = viewHolder.get(R.id.tv_comment_info);
            tv_info.setText(entity.content_text);
            NineGridLayout nineGrid = viewHolder.get(R.id.ninegrid);
            // A new grid adapter is built on each bind and reads the row's image_list directly, so
            // the grid always matches the bound comment.
            NineGridLayout.Adapter adapter = new NineGridLayout.Adapter() {
                @Override
                public int getCount() {
                    return entity.image_list.size();
                }

                @Override
                public HospitalProjectComment.ContentEntity.ListEntity.ImageListEntity getItem(int i) {
                    return entity.image_list.get(i);
                }

                @Override
                public View getView(ViewGroup viewGroup, int i) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.drawable.image_default);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // This local entity is an image entry and shadows the comment entity of the
                    // enclosing method.
                    HospitalProjectComment.ContentEntity.ListEntity.ImageListEntity entity = getItem(i);
                    if (entity != null) {
                        BitmapUtils.instance(mContext).display(imageView, "http://images.example" + getItem(i).thumb_image);
                    }
                    return imageView;
                }
            };
            // The clicked position is not used; the gallery always receives every original image
            // of the comment, in list order.
            nineGrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClickListener(ViewGroup viewGroup, View view, int position) {
                    ArrayList<String> list = new ArrayList<String>();
                    for(HospitalProjectComment.ContentEntity.ListEntity.ImageListEntity ent:entity.image_list) {
                        list.add("http://images.example" + ent.original_image);
                    }
                    NavigationUtil.toPictureGalleryActivity(mContext,list);
                }
            });
            // The adapter is set after the click listener, so the grid is populated with the
            // listener already in place.
            nineGrid.setAdapter(adapter);
        }
    }
}
