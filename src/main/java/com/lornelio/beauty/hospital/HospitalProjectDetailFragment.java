/*
 * Shows one hospital project's details from the project id passed in the fragment arguments.
 * initViews builds a list header with two expandable hint sections, a horizontal doctor
 * RecyclerView, the reservation button and a WebView, then asks HospitalCore for the detail. The
 * @CoreEvent callback onReqHospitalProjectDetail stores the model, sets the collect icon and
 * passes the model to each init method, which fill the header views, the doctor adapter and the
 * hot-project list adapter. Collecting goes through HospitalCore.collectProject, and its result
 * arrives in onCollectProject; both callbacks update toolbar right item 0.
 */
package com.lornelio.beauty.hospital;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.widget.RecycleViewAdapterCompat;
import com.allen.framework.widget.RoundedImageView.RoundedImageView;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadCallBack;
import com.allen.framework.xutils.bitmap.callback.BitmapLoadFrom;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.HospitalProjectDetailModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HospitalProjectDetailFragment extends BaseFragment
{

    PullToRefreshListView mListView;
    /**
     * Project id read in onCreate; the detail request, the WebView URL, the comment list, the
     * reservation screen and the collect request all use it.
     */
    String p_id;
    /**
     * Header inflated in initViews and added to the list; the two collapsible hint texts, their
     * arrows and the WebView are looked up in it.
     */
    View mHeader;
    private Button mReservationBtn;
    private HotProjectListAdapter mItemAdapter;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter mAdapter;
    TextView mHintTv1;
    TextView mHintTv2;
    View arrow1;
    View arrow2;
    WebView mWebView;
    /**
     * Whether the project is collected. The detail response sets it from is_collect, and a
     * successful collect sets it to true; the collect click sends a request only while it is
     * false.
     */
    boolean isCollect = false;
    /**
     * Last successfully loaded detail. It stays null until the first success, so the share click
     * checks it before reading the hospital name.
     */
    HospitalProjectDetailModel hospitalProjectDetailModel;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Expects an arguments bundle holding a "p_id" string; every later request is built from
        // this value.
        p_id = getArguments().getString("p_id");
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_hospital_project_detail;
    }

    @Override
    protected void initToolbar(final ToolBar toolBar)
    {
        toolBar.setHomeBackEnable(true, null);
        // Toolbar right item index 0 is this collect icon; both core callbacks change its image
        // through setRightItemImage(0, ...).
        toolBar.addRightItem(R.mipmap.icon_collect_uncheck, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A user who is not logged in is sent to login and no collect request is made.
                if (!isLogin())
                {
                    NavigationUtil.toLoginActivity(getActivity());
                    return;
                }
                else
                {
                    // The checked icon is shown before the server answers; onCollectProject puts
                    // the unchecked icon back if the result is not 0. When isCollect is already
                    // true, the click does nothing, because no un-collect path exists here.
                    if (!isCollect)
                    {
                        toolBar.setRightItemImage(0, R.mipmap.icon_collect_check);
                        CoreManager.getCore(HospitalCore.class).collectProject(p_id);
                    }
                }

            }
        });
        // A separate right-item listener that opens the share sheet. It uses the hospital name as
        // the title only once the detail has loaded.
        toolBar.setOnRightItemListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager shareManager = new ShareManager(getActivity());
                if (hospitalProjectDetailModel!=null){
                    shareManager.title = hospitalProjectDetailModel.content.hospital_info.hs_name;
                }
                shareManager.show();//分享
            }
        });
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onCollectProject(int result)
    {
        // A result of 0 means success. Only success sets isCollect, so after a failure the user
        // can tap collect again.
        if (result == 0)
        {
            isCollect = true;
            toast("收藏成功");
            mToobar.setRightItemImage(0, R.mipmap.icon_collect_check);
        }
        else
        {
            mToobar.setRightItemImage(0, R.mipmap.icon_collect_uncheck);
        }
    }

    @Override
    protected void initViews(View view)
    {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        //------------header
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hospital_detail_list_header, null);
        applyFont(mHeader);
        mHeader.findViewById(R.id.layout_project_comment).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               NavigationUtil.toHospitalProjectCommentList(mContext,p_id);
            }
        });

        arrow1 = mHeader.findViewById(R.id.hospital_project_detail_address_arrow1);
        arrow2 = mHeader.findViewById(R.id.hospital_project_detail_address_arrow2);
        mHintTv1 = (TextView) mHeader.findViewById(R.id.hospital_project_detail_address_hint_tv1);
        mHintTv2 = (TextView) mHeader.findViewById(R.id.hospital_project_detail_address_hint_tv2);
        // Toggles the first hint text. A visible text is collapsed and its arrow turned down; a
        // hidden one is made visible before the expand animation runs and its arrow is turned up.
        arrow1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mHintTv1.getVisibility() == View.VISIBLE)
                {
                    UIHelper.animDown(arrow1);
                    UIHelper.collapse(mHintTv1);
                }
                else
                {
                    mHintTv1.setVisibility(View.VISIBLE);
                    UIHelper.animUp(arrow1);
                    UIHelper.expand(mHintTv1, mContext);
                }
            }
        });
        // Same toggle as arrow1, for the second hint text.
        arrow2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mHintTv2.getVisibility() == View.VISIBLE)
                {
                    UIHelper.animDown(arrow2);
                    UIHelper.collapse(mHintTv2);
                }
                else
                {
                    mHintTv2.setVisibility(View.VISIBLE);
                    UIHelper.animUp(arrow2);
                    UIHelper.expand(mHintTv2, mContext);
                }
            }
        });

        // The header is added before setAdapter, since older ListView versions accept header views
        // only before an adapter is set.
        mListView.getRefreshableView().addHeaderView(mHeader);
        mItemAdapter = new HotProjectListAdapter();
        mListView.setAdapter(mItemAdapter);

        // Taken from mRoot rather than the header, so the button stays outside the scrolling list.
        mReservationBtn = (Button) mRoot.findViewById(R.id.btn_reservation);
        mReservationBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reserving needs a login; without one the user goes to login and the reservation
                // screen is not opened.
                if (!isLogin())
                {
                    NavigationUtil.toLoginActivity(getActivity());
                    return;
                }
                NavigationUtil.toConfirmReservationFragment(getActivity(), p_id);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.doctor_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation makes the doctor list scroll sideways.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new RecyclerViewAdapter(mContext);
        recyclerView.setAdapter(mAdapter);

        // The loading state shown here ends with hideLoading on success, or is replaced by
        // showErrorTips on failure.
        showLoading();
        CoreManager.getCore(HospitalCore.class).reqHospitalProjectDetail(p_id);
        // Pull-to-refresh is disabled, so the onRefreshComplete calls in the callback only reset
        // the list state.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mWebView = (WebView) mHeader.findViewById(R.id.header_webview);
        // The WebView page depends only on p_id, so it starts loading at the same time as the
        // detail request and does not wait for its result.
        String url = "http://beauty.example/program/detail?p_id=" + p_id;
        mWebView.loadUrl(url);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onReqHospitalProjectDetail(int result, HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        // Only a result of 0 is treated as success. Any other value keeps the old model and shows
        // the error tips.
        MLog.debug(TAG, "onReqHospitalProjectDetail result=%d", result);
        if (result == 0)
        {
            this.hospitalProjectDetailModel = hospitalProjectDetailModel;
            // An is_collect value of "2" means collected; any other value shows the unchecked
            // icon. This keeps the toolbar icon in line with the server even after an optimistic
            // tap.
            isCollect = hospitalProjectDetailModel.content.is_collect == 2;
            if (isCollect)
            {
                mToobar.setRightItemImage(0, R.mipmap.icon_collect_check);
            }
            else
            {
                mToobar.setRightItemImage(0, R.mipmap.icon_collect_uncheck);
            }
            // Every init method reads model.content and its nested program_info or hospital_info
            // without a null check of its own; only the model itself is checked.
            initProjectInfo(hospitalProjectDetailModel);
            initComment(hospitalProjectDetailModel);
            initTags(hospitalProjectDetailModel);
            initDoctorList(hospitalProjectDetailModel);
            initHospitalInfo(hospitalProjectDetailModel);
            initConsumeTipAndIntroduce(hospitalProjectDetailModel);
            initHotProjectAndReservePrice(hospitalProjectDetailModel);
            // Loading is hidden only on success; on failure the error tips take its place.
            hideLoading();
            mListView.onRefreshComplete();
        }
        else
        {
            mListView.onRefreshComplete();
            showErrorTips(getString(R.string.state_error));
        }
    }

    private void initProjectInfo(HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        if (hospitalProjectDetailModel != null)
        {
            ImageView p_thumb = (ImageView) findViewById(R.id.p_thumb);
            TextView tv1 = (TextView) findViewById(R.id.p_title);
            TextView tv2 = (TextView) findViewById(R.id.tv_money);
            TextView tv3 = (TextView) findViewById(R.id.p_hospital_price);
            TextView tv4 = (TextView) findViewById(R.id.reserve_count);
            // An empty thumbnail path skips the image load, and the ImageView keeps its layout
            // height.
            if (!FP.empty(hospitalProjectDetailModel.content.program_info.p_thumb))
            {
                BitmapUtils.instance(mContext).display(p_thumb, "http://beauty.example" + hospitalProjectDetailModel.content.program_info.p_thumb, new BitmapLoadCallBack<ImageView>()
                {
                    @Override
                    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
                    {
                        container.setImageBitmap(bitmap);
                        ViewGroup.LayoutParams params = container.getLayoutParams();
                        // Scales the view height to keep the bitmap's aspect ratio at the measured
                        // width. For example, a 600×300 bitmap in a 1080-wide view gives
                        // 300*1080/600 = 540. Multiplying before dividing avoids integer
                        // truncation; a measured width of 0 gives a height of 0.
                        params.height = bitmap.getHeight()*container.getMeasuredWidth()/(bitmap.getWidth());

                        container.setLayoutParams(params);
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable)
                    {

                    }
                });
            }
            tv1.setText(hospitalProjectDetailModel.content.program_info.p_title);
            tv2.setText(hospitalProjectDetailModel.content.program_info.p_shop_price);

            // The strike-through starts at character 4 and runs to the end. With a four-character
            // label followed by "￥199", the range 4..8 strikes exactly "￥199", so the offset
            // depends on the label resource being four characters long.
            String span = getString(R.string.hospital_project_list_item_price) + "￥" + hospitalProjectDetailModel.content.program_info.p_hospital_price;
            SpannableString spannableString = new SpannableString(span);
            spannableString.setSpan(new StrikethroughSpan(), 4, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv3.setText(spannableString);
            tv4.setText(getString(R.string.hospital_project_list_item_count, Integer.valueOf(hospitalProjectDetailModel.content.program_info.reserve_count)));
        }
    }

    private void initComment(HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        if (hospitalProjectDetailModel != null)
        {
            RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingbar);
            TextView star = (TextView) findViewById(R.id.tv_star);
            TextView comment_count = (TextView) findViewById(R.id.pinglun_count);
            // The rating is parsed only when the star string is non-empty, but the text is set in
            // every case, so an empty value leaves the RatingBar at its previous rating.
            if (!FP.empty(hospitalProjectDetailModel.content.program_info.star))
            {
                ratingBar.setRating(Float.parseFloat(hospitalProjectDetailModel.content.program_info.star));
            }
            star.setText(hospitalProjectDetailModel.content.program_info.star);
            comment_count.setText(getString(R.string.pinglun_count, Integer.valueOf(hospitalProjectDetailModel.content.pinglun_count)));
        }
    }

    private void initTags(HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        if (hospitalProjectDetailModel != null)
        {
            ImageView iv1 = (ImageView) findViewById(R.id.icon_quality_tag1);
            ImageView iv2 = (ImageView) findViewById(R.id.icon_quality_tag2);
            ImageView iv3 = (ImageView) findViewById(R.id.icon_quality_tag3);
            // Each quality tag is enabled only when its flag equals "2"; any other value, null
            // included, disables it. Calling equals on the literal keeps null flags from throwing.
            if ("2".equals(hospitalProjectDetailModel.content.program_info.p_rsms))
            {
                iv1.setEnabled(true);
            }
            else
            {
                iv1.setEnabled(false);
            }
            if ("2".equals(hospitalProjectDetailModel.content.program_info.p_jgsh))
            {
                iv2.setEnabled(true);
            }
            else
            {
                iv2.setEnabled(false);
            }
            if ("2".equals(hospitalProjectDetailModel.content.program_info.p_sstk))
            {
                iv3.setEnabled(true);
            }
            else
            {
                iv3.setEnabled(false);
            }
        }
    }

    private void initDoctorList(HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        if (hospitalProjectDetailModel != null)
        {
            // A null doctor list leaves the adapter's earlier data in place.
            if (hospitalProjectDetailModel.content.doctor_list != null)
            {
                mAdapter.setData(hospitalProjectDetailModel.content.doctor_list);
            }

        }
    }

    private void initHospitalInfo(HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        if (hospitalProjectDetailModel != null)
        {
            if (!FP.empty(hospitalProjectDetailModel.content.hospital_info.hs_logo))
            {
                ImageView logo = (ImageView) findViewById(R.id.hospital_info_hs_logo);
                BitmapUtils.instance(mContext).display(logo, "http://beauty.example" + hospitalProjectDetailModel.content.hospital_info.hs_logo);
            }
            TextView hs_name = (TextView) findViewById(R.id.hospital_info_hs_name);
            hs_name.setText(hospitalProjectDetailModel.content.hospital_info.hs_name);
            // A status of "2" adds the icon_jia drawable at the end of the name. The else branch
            // clears it so that a later response without that status removes it.
            if(hospitalProjectDetailModel.content.hospital_info.hs_status.equals("2")){
                hs_name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_jia,0);
            }else{
                hs_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            TextView q_name = (TextView) findViewById(R.id.hospital_info_q_name);
            q_name.setText(getString(R.string.hospital_info_q_name, hospitalProjectDetailModel.content.hospital_info.q_name));
            TextView hs_address = (TextView) findViewById(R.id.hospital_info_hs_address);
            hs_address.setText(getString(R.string.hospital_info_hs_address, hospitalProjectDetailModel.content.hospital_info.hs_address));
        }
    }

    private void initConsumeTipAndIntroduce(HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        if (hospitalProjectDetailModel != null)
        {
            TextView period_validity = (TextView) findViewById(R.id.period_validity);

            // The start and end values are strings of seconds; they are parsed to long and
            // multiplied by 1000 to give milliseconds, so 86400 becomes 86400000. A non-numeric
            // value throws NumberFormatException.
            String formatDate_Start = TimeUtils.getFormatTimeString(Long.parseLong(hospitalProjectDetailModel.content.program_info.p_date_start) * 1000, "year-mon-day");
            String formatDate_End = TimeUtils.getFormatTimeString(Long.parseLong(hospitalProjectDetailModel.content.program_info.p_date_end) * 1000, "year-mon-day");

            String result = formatDate_Start + "至" + formatDate_End;
            period_validity.setText(result);

            // These are the same views as mHintTv1 and mHintTv2, so the process and refund texts
            // fill the two sections that the arrows expand and collapse.
            TextView p_liucheng = (TextView) findViewById(R.id.hospital_project_detail_address_hint_tv1);
            TextView p_tuikuan = (TextView) findViewById(R.id.hospital_project_detail_address_hint_tv2);
            p_liucheng.setText(hospitalProjectDetailModel.content.program_info.p_liucheng);
            p_tuikuan.setText(hospitalProjectDetailModel.content.program_info.p_tuikuan);

        }
    }

    private void initHotProjectAndReservePrice(HospitalProjectDetailModel hospitalProjectDetailModel)
    {
        if (hospitalProjectDetailModel != null)
        {
            // A null hot-project list is skipped. setList also ignores an empty list, so the
            // earlier items stay in both cases.
            if (hospitalProjectDetailModel.content.program_hot != null)
                mItemAdapter.setList(hospitalProjectDetailModel.content.program_hot);

            TextView p_reserve_price = (TextView) findViewById(R.id.tv_price);
            p_reserve_price.setText(hospitalProjectDetailModel.content.program_info.p_reserve_price);
        }
    }

    /**
     * An inner, non-static class, because it uses the fragment's mContext, applyFont and
     * getString. It backs the PullToRefreshListView that sits below the header.
     */
    class HotProjectListAdapter extends ViewHolderAdapterCompat
    {
        private List<HospitalProjectDetailModel.ContentEntity.ProgramHotEntity> list;

        public HotProjectListAdapter()
        {
            list = new ArrayList<>();
        }

        public void setList(List<HospitalProjectDetailModel.ContentEntity.ProgramHotEntity> list)
        {
            // Replaces the contents only when the new list has items; a null or empty list leaves
            // the current rows and sends no change notice.
            if (!FP.empty(list))
            {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public HospitalProjectDetailModel.ContentEntity.ProgramHotEntity getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position)
        {
            return LayoutInflater.from(mContext).inflate(R.layout.hospital_project_list_item, null);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position)
        {
            // The font is applied on every bind, so recycled rows get it as well.
            applyFont(viewHolder.getItemView());
            HospitalProjectDetailModel.ContentEntity.ProgramHotEntity entity = getItem(position);
            RoundedImageView iv = viewHolder.get(R.id.iv);
            ImageView icon_hot = viewHolder.get(R.id.icon_hot);
            TextView tv_name = viewHolder.get(R.id.tv_name);
            TextView tv_info = viewHolder.get(R.id.tv_info);
            TextView tv_count = viewHolder.get(R.id.tv_count);
            TextView tv_price = viewHolder.get(R.id.tv_price);
            TextView tv_origin_price = viewHolder.get(R.id.tv_origin_price);
            View line = viewHolder.get(R.id.line);
            BitmapUtils.instance(mContext).display(iv, "http://beauty.example" + entity.p_thumb);
            tv_name.setText(entity.p_title);
            tv_info.setText(entity.p_summary);
            tv_count.setText(getString(R.string.hospital_project_list_item_count, Integer.valueOf(entity.reserve_count)));
            tv_price.setText(entity.p_shop_price);

            // Same strike-through rule as the project price: the range begins at index 4 of label
            // + "￥" + price.
            String span = getString(R.string.hospital_project_list_item_price) + "￥" + entity.p_hospital_price;
            SpannableString spannableString = new SpannableString(span);
            spannableString.setSpan(new StrikethroughSpan(), 4, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_origin_price.setText(spannableString);
            // The hot badge is hidden with GONE unless is_hot is "2". Both branches set
            // visibility, because recycled rows keep their last state.
            if ("2".equals(entity.is_hot))
            {
                icon_hot.setVisibility(View.VISIBLE);
            }
            else
            {
                icon_hot.setVisibility(View.GONE);
            }
            // The last row hides its divider with INVISIBLE, which keeps the row height unchanged.
            // Other rows must set VISIBLE again, because a view reused from the last position
            // would otherwise stay hidden.
            if (position == getCount() - 1)
            {
                line.setVisibility(View.INVISIBLE);
            }
            else
            {
                line.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Static, so it holds its own Context instead of reaching into the fragment. It backs the
     * horizontal doctor RecyclerView.
     */
    static class RecyclerViewAdapter extends RecycleViewAdapterCompat
    {
        List<HospitalProjectDetailModel.ContentEntity.DoctorListEntity> list = new ArrayList<>();
        Context mContext;

        public RecyclerViewAdapter(Context mContext)
        {
            this.mContext = mContext;
        }

        /**
         * Unlike HotProjectListAdapter.setList, this clears first, so an empty incoming list
         * empties the doctor row. It always notifies the RecyclerView.
         */
        public void setData(List<HospitalProjectDetailModel.ContentEntity.DoctorListEntity> data)
        {
            this.list.clear();
            if (!FP.empty(data))
                this.list.addAll(data);
            MLog.debug(TAG, "setData size=%d", data.size());
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {


            final HospitalProjectDetailModel.ContentEntity.DoctorListEntity doctorModel = getItem(position);
            final CircleImageView iv_ht_portrait = (CircleImageView) holder.get(R.id.ht_portrait);
            TextView tv_ht_name_ch = (TextView) holder.get(R.id.ht_name_ch);
            TextView tv_ht_name_hw = (TextView) holder.get(R.id.ht_name_hw);

            // A null entry leaves the holder's views as they were bound last time. Only a
            // non-empty portrait path starts an image load.
            if(doctorModel != null){
                if(!FP.empty(doctorModel.ht_portrait)){
                    BitmapUtils.instance(mContext).display(iv_ht_portrait, "http://beauty.example" + doctorModel.ht_portrait);
                }
                tv_ht_name_ch.setText(doctorModel.ht_name_ch);
                tv_ht_name_hw.setText(doctorModel.ht_name_hw);
            }
        }

        @Override
        public int getItemCount()
        {
            // The list field is created at construction and only cleared or filled afterwards, so
            // the count is its size.
            return list != null ? list.size() : 0;
        }

        @Override
        public View onCreateView(ViewGroup viewGroup)
        {
            // Inflating with the parent and attachToRoot false gives the item RecyclerView layout
            // params without adding it to the parent yet.
            View v= LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.doctor_recycler_view_item, viewGroup, false);
            return v;
        }

        @Override
        public HospitalProjectDetailModel.ContentEntity.DoctorListEntity getItem(int p)
        {
            return list.get(p);
        }
    }

}
