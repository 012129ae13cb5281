/*
 * Shows one hospital's detail page inside a pull-to-refresh scroll view and keeps it in step with
 * the hospital service. onCreate reads the hospital id, initViews wires the click targets and asks
 * HospitalCore for the detail, and the reply arrives later in onRequestHospitalDetail. That method
 * stores the model and rebuilds the banner, category list, contact info, quality buttons, doctors,
 * summary and up to four comments. A pull to refresh repeats the same request and rebuild, so each
 * builder first clears the views it added. The collect icon sends a request whose outcome comes
 * back in onCollectHospital, and the shared is_collect flag and stored model are read by the click
 * handlers.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.slider.Indicators.PagerIndicator;
import com.allen.framework.slider.SliderLayout;
import com.allen.framework.slider.SliderTypes.TextSliderView;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.tools.StringUtils;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.AutoSpaceLayout;
import com.allen.framework.widget.ExpandTextView;
import com.allen.framework.widget.FlowLayout;
import com.allen.framework.widget.NineGridLayout;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.HospitalDetailModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses members inherited from BaseFragment, such as mRoot, mContext, mToobar, TAG, findViewById,
 * isLogin, toast, showLoading and showErrorTips.
 */
public class HospitalDetailFragment extends BaseFragment
{

    private LinearLayout mDoctorTeamLayout;
    private SliderLayout mSlider;
    /**
     * Hospital id taken from the "id" argument; every detail, collect, comment and doctor-list
     * request uses it.
     */
    String hs_id;

