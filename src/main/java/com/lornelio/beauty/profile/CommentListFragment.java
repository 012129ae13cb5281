/*
 * Shows one tab of the user's own comments, for a single comment type, as a pull-to-refresh list.
 * Each row holds a name, a time, a star rating, coloured tags, the text and an image grid.
 * instance() stores the type and tab position in fields. onViewCreated either rebuilds the list
 * from JSON that onDestroyView cached in the arguments, or asks ProfileCore for a page. The reply
 * comes back through onReqMyEvaluationList, which hands it on only when its type matches this
 * tab's. A row tap opens the comment detail for a logged-in user and the login screen otherwise.
 */
package com.lornelio.beauty.profile;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.tools.StringUtils;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.FlowLayout;
import com.allen.framework.widget.NineGridLayout;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.CommentModel;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心个人评价列表
 *
 */
public class CommentListFragment extends BaseListFragment<CommentModel> {

    /**
     * Gson needs this token to rebuild the cached JSON as a List of CommentModel. The anonymous
     * TypeToken subclass keeps the element type, which a plain List.class would lose to erasure.
     */
    private static final Type token = new TypeToken<List<CommentModel>>() {
    }.getType();

    /**
     * The type and position are written to the arguments and also straight into the fields.
     * onViewCreated, reqData and the reply filter all read the fields. For example, the pager
     * builds position 0 with "hospital" and position 3 with "buyer".
     */
    public static CommentListFragment instance(String comment_type, int position) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putString("type", comment_type);
        args.putInt("position", position);
        fragment.setArguments(args);
        fragment.type = comment_type;
        fragment.postion = position;
        return fragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_comment_list_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            reqData();
            // Only the tab at position 0 shows the loading indicator; the other tabs fetch without
            // it.
            if (postion == 0)
                showLoading();
        } else {
            // "data" exists only after onDestroyView has cached a non-empty list. In that case no
            // request is sent and the adapter is refilled from the cache.
            String json = bundle.getString("data");
            if (TextUtils.isEmpty(json)) {
                reqData();
                if (postion == 0)
                    showLoading();
            } else {
                List<CommentModel> data = (List<CommentModel>) JsonParser.getGson().fromJson(json, token);
                itemAdapter.addData(data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Caches the current items, if any, as JSON in the arguments. The next onViewCreated
        // restores them instead of requesting again.
        super.onDestroyView();
        Bundle bundle = getArguments();
        // An empty list drops the key, so the next view creation fetches again instead of
        // restoring nothing.
        if (itemAdapter.getCount() > 0)
            bundle.putString("data", JsonParser.toJson(itemAdapter.getList()));
        else
            bundle.remove("data");
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
        mList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position counts one leading header row, so it is shifted down by
                // one. A tap on that header becomes -1 and is ignored.
                position--;
                if (position >= 0) {
                    if (!isLogin()) {
                        NavigationUtil.toLoginActivity(getActivity());
                    } else {
                        NavigationUtil.toCommentDetailFragment(getActivity(), itemAdapter.getItem(position), type);
                    }
                }
            }
        });
    }

    @Override
    protected void reqData() {
        // The reply does not return here. It arrives later as an IProfileClient event, handled by
        // onReqMyEvaluationList.
        CoreManager.getCore(ProfileCore.class).
                getMyEvaluationList(page, pageSize, getUserId(), type);
    }

    /**
     * Every comment tab receives this same event, so the type check routes each reply to the tab
     * that asked. For example, a "goods" reply is dropped by the "hospital" tab.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqMyEvaluationList(int result, BasePageModel<CommentModel> model, String type) {
        // A failed reply names no type, so it lets every tab page again.
        if (result != OK) {
            loading = false;
        }
        if (this.type.equals(type))
            this.onRespData(result, model);
    }

    @Override
    protected ViewHolderAdapterCompatSimple<CommentModel> itemAdapter() {
        return new ItemAdapter();
    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<CommentModel> {
        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.my_comment_item_layout, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            final CommentModel entity = getItem(position);

            TextView tv_name = ((TextView) viewHolder.get(R.id.tv_name));
            TextView tv_time = ((TextView) viewHolder.get(R.id.tv_time));
            RatingBar rate = (RatingBar) viewHolder.get(R.id.ratingbar);

            tv_name.setText(entity.hs_name);
            // add_time holds seconds and is scaled to milliseconds, so "1500000000" becomes
            // 1500000000000.
            tv_time.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(entity.add_time) * 1000));
            // A null star shows as zero stars. A non-numeric string makes Float.parseFloat throw
            // NumberFormatException.
            rate.setRating(Float.parseFloat(entity.star != null ? entity.star : "0"));

            FlowLayout layout_tag = (FlowLayout) viewHolder.get(R.id.layout_tag);
            // Row views are reused, so the previous row's tags are removed before this row's are
            // added.
            layout_tag.removeAllViews();
            for (CommentModel.Tag tagItem : entity.tag_list) {
                // tag_color carries hex digits without the '#'. For example, "FF6600" is parsed as
                // "#FF6600". Color.parseColor throws IllegalArgumentException on a string it
                // cannot read.
                int color = Color.parseColor("#" + tagItem.tag_color);
                TextView tag = new TextView(mContext);
                tag.setTextSize(12);
                tag.setTextColor(color);

                int padding = (int) ResolutionUtils.convertDpToPixel(10, mContext);
                // Horizontal padding is 10dp and vertical is a fifth of that. At density 2.0 this
                // gives 20px and 4px.
                tag.setPadding(padding, padding / 5, padding, padding / 5);
                tag.setText(tagItem.tag_name);

                int stroke = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                int strokeWidth = (int) ResolutionUtils.convertDpToPixel(0.5f, mContext);

                // The outer corners use a 5dp radius and the inner cut-out is inset by the stroke
                // width. Filling that shape draws only a thin rounded border in the tag colour. At
                // density 2.0 this gives stroke 10, strokeWidth 1 and an inner radius of 9px.
                int r = stroke - strokeWidth;
                float[] outerR = new float[]{stroke, stroke, stroke, stroke, stroke, stroke, stroke, stroke};
                RectF inset = new RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                float[] innerRadii = new float[]{r, r, r, r, r, r, r, r};

                ShapeDrawable drawable = new ShapeDrawable(
                        new RoundRectShape(outerR, inset, innerRadii));
                Paint paint = drawable.getPaint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                UIHelper.setBackground(tag, drawable);

                // The 5dp left and top margins space the tags apart inside the FlowLayout.
                ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                p.leftMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                p.topMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                layout_tag.addView(tag, p);
            }

            TextView tv_info = ((TextView) viewHolder.get(R.id.tv_comment_info));
            tv_info.setText(entity.content_text);

            NineGridLayout ninegrid = (NineGridLayout) viewHolder.get(R.id.ninegrid);
            // A new adapter is built on every bind and reads entity.image_list directly, so the
            // grid always matches the bound entity.
            NineGridLayout.Adapter<CommentModel.Image> adapter = new NineGridLayout.Adapter<CommentModel.Image>() {
                @Override
                public int getCount() {
                    return entity.image_list.size();
                }

                @Override
                public CommentModel.Image getItem(int position) {
                    return entity.image_list.get(position);
                }

                @Override
                public View getView(ViewGroup parent, int position) {
                    ImageView imageView = new ImageView(mContext);
                    // The default image stays in place until the download finishes. A null entry
                    // keeps it permanently.
                    imageView.setImageResource(R.drawable.image_default);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    CommentModel.Image image = getItem(position);
                    if (image != null)
                        BitmapUtils.instance(mContext).display(imageView, "http://site.example" + getItem(position).thumb_image);
                    return imageView;
                }
            };

            ninegrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClickListener(ViewGroup parent, View v, int position) {
                    // The gallery is given every original image of this comment, not just the
                    // tapped one; the tapped position is not passed on.
                    ArrayList<String> images = new ArrayList<String>();
                    for (CommentModel.Image img : entity.image_list) {
                        images.add("http://site.example" + img.original_image);
                    }
                    NavigationUtil.toPictureGalleryActivity(mContext, images);
                }
            });

            ninegrid.setAdapter(adapter);
        }

    }
}
