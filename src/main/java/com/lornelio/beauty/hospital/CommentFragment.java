/*
 * Collects a review of a hospital, program, goods item or buyer and submits it through
 * CommentCore. The review has an overall heart rating, three sub-ratings, selectable tags, free
 * text and pictures. onCreate reads the fragment arguments and maps the type word to a numeric
 * code. initViews wires the widgets and requests the tag list; its answer arrives in
 * onEvaluationTags, which builds the tag views and, when an existing CommentModel was passed in,
 * preselects matching tags and fills in the ratings and text. Listeners fill the rating fields and
 * the tags and imgs lists, onClick reads them when publishing, and the evaluate* events handle the
 * server's answer.
 */
package com.lornelio.beauty.hospital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.BasicFileUtils;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.FlowLayout;
import com.allen.framework.widget.NineGridLayout;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapGlobalConfig;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.photo.PhotoController;
import com.lornelio.beauty.service.comment.CommentClient;
import com.lornelio.beauty.service.comment.CommentCore;
import com.lornelio.beauty.service.comment.model.CommentTagListModel;
import com.lornelio.beauty.service.photo.IPhotoClient;
import com.lornelio.beauty.service.profile.model.CommentModel;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 点评
 */
public class CommentFragment extends BaseFragment implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    /**
     * Sub-rating panel; initViews hides it and expandLayout reveals it once an overall rating
     * exists.
     */
    LinearLayout mLayout_emotion;
    RatingBar mRatingBar;
    /**
     * Holds the raw argument word only until onCreate replaces it with a code from "1" to "4";
     * every later switch compares against those codes.
     */
    String type;
    String id, name;
    /**
     * Ids of the currently selected tags, kept in click order; the tag click listener adds and
     * removes them, and publishing joins them with commas.
     */
    ArrayList<String> tags = new ArrayList<>();
    /**
     * Files to upload; both addImage overloads append here in the order the pictures were added.
     */
    ArrayList<File> imgs = new ArrayList<>();
    private EditText comment_et;

    NineGridLayout mFlowLayout;

    int pic_height;
    ImageView iv_camera;
    PhotoController mPhotoManager;

    private RatingBar ratingbar_server, ratingbar_quality, ratingbar_ent;
    private TextView tv_server_rate, tv_ent_rate, tv_quality_rate, tv_rate;
    CommentModel commentModel;
    //服务
    private TextView server_tv;
    //环境
    private TextView ent_tv;
    //性价比
    private TextView quality_tv;
    /**
     * The three sub-ratings start at 0 and are sent as they are if the user never touches their
     * bars; only star_rate is checked before publishing.
     */
    int server_rate = 0;
    int condition_rate = 0;
    int price_rate = 0;
    /**
     * 星级
     */
    int star_rate = 0;

    private TextView comment_tips;
    private FlowLayout layout_tag;
    /**
     * Read from the arguments but only sent with buyer reviews.
     */
    String order_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        id = getArguments().getString("id");
        name = getArguments().getString("name");
        order_id = getArguments().getString("order_id");
        commentModel = (CommentModel) getArguments().getSerializable("commentModel");
        // Example: "goods" becomes "3". A word that matches no constant passes through unchanged.
        type = getCommentType(type);
        MLog.debug(TAG, "type=" + type);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        // The existing review's hs_name wins over the name argument when a review is being edited.
        toolBar.setHomeBackEnable(true, null);
        if (commentModel != null) {
            toolBar.setTitle(commentModel.hs_name);
        } else {
            toolBar.setTitle(name);
        }
    }

    @Override
    protected void initViews(View view) {
        pic_height = getResources().getDimensionPixelOffset(R.dimen.picture_height);
        mPhotoManager = new PhotoController(mContext);
        mFlowLayout = (NineGridLayout) findViewById(R.id.flow_picture);
        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);

        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mRatingBar.setOnRatingBarChangeListener(this);
        findViewById(R.id.star_layout).setOnClickListener(this);

        layout_tag = (FlowLayout) findViewById(R.id.layout_tag);

        mLayout_emotion = (LinearLayout) findViewById(R.id.layout_emotion);
        // Starts collapsed; expandLayout only animates a view that is not already visible.
        mLayout_emotion.setVisibility(View.GONE);

        server_tv = (TextView) findViewById(R.id.server_tv);
        ent_tv = (TextView) findViewById(R.id.ent_tv);
        quality_tv = (TextView) findViewById(R.id.quality_tv);
        ratingbar_server = (RatingBar) findViewById(R.id.ratingbar_server);
        ratingbar_server.setOnRatingBarChangeListener(this);
        ratingbar_quality = (RatingBar) findViewById(R.id.ratingbar_quality);
        ratingbar_quality.setOnRatingBarChangeListener(this);
        ratingbar_ent = (RatingBar) findViewById(R.id.ratingbar_ent);
        ratingbar_ent.setOnRatingBarChangeListener(this);

        tv_server_rate = (TextView) findViewById(R.id.tv_server_rate);
        tv_ent_rate = (TextView) findViewById(R.id.tv_ent_rate);
        tv_quality_rate = (TextView) findViewById(R.id.tv_quality_rate);
        tv_rate = (TextView) findViewById(R.id.tv_rate);

        comment_tips = (TextView) findViewById(R.id.comment_tips);
        comment_et = (EditText) findViewById(R.id.comment_et);

        comment_tips.setText(getCommentTip(type));
        comment_et.setHint(getHintTip(type));

        findViewById(R.id.btn_comment_public).setOnClickListener(this);
        showLoading();
        // Prefilling an edited review waits for this tag reply, so that tags can be matched
        // against views that exist by then.
        CoreManager.getCore(CommentCore.class).evaluationTags(type);
        // Hospital and program share the service/environment/value labels, and goods and buyer
        // share efficacy/packaging/value. Any other code leaves the layout's own text.
        switch (type) {
            case hospital_tag:
                server_tv.setText("服务");
                ent_tv.setText("环境");
                quality_tv.setText("性价比");
                break;
            case item_tag:
                server_tv.setText("服务");
                ent_tv.setText("环境");
                quality_tv.setText("性价比");
                break;
            case good_tag:
                server_tv.setText("功效");
                ent_tv.setText("包装");
                quality_tv.setText("性价比");
                break;
            case buyer_tag:
                server_tv.setText("功效");
                ent_tv.setText("包装");
                quality_tv.setText("性价比");
                break;
        }
    }

    /**
     * Seeds all four ratings from the review's single star value. For example, star "4.0" gives 4
     * everywhere, and each sub-rating label reads "很好".
     */
    private void refreshView(CommentModel commentModel) {
        // The float is truncated, so "4.5" shows "4心". A non-numeric star throws
        // NumberFormatException.
        tv_rate.setText((int) Float.parseFloat(commentModel.star) + "心");
        star_rate = (int) Float.parseFloat(commentModel.star);
        mRatingBar.setRating(star_rate);
        // Expanded because a rating is now present, the same as when the user rates by hand.
        expandLayout(mLayout_emotion);
        tv_server_rate.setText(getRate((int) Float.parseFloat(commentModel.star)));
        server_rate = (int) Float.parseFloat(commentModel.star);
        ratingbar_server.setRating(server_rate);
        tv_ent_rate.setText(getRate((int) Float.parseFloat(commentModel.star)));
        condition_rate = (int) Float.parseFloat(commentModel.star);
        ratingbar_ent.setRating(condition_rate);
        tv_quality_rate.setText(getRate((int) Float.parseFloat(commentModel.star)));
        price_rate = (int) Float.parseFloat(commentModel.star);
        ratingbar_quality.setRating(price_rate);
        comment_et.setText(commentModel.content_text);
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void onEvaluationTags(int result, CommentTagListModel commentTagListModel) {
        if (result == 0) {
            for (final CommentTagListModel.ContentEntity.CommentTag tagItem : commentTagListModel.content.tag_list) {
                int color = getActivity().getResources().getColor(R.color.common_font);
                final TextView tag = new TextView(mContext);
                // The server's tag_id becomes the view id, so it must parse as an int.
                tag.setId(Integer.parseInt(tagItem.tag_id));
                tag.setTag(tagItem);
                tag.setTextSize(12);
                tag.setTextColor(color);
                // Padding is 10dp horizontally and a fifth of that vertically. At density 2 that
                // is 20px and 4px.
                final int pading = (int) ResolutionUtils.convertDpToPixel(10, mContext);
                tag.setPadding(pading, pading / 5, pading, pading / 5);
                tag.setText(tagItem.tag_name);
                // Outer radius is 5dp, the border is 0.5dp and the inner radius is their
                // difference. At density 2 that is 10px, 1px and 9px.
                int radius = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                int boardWidth = (int) ResolutionUtils.convertDpToPixel(0.5f, mContext);
                int innerRadius = radius - boardWidth;
                float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                RectF inset = new RectF(boardWidth, boardWidth, boardWidth, boardWidth);
                float[] innerR = new float[]{innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius};
                // RoundRectShape with an inset fills only the ring between the outer and inner
                // rectangles. The FILL paint therefore draws an outline in the font colour, not a
                // solid background.
                ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR, inset, innerR));
                Paint paint = shape.getPaint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                UIHelper.setBackground(tag, shape);

                final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) ResolutionUtils.convertDpToPixel(10, mContext);
                params.topMargin = (int) ResolutionUtils.convertDpToPixel(10, mContext);
                params.bottomMargin = (int) ResolutionUtils.convertDpToPixel(10, mContext);

                layout_tag.addView(tag, params);

                // Toggles selection. A selected tag takes its server colour, built by prefixing
                // "#" to tag_color, and its id is added to tags; deselecting restores the font
                // colour and removes the first equal id.
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tag = (TextView) v;
                        CommentTagListModel.ContentEntity.CommentTag tagItem = (CommentTagListModel.ContentEntity.CommentTag) v.getTag();
                        if (tag.isSelected()) {
                            tag.setTextColor(getActivity().getResources().getColor(R.color.common_font));
                            tags.remove(tagItem.tag_id);
                            tag.setSelected(false);
                        } else {
                            tag.setTextColor(Color.parseColor("#" + tagItem.tag_color));
                            tags.add(tagItem.tag_id);
                            tag.setSelected(true);
                        }
                    }
                });
                // Tags of the edited review are matched by name, not id. The break stops at the
                // first match, so a tag is added to tags at most once here.
                if (commentModel != null) {
                    List<CommentModel.Tag> tag_list = commentModel.tag_list;
                    for (CommentModel.Tag tempTag : tag_list) {
                        if (tagItem.tag_name.equals(tempTag.tag_name)) {
                            tag.setTextColor(Color.parseColor("#" + tagItem.tag_color));
                            tags.add(tagItem.tag_id);
                            tag.setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
        // Runs after the loop so that the rating bars and text are filled in the same pass as the
        // tag preselection.
        if (commentModel != null) {
            refreshView(commentModel);
        }
        hideLoading();
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void evaluateHospital(int result, String msg) {
        if (result == 0) {
            NavigationUtil.toCommentSuccess(getActivity(), type, id);
            finishActivity();
        } else {
            showErrorTips("点评失败");
        }
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void evaluateGoods(int result, String msg) {
        if (result == 0) {
            showSuccessTips(msg);
            NavigationUtil.toCommentSuccess(getActivity(), type, id);
            finishActivity();
        } else {
            showErrorTips("点评失败");
        }
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void evaluateBuyer(int result, String msg) {
        if (result == 0) {
            showSuccessTips(msg);
            NavigationUtil.toCommentSuccess(getActivity(), type, id);
            finishActivity();
        } else {
            showErrorTips("点评失败");
        }
    }

    @CoreEvent(coreClientClass = CommentClient.class)
    public void evaluateProgram(int result, String msg) {
        if (result == 0) {
            showSuccessTips(msg);
            NavigationUtil.toCommentSuccess(getActivity(), type, id);
            finishActivity();
        } else {
            showErrorTips("点评失败");
        }
    }

    /**
     * 展开布局
     */
    private void expandLayout(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // A measure spec of 0 is UNSPECIFIED mode with size 0, so the view reports its full
            // content height.
            view.measure(View.MeasureSpec.makeMeasureSpec(ResolutionUtils.getScreenWidth(mContext), View.MeasureSpec.EXACTLY), 0);
            final int height = view.getMeasuredHeight();
            MLog.debug(TAG, "expandLayout height=%d", height);
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, height).setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    params.height = animatedValue;
                    view.setLayoutParams(params);
                }
            });
            valueAnimator.start();
        }
    }

    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onTakePhoto(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = mPhotoManager.onTakePicture(requestCode, resultCode, data);
        if (bitmap != null) {
            MLog.debug(TAG, "onActivityResult get bitmap width=%d,height=%d", bitmap.getWidth(), bitmap.getHeight());
            addImage(bitmap);
        }
    }

    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onPublishPicture(ArrayList<String> images) {
        for (String path : images) {
            addImage(path);
        }
    }

    /**
     * While the camera button is attached, the grid holds the pictures plus the camera. For
     * example, 3 pictures plus the camera give 4 children, so 9 - 4 + 1 = 6 more can be added.
     * Once the camera is removed, the answer is 0.
     */
    public int getAvaliablePhotoCount() {
        return iv_camera.getParent() != null ? 9 - mFlowLayout.getChildCount() + 1 : 0;
    }

    /**
     * size counts the camera button, and inserting at size - 1 puts the picture just before it,
     * keeping the camera last. At 9 children (8 pictures plus the camera), the camera is removed
     * first, and index 8 then appends the ninth picture.
     */
    private void addImage(Bitmap bitmap) {
        int size = mFlowLayout.getChildCount();
        if (size == 9) {
            mFlowLayout.removeView(iv_camera);
        }
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        mFlowLayout.addView(imageView, size - 1);
        // The bitmap is written into the bitmap cache's disk directory under a name taken from the
        // current millisecond time, and that file is queued for upload.
        String diskCachePath = BitmapGlobalConfig.getInstance(getActivity(), null).getDiskCachePath();
        imgs.add(BasicFileUtils.saveBitmapFile(bitmap, diskCachePath, ""+System.currentTimeMillis()));
    }

    /**
     * Same grid handling as the bitmap overload, but the image loads through BitmapUtils and the
     * original file is queued for upload, not a copy.
     */
    private void addImage(String path) {
        int size = mFlowLayout.getChildCount();
        if (size == 9) {
            mFlowLayout.removeView(iv_camera);
        }
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapUtils.instance(mContext).display(imageView, path);
        mFlowLayout.addView(imageView, size - 1);
        imgs.add(new File(path));
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.ratingbar:
                tv_rate.setText((int) rating + "心");
                star_rate = (int) rating;
                expandLayout(mLayout_emotion);
                break;
            case R.id.ratingbar_server:
                tv_server_rate.setText(getRate((int) rating));
                server_rate = (int) rating;
                break;
            case R.id.ratingbar_ent:
                tv_ent_rate.setText(getRate((int) rating));
                condition_rate = (int) rating;
                break;
            case R.id.ratingbar_quality:
                tv_quality_rate.setText(getRate((int) rating));
                price_rate = (int) rating;
                break;
        }
    }

    /**
     * Maps 1 to 5 to words from "差" to "非常好"; 0 or any other value gives an empty string.
     */
    private String getRate(int rate) {
        String rateStr = "";
        switch (rate) {
            case 1:
                rateStr = "差";
                break;
            case 2:
                rateStr = "一般";
                break;
            case 3:
                rateStr = "好";
                break;
            case 4:
                rateStr = "很好";
                break;
            case 5:
                rateStr = "非常好";
                break;
        }
        return rateStr;
    }

    /**
     * Type words accepted in the "type" argument.
     */
    final static String type_hospital = "hospital";
    final static String type_program = "program";
    final static String type_goods = "goods";
    final static String type_buyer = "buyer";

    /**
     * Codes that replace those words in onCreate; they are sent as the evaluationTags type and
     * drive every switch.
     */
    final static String hospital_tag = "1";
    final static String item_tag = "2";
    final static String good_tag = "3";
    final static String buyer_tag = "4";

    /**
     * An unknown code gives an empty tip.
     */
    private String getCommentTip(String type) {
        String tip = "";
        switch (type) {
            case hospital_tag:
                tip = "描述你对医生的印象";
                break;
            case item_tag:
                tip = "描述你对此项目的印象";
                break;
            case good_tag:
                tip = "描述你对此款产品的印象";
                break;
            case buyer_tag:
                tip = "描述你买手及商品的印象";
                break;
        }
        return tip;
    }

    /**
     * A null type would throw, since switching on a null String fails.
     */
    private String getCommentType(String type) {
        switch (type) {
            case type_hospital:
                type = hospital_tag;
                break;
            case type_program:
                type = item_tag;
                break;
            case type_goods:
                type = good_tag;
                break;
            case type_buyer:
                type = buyer_tag;
                break;
        }
        return type;
    }

    private String getHintTip(String type) {
        String tip = "";
        switch (type) {
            case hospital_tag:
                tip = "请给医院点评一下吧";
                break;
            case item_tag:
                tip = "请给项目点评一下吧";
                break;
            case good_tag:
                tip = "请给商品点评一下吧";
                break;
            case buyer_tag:
                tip = "请给买手及这次的交易评价一下吧";
                break;
        }
        return tip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                mPhotoManager.show();
                break;
            case R.id.btn_comment_public:
                String comment = comment_et.getText().toString();
                // Every id is followed by a comma, so ["3","7"] becomes "3,7,", and no selection
                // gives "".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < tags.size(); i++) {
                    stringBuffer.append(tags.get(i) + ",");
                }
                String tagText = stringBuffer.toString();

                // Text is checked before the rating. Each failed check toasts and leaves without
                // showing loading or sending anything.
                if (TextUtils.isEmpty(comment)) {
                    toast("请输入您的点评");
                    break;
                }
                if (star_rate == 0) {
                    toast("请选择评分");
                    break;
                }
                showLoading();
                // Hospital, program and goods reviews send the user name. Buyer reviews send the
                // user id and order_id instead. Each call answers through the evaluate event of
                // the same name.
                switch (type) {
                    case hospital_tag:
                        CoreManager.getCore(CommentCore.class).evaluateHospital(id, getUserName(), "" + star_rate, "" + server_rate, "" + condition_rate, "" + price_rate, tagText, comment, imgs);
                        break;
                    case item_tag:
                        CoreManager.getCore(CommentCore.class).evaluateProgram(id, getUserName(), "" + star_rate, "" + server_rate, "" + condition_rate, "" + price_rate, tagText, comment, imgs);
                        break;
                    case good_tag:
                        CoreManager.getCore(CommentCore.class).evaluateGoods(id, getUserName(), "" + star_rate, ""
                                + server_rate, "" + condition_rate, "" + price_rate, tagText, comment, imgs);
                        break;
                    case buyer_tag:
                        CoreManager.getCore(CommentCore.class).evaluateBuyer(id, getUserId(), order_id, "" + star_rate, "" + server_rate, "" + condition_rate, "" + price_rate, tagText, comment, imgs);
                        break;
                }
                break;
        }
    }
}