    PullToRefreshScrollView mScrollView;
    private TextView mTv_to_comment;
    /**
     * True once the server reports the value 2 for is_collect or a collect request returns code 0;
     * while true, tapping the collect icon sends nothing.
     */
    boolean is_collect;
    /**
     * Last successful detail response, null until the first one arrives; the click handlers read
     * the hospital name from it.
     */
    HospitalDetailModel hospitalDetailModel;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold the id, because the loading request in init is
        // sent with it.
        hs_id = getArguments().getString("id");
        MLog.debug(TAG, "hs_id=" + hs_id);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_hospital_detail;
    }

    @Override
    protected void initToolbar(ToolBar toolBar)
    {
        toolBar.setHomeBackEnable(true, null);
        // The collect icon is added as a right item, which is why later image updates target item
        // index 0.
        toolBar.addRightItem(R.mipmap.icon_collect_uncheck, new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A user who is not logged in is sent to the login screen and no request goes out.
                if (!isLogin())
                {
                    NavigationUtil.toLoginActivity(getActivity());
                    return;
                }
                if (!is_collect)
                {
                    CoreManager.getCore(HospitalCore.class).collect_hospital(hs_id, getUserName());
                }
            }
        });
        // Sets the share listener; the share title is filled only when a detail response has
        // already been stored, otherwise the share dialog opens without it.
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ShareManager share = new ShareManager(getActivity());
                if (hospitalDetailModel != null)
                {
                    share.title = hospitalDetailModel.content.info.hs_name;
                }
                share.show();
            }
        });
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onCollectHospital(int code)
    {
        if (code == 0)
        {
            is_collect = true;
            toast("收藏成功");
            mToobar.setRightItemImage(0,R.mipmap.icon_collect_check);
        }
    }


    @Override
    protected void initViews(View root)
    {
        init();
    }

    private void init()
    {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.detail_scrollview);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The refresh goes through the same request as the first load, so its result also
                // lands in onRequestHospitalDetail, which ends the refresh animation.
                CoreManager.getCore(HospitalCore.class).getHospitalDetail(hs_id);
            }
        });
        mSlider = (SliderLayout) mRoot.findViewById(R.id.slider);
        MLog.debug(TAG, "init!!!");

        mTv_to_comment = (TextView) findViewById(R.id.tv_to_comment);
        mTv_to_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (!isLogin())
                {
                    NavigationUtil.toLoginActivity(getActivity());
                    return;
                }
                // Passes the literal "1", the hospital id and the stored hospital name; the name
                // comes from hospitalDetailModel, so a response must have been stored first.
                NavigationUtil.toComment(getActivity(), "1", hs_id, hospitalDetailModel.content.info.hs_name);
            }
        });

        mDoctorTeamLayout = (LinearLayout) findViewById(R.id.doctor_layout);
        mDoctorTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Reads the hospital name from the stored model, like the comment link above.
                NavigationUtil.toHospitalDoctorListFragment(getActivity(), hs_id, hospitalDetailModel.content.info.hs_name);
            }
        });

        findViewById(R.id.hospital_detail_comment_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                NavigationUtil.toHospitalCommentList(mContext, hs_id);
            }
        });

        // The loading state stays until a successful response calls hideLoading; a failed one
        // replaces it with an error tip.
        showLoading();
        // Starts the first load; the result is delivered asynchronously to
        // onRequestHospitalDetail.
        CoreManager.getCore(HospitalCore.class).getHospitalDetail(hs_id);
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onRequestHospitalDetail(int code, final HospitalDetailModel hospitaldetailmodel)
    {
        MLog.debug(TAG, "onRequestHospitalDetail result=%d", code);
        if (code == 0)
        {
            // The model is stored before the sections are built so that click handlers created
            // during the build read this same response.
            hospitalDetailModel = hospitaldetailmodel;

            // The server marks a collected hospital with the value 2; any other value shows the
            // unchecked icon, which also resets the icon on refresh.
            is_collect = hospitaldetailmodel.content.is_collect == 2;
            if (is_collect)
            {
                mToobar.setRightItemImage(0, R.mipmap.icon_collect_check);
            }
            else mToobar.setRightItemImage(0, R.mipmap.icon_collect_uncheck);


            // Each builder replaces what an earlier response put on screen, so refreshes do not
            // stack duplicate rows.
            initBanner(hospitaldetailmodel);
            initProjectList(hospitaldetailmodel);
            initInfo(hospitaldetailmodel);
            initQuality(hospitaldetailmodel);
            initDoctor(hospitaldetailmodel);

            ExpandTextView expandTextView = (ExpandTextView) findViewById(R.id.hospital_detail_introduce_tv);
            expandTextView.setText(hospitaldetailmodel.content.info.hs_summary);
            initCommentList(hospitaldetailmodel);

            // Ends the pull-to-refresh animation; the error branch below ends it as well.
            mScrollView.onRefreshComplete();


            hideLoading();
        }
        else
        {
            // On failure the previous model and views are kept; only the refresh animation is
            // ended and the error tip shown.
            mScrollView.onRefreshComplete();
            showErrorTips(getString(R.string.state_error));
        }
    }

    /**
     * Fills the comment section: updates the count title, drops comment rows left from the last
     * response, and adds one row per comment, capped at four.
     */
    private void initCommentList(HospitalDetailModel hospitaldetailmodel)
    {
        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.hospital_detail_comment_list_layout);
        TextView moreTv = (TextView) findViewById(R.id.hospital_detail_comment_more);
        // The title string is formatted with the total comment count from the server, not the
        // number of rows shown.
        moreTv.setText(getString(R.string.hospital_detail_comment_title, hospitaldetailmodel.content.pinglun_count));
        // The first two children of the layout are kept; only rows added after them are removed.
        // With 5 children, extraCount is 3 and removeViewAt(2) runs three times, leaving 2.
        if (commentLayout.getChildCount() > 2)
        {
            int extraCount = commentLayout.getChildCount() - 2;
            for (int i = 0; i < extraCount; i++)
            {
                commentLayout.removeViewAt(2);
            }
        }
        // Lists of four or more are cut to their first four, and the shortened view is written
        // back into the model; a list of 4 is unchanged.
        if (hospitaldetailmodel.content.pinglun_list.size() >= 4)
        {
            hospitaldetailmodel.content.pinglun_list = hospitaldetailmodel.content.pinglun_list.subList(0, 4);
        }
        for (final HospitalDetailModel.ContentEntity.PinglunListEntity entity : hospitaldetailmodel.content.pinglun_list)
        {
            // Inflated without a parent and then added, so the item's root layout attributes from
            // XML are not turned into layout params.
            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, null);
            commentLayout.addView(layout);
            ImageView iv_avator = (ImageView) layout.findViewById(R.id.iv_avator);
            TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);
            RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingbar);
            // Image paths from the server are relative and are joined to the fixed host prefix;
            // the other images in this class are built the same way.
            BitmapUtils.instance(mContext).display(iv_avator, "http://beauty.example" + entity.portrait);
            tv_name.setText(entity.nickname);
            // add_time is in seconds and is scaled to milliseconds, so "1500" becomes 1500000 ms.
            tv_time.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(entity.add_time) * 1000));
            // Float.parseFloat throws NumberFormatException on a non-numeric star value and
            // NullPointerException on null.
            ratingBar.setRating(Float.parseFloat(entity.star));
            FlowLayout layout_tag = (FlowLayout) layout.findViewById(R.id.layout_tag);
            layout_tag.removeAllViews();
            for (HospitalDetailModel.ContentEntity.PinglunListEntity.TagListEntity item : entity.tag_list)
            {
                // tag_color must be six or eight hex digits without the hash; Color.parseColor
                // throws IllegalArgumentException otherwise.
                int color = Color.parseColor("#" + item.tag_color);
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                textView.setTextColor(color);
                // Horizontal padding is 10 dp and vertical padding a fifth of it; at density 2
                // that is 20 px sideways and 4 px above and below.
                int pading = (int) ResolutionUtils.convertDpToPixel(10, mContext);
                textView.setPadding(pading, pading / 5, pading, pading / 5);
                textView.setText(item.tag_name);

                //创建圆角背景
                int radius = (int) ResolutionUtils.convertDpToPixel(5f, mContext);
                // RoundRectShape paints only the ring between the outer rect and the rect inset by
                // boardWidth, so filling it gives a tag-coloured outline. At density 2, radius is
                // 10 px, boardWidth 1 px and innerRadius 9 px, so the inner corners follow the
                // outer ones.
                int boardWidth = (int) ResolutionUtils.convertDpToPixel(0.5f, mContext);
                int innerRadius = radius - boardWidth;
                float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                RectF inset = new RectF(boardWidth, boardWidth, boardWidth, boardWidth);
                float[] innerR = new float[]{innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius};
                ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, inset, innerR));
                Paint paint = drawable.getPaint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);


                UIHelper.setBackground(textView, drawable);

                // Each tag gets a 5 dp left and top margin, which keeps tags apart as the
                // FlowLayout wraps them.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);
                lp.topMargin = (int) ResolutionUtils.convertDpToPixel(5, mContext);

                layout_tag.addView(textView, lp);
            }

            TextView tv_comment_info = (TextView) layout.findViewById(R.id.tv_comment_info);
            tv_comment_info.setText(entity.content_text);
            NineGridLayout nineGridLayout = (NineGridLayout) layout.findViewById(R.id.ninegrid);

            // Feeds the comment's images to the grid; the count and the items both come from
            // image_list, so positions stay within that list.
            NineGridLayout.Adapter adapter = new NineGridLayout.Adapter() {
                @Override
                public int getCount()
                {
                    return entity.image_list.size();
                }

                @Override
                public HospitalDetailModel.ContentEntity.PinglunListEntity.ImageListEntity getItem(int position)
                {
                    return entity.image_list.get(position);
                }

                @Override
                public View getView(ViewGroup parent, int position)
                {
                    // The placeholder is set first and stays visible until the thumbnail loads, or
                    // for good when the item is null.
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(R.drawable.image_default);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    HospitalDetailModel.ContentEntity.PinglunListEntity.ImageListEntity imageListEntity = getItem(position);
                    if (imageListEntity != null)
                    {
                        BitmapUtils.instance(mContext).display(imageView, "http://beauty.example" + getItem(position).thumb_image);
                    }
                    return imageView;
                }
            };
            // A tap on any image opens the gallery with the full-size URLs of every image in this
            // comment, in list order.
            nineGridLayout.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClickListener(ViewGroup parent, View view, int position)
                {

                    ArrayList<String> imgUrls = new ArrayList<>();
                    for (HospitalDetailModel.ContentEntity.PinglunListEntity.ImageListEntity listEntity : entity.image_list)
                    {
                        imgUrls.add("http://beauty.example" + listEntity.original_image);
                    }
                    NavigationUtil.toPictureGalleryActivity(mContext, imgUrls);
                }
            });
            nineGridLayout.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the doctor row: clears old items, sets the title from team_count, and adds up to
     * four doctor cards.
     */
    private void initDoctor(final HospitalDetailModel hospitaldetailmodel)
    {
        AutoSpaceLayout doctorLayout = (AutoSpaceLayout) findViewById(R.id.hospital_detail_doctor_list_layout);
        doctorLayout.removeAllViews();
        TextView doctorTitle = (TextView) findViewById(R.id.hospital_detail_doctor_title);
        doctorTitle.setText(getString(R.string.hospital_detail_doctor_title, hospitaldetailmodel.content.team_count));
        // Same rule as the comment list: four or more doctors are cut to the first four in the
        // stored model.
        if (hospitaldetailmodel.content.team_list.size() >= 4)
        {
            hospitaldetailmodel.content.team_list = hospitaldetailmodel.content.team_list.subList(0, 4);
        }
        for (final HospitalDetailModel.ContentEntity.TeamListEntity entity : hospitaldetailmodel.content.team_list)
        {
            LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hospital_detail_doctor_item, null);
            // The item layout must keep the image, Chinese name and second name as its first three
            // children, since they are fetched by index.
            ImageView iv_doctor = (ImageView) item.getChildAt(0);
            TextView tv_name = (TextView) item.getChildAt(1);
            TextView tv_nameEn = (TextView) item.getChildAt(2);
            // The doctor sample image is set as the loading placeholder on the shared BitmapUtils
            // instance before this load.
            BitmapUtils.instance(mContext).configDefaultLoadingImage(R.mipmap.icon_doctor_sample).display(iv_doctor, "http://beauty.example" + entity.ht_portrait);
            tv_name.setText(entity.ht_name_ch);
            tv_nameEn.setText(entity.ht_name_hw);

            doctorLayout.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Opens the tapped doctor's profile with that doctor's ht_id and the hospital
                    // name.
                    NavigationUtil.toDoctorProfileFragment(getActivity(), entity.ht_id, hospitaldetailmodel.content.info.hs_name);
                }
            });
        }
    }

    /**
     * Enables each quality button only when its flag equals "2"; any other value, null included,
     * disables it. Button 1 follows hs_zzbz, button 2 hs_jjfw and button 3 hs_zwdy.
     */
    private void initQuality(HospitalDetailModel hospitaldetailmodel)
    {
        Button btn1 = (Button) findViewById(R.id.hospital_detail_quliay_btn1);
        Button btn2 = (Button) findViewById(R.id.hospital_detail_quliay_btn2);
        Button btn3 = (Button) findViewById(R.id.hospital_detail_quliay_btn3);
        if ("2".equals(hospitaldetailmodel.content.info.hs_jjfw))
        {
            btn2.setEnabled(true);
        }
        else
        {
            btn2.setEnabled(false);
        }
        if ("2".equals(hospitaldetailmodel.content.info.hs_zzbz))
        {
            btn1.setEnabled(true);
        }
        else
        {
            btn1.setEnabled(false);
        }
        if ("2".equals(hospitaldetailmodel.content.info.hs_zwdy))
        {
            btn3.setEnabled(true);
        }
        else
        {
            btn3.setEnabled(false);
        }
    }

    private void initInfo(HospitalDetailModel hospitaldetailmodel)
    {
        TextView tv1 = (TextView) findViewById(R.id.hospital_detail_info_tv1);
        TextView tv2 = (TextView) findViewById(R.id.hospital_detail_info_tv2);
        TextView tv3 = (TextView) findViewById(R.id.hospital_detail_info_tv3);
        TextView tv4 = (TextView) findViewById(R.id.hospital_detail_info_tv4);

        // The four rows take, in order, q_name, phone, business hours and address.
        tv1.setText(hospitaldetailmodel.content.info.q_name);
        tv2.setText(hospitaldetailmodel.content.info.hs_telephone);
        tv3.setText(hospitaldetailmodel.content.info.hs_business_time);
        tv4.setText(hospitaldetailmodel.content.info.hs_address);
    }

    /**
     * Replaces all slides with one per banner entry, each captioned with the hospital name.
     */
    private void initBanner(HospitalDetailModel hospitaldetailmodel)
    {
        List<HospitalDetailModel.ContentEntity.BannerListEntity> banner_list = hospitaldetailmodel.content.banner_list;
        mSlider.removeAllSliders();
        for (HospitalDetailModel.ContentEntity.BannerListEntity entity : banner_list)
        {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            // A failed image load falls back to the default image.
            textSliderView.image("http://beauty.example" + entity.img_url).empty(0).error(R.drawable.image_default);
            textSliderView.description(hospitaldetailmodel.content.info.hs_name);
            // When hs_status is "2", every slide also gets the right-hand icon.
            if ("2".equals(hospitaldetailmodel.content.info.hs_status))
            {
                textSliderView.setDrawableRight(R.mipmap.icon_jia);
            }
            mSlider.addSlider(textSliderView);
        }
        // Two or more slides turn on the accordion transition, a centred bottom indicator and a
        // 4000 ms duration; zero or one slide hides the indicator and stops auto cycling.
        if (banner_list.size() > 1)
        {
            mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mSlider.setDuration(4000);
        }
        else
        {
            mSlider.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            mSlider.stopAutoCycle();
        }
    }


    /**
     * Rebuilds the category row with one tappable item per cate_list entry.
     */
    private void initProjectList(final HospitalDetailModel hospitaldetailmodel)
    {
        LinearLayout projectLayout = (LinearLayout) findViewById(R.id.hospital_project_layout);
        projectLayout.removeAllViews();
        for (final HospitalDetailModel.ContentEntity.CateListEntity entity : hospitaldetailmodel.content.cate_list)
        {
            // Inflated against projectLayout without attaching, so its XML layout params are kept;
            // it is added by addView below.
            LinearLayout projectItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hospital_detail_project_item, projectLayout, false);
            // The item layout must keep the icon and the title as its first two children.
            ImageView iv_project = (ImageView) projectItem.getChildAt(0);
            TextView title_project = (TextView) projectItem.getChildAt(1);
            BitmapUtils.instance(mContext).display(iv_project, "http://beauty.example" + entity.cate_icon);
            title_project.setText(entity.cate_name);
            projectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Uses hs_id from the response's info block rather than the fragment argument,
                    // together with the tapped category's id and name.
                    NavigationUtil.toHospitalProjectListFragment(mContext,hospitaldetailmodel.content.info.hs_id,entity.cate_id,entity.cate_name);
                }
            });
            projectLayout.addView(projectItem);
        }
    }


    @Override
    public void onStop()
    {
        // Auto cycling is stopped when the fragment leaves the screen, before the base class
        // handles onStop.
        mSlider.stopAutoCycle();
        super.onStop();
    }
}
