/*
 * Shows the home screen: a pull-to-refresh list whose header holds an image slider, a row of
 * recommended-category tiles, a row of recommended-buyer tiles and four navigation buttons,
 * followed by rows of hot programs. Loading starts in initViews, which asks HomeCore for home
 * info; the answer arrives through onGetHomeInfo, which rebuilds every header section and then
 * swaps the adapter's rows. While this fragment is visible the status bar is transparent and the
 * activity content has no top margin, and onHiddenChanged swaps between that layout and the normal
 * one as the fragment is hidden and shown.
 */
package com.lornelio.beauty.home;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.slider.Indicators.PagerIndicator;
import com.allen.framework.slider.SliderLayout;
import com.allen.framework.slider.SliderTypes.DefaultSliderView;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.AutoSpaceLayout;
import com.allen.framework.widget.HalfSpaceLayout;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseActivity;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.home.HomeCore;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.home.model.HomeModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    ViewAdapter adapter;

    PullToRefreshListView mListView;

    /**
     * Header view built in initViews and added to the list, so the slider, tiles and buttons
     * scroll along with the program rows.
     */
    View mHeader;

    private SliderLayout mSlider;

    public static HomeFragment instance() {
        return new HomeFragment();
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view) {
        mListView = (PullToRefreshListView) findViewById(R.id.list);

        // Inflated with no parent, so the ListView sets its layout params when addHeaderView adds
        // it.
        mHeader = View.inflate(mContext, R.layout.home_header_layout, null);
        mListView.getRefreshableView().addHeaderView(mHeader);

        applyFont(mHeader);

        adapter = new ViewAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two list positions are header rows, one of them mHeader, so adapter
                // items start at position 2; a tap at position 5 opens item 3, and taps on
                // positions 0 and 1 do nothing.
                if (position >= 2) {
                    HomeModel.ContentEntity.HotProgramEntity entity = adapter.getItem(position - 2);
                    NavigationUtil.toHosptialProjectDetail(getActivity(), entity.p_id);
                }
            }
        });

        // Looked up in the fragment root rather than in mHeader, so the slider lives in
        // fragment_home, not in the header layout.
        mSlider = (SliderLayout) mRoot.findViewById(R.id.slider);
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setDuration(4000);



        // Makes the header draw under a transparent status bar as soon as the views exist;
        // restore() undoes this when the fragment is hidden.
        setStatuBarFloatAndTransparent();

        half_space_layout = (HalfSpaceLayout) mHeader.findViewById(R.id.half_space_layout);
        autoSpaceLayout = (AutoSpaceLayout) mHeader.findViewById(R.id.auto_space_layout);
        btn_to_buyer = (Button) mHeader.findViewById(R.id.btn_to_buyer);
        btn_to_action = (Button) mHeader.findViewById(R.id.btn_to_action);
        btn_to_cate = (Button) mHeader.findViewById(R.id.btn_to_cate);
        btn_to_hanguo = (Button) mHeader.findViewById(R.id.btn_to_hg);

        btn_to_buyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toBuyerFragment(mContext);
            }
        });
        btn_to_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toActionFragment(mContext);
            }
        });
        btn_to_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toProgramCateListFragment(mContext);
            }
        });
        btn_to_hanguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toKoreaFragment(mContext);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull only asks for new data; the refresh indicator is stopped later in
                // onGetHomeInfo on both success and failure.
                CoreManager.getCore(HomeCore.class).getHomeInfo();
            }
        });
        // Posted so it runs after the list has been laid out: it shows the refreshing state and
        // issues the first request without waiting for a pull.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing(true);
                CoreManager.getCore(HomeCore.class).getHomeInfo();
            }
        });
    }

    HalfSpaceLayout half_space_layout;
    AutoSpaceLayout autoSpaceLayout;

    Button btn_to_buyer;
    Button btn_to_action;
    Button btn_to_cate;
    Button btn_to_hanguo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once FRAGMENT_DELAYED has passed, the list is switched into its refreshing state again
        // through the fragment's handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, FRAGMENT_DELAYED);
    }

    /**
     * Receives HomeCore's reply through the IHomeClient channel; a result of 0 means success, and
     * any other value leaves every section as it was and shows an error tip.
     */
    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onGetHomeInfo(int result, HomeModel homeModel) {
        if (result == 0) {
            mListView.onRefreshComplete();

            // 轮播banner
            initBanner(homeModel);

            // 推荐分类
            initRecommend(homeModel);

            // 推荐买手
            initBuyer(homeModel);

            // Hot programs are set last, after the header sections have been rebuilt from the same
            // model.
            adapter.setList(homeModel.content.hot_program);
        } else {
            mListView.onRefreshComplete();
            showErrorTips(getString(R.string.state_error));
        }
    }

    /**
     * Rebuilds the buyer row from scratch on every successful load; removeAllViews first keeps
     * repeated refreshes from stacking duplicate tiles.
     */
    private void initBuyer(HomeModel homeModel) {
        autoSpaceLayout.removeAllViews();
        for (final HomeModel.ContentEntity.RecommendBuyerEntity entity : homeModel.content.recommend_buyer) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.home_buyer_item, null);
            ImageView iv = (ImageView) layout.findViewById(R.id.iv);
            ImageView flag = (ImageView) layout.findViewById(R.id.iv_flag);
            TextView tv = (TextView) layout.findViewById(R.id.tv_name);
            BitmapUtils.instance(mContext).display(iv, "http://beauty-api.example" + entity.portrait);
            // Writing the literal first means a null is_hwsfrz simply hides the flag; INVISIBLE
            // rather than GONE keeps every tile the same width whether or not the flag shows.
            if ("2".equals(entity.is_hwsfrz)) {
                flag.setVisibility(View.VISIBLE);
            } else {
                flag.setVisibility(View.INVISIBLE);
            }
            tv.setText(entity.real_name);
            autoSpaceLayout.addView(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the buyer's user_id is passed; the two null arguments leave the other
                    // profile inputs empty.
                    NavigationUtil.toBuyerProfileFragment(getActivity(), null, null, entity.user_id);
                }
            });
        }
        applyFont(autoSpaceLayout);
    }

    /**
     * Rebuilds the category row, keeping its first child (a fixed tile from the layout) and
     * replacing every tile after it with one per recommended category.
     */
    private void initRecommend(HomeModel homeModel) {
        // The fixed first child is saved before removeAllViews and put back, so it stays first
        // through any number of refreshes.
        View child = half_space_layout.getChildAt(0);
        half_space_layout.removeAllViews();
        half_space_layout.addView(child);
        // A tap anywhere on the row outside a category tile sends toHospital to IHomeClient
        // listeners with an empty id; a category tile's own listener sends that tile's cate_id and
        // cate_name instead.
        half_space_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.notifyClients(IHomeClient.class, "toHospital", "", "全部项目");
            }
        });
        for (final HomeModel.ContentEntity.RecommendCateEntity entity : homeModel.content.recommend_cate) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.home_rc_item, null);
            ImageView iv = (ImageView) layout.findViewById(R.id.iv);
            TextView tv = (TextView) layout.findViewById(R.id.tv);
            BitmapUtils.instance(mContext).display(iv, "http://beauty-api.example" + entity.recommend_image);
            tv.setText(entity.cate_name);
            half_space_layout.addView(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreManager.notifyClients(IHomeClient.class, "toHospital", entity.cate_id, entity.cate_name);
                }
            });
        }
        applyFont(half_space_layout);
    }

    /**
     * Fills the slider from banner_list; a null or empty list leaves the slider holding whatever
     * images it already had.
     */
    private void initBanner(HomeModel homeModel) {
        List<String> banner_list = homeModel.content.banner_list;
        if (!FP.empty(banner_list)) {
            mSlider.removeAllSliders();
            // With a single banner the image is drawn straight onto the slider view, and the
            // indicator and auto-cycling are turned off, since there is nothing to page through.
            if (banner_list.size() == 1) {
                BitmapUtils.instance(getActivity()).display(mSlider, "http://beauty-api.example" + banner_list.get(0));
                mSlider.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                mSlider.stopAutoCycle();
            } else {
                // Each banner gets its own slide; empty(0) sets no placeholder while loading, and
                // image_default is shown if loading fails.
                for (String url : banner_list) {
                    DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                    defaultSliderView.image("http://beauty-api.example" + url).empty(0).error(R.drawable.image_default);
                    mSlider.addSlider(defaultSliderView);
                }
                if (banner_list.size() > 1) {
                    mSlider.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
                } else {
                    mSlider.getPagerIndicator().setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    mSlider.stopAutoCycle();
                }
            }

        }
    }


    /**
     * Clears the status bar colour and zeroes the top margin of the activity content view so the
     * layout starts at the very top of the screen.
     */
    private void setStatuBarFloatAndTransparent() {
        ((BaseActivity) mContext).setStatusBarColorRes(R.color.transparent);
        View view = mContext.findViewById(android.R.id.content);
        // Requires the content view's parent to be a LinearLayout, and the cast above requires the
        // host to be a BaseActivity; anything else throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = 0;
        view.setLayoutParams(params);
    }

    /**
     * Reverses setStatuBarFloatAndTransparent: the toolbar colour comes back and the content is
     * pushed down by the status bar height, so other fragments in the same activity aren't drawn
     * under the status bar.
     */
    private void restore() {
        ((BaseActivity) mContext).setStatusBarColorRes(R.color.theme_toolbar);
        View view = mContext.findViewById(android.R.id.content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = UIHelper.getStatusBarHeight(mContext);
        view.setLayoutParams(params);
    }

    /**
     * The activity-level status bar and margin are shared, so they are switched each time this
     * fragment is hidden or shown, not only when it is created.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            restore();
        } else {
            setStatuBarFloatAndTransparent();
        }
    }

    /**
     * Adapter for the hot-program rows below the header; getItem indices are the ListView position
     * minus the two header rows.
     */
    private class ViewAdapter extends ViewHolderAdapterCompat {

        List<HomeModel.ContentEntity.HotProgramEntity> list = new ArrayList<>();

        /**
         * A null or empty list is ignored, so a refresh that returns no hot programs keeps the old
         * rows on screen; otherwise the adapter keeps a reference to the caller's list itself
         * instead of copying it.
         */
        public void setList(List<HomeModel.ContentEntity.HotProgramEntity> list) {
            if (!FP.empty(list)) {
                this.list = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HomeModel.ContentEntity.HotProgramEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.hospital_project_list_item, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            // Applied on every bind because recycled rows go through here again too.
            applyFont(viewHolder.getItemView());

            // The shared list-item layout has a divider that is always hidden on this screen.
            viewHolder.get(R.id.line).setVisibility(View.INVISIBLE);

            ImageView iv = (ImageView) viewHolder.get(R.id.iv);

            ImageView icon_hot = (ImageView) viewHolder.get(R.id.icon_hot);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView tv_info = (TextView) viewHolder.get(R.id.tv_info);
            TextView tv_count = (TextView) viewHolder.get(R.id.tv_count);
            TextView tv_price = (TextView) viewHolder.get(R.id.tv_price);
            TextView tv_origin_price = (TextView) viewHolder.get(R.id.tv_origin_price);

            final HomeModel.ContentEntity.HotProgramEntity entity = getItem(position);

            BitmapUtils.instance(getActivity()).display(iv, "http://beauty-api.example" + entity.p_thumb);

            icon_hot.setVisibility(View.VISIBLE);
            tv_name.setText(entity.p_title);
            tv_info.setText(entity.p_summary);
            tv_count.setText(getString(R.string.hospital_project_list_item_count, entity.reserve_count));
            tv_price.setText(entity.p_shop_price);
            // The label, a ￥ sign and the hospital price are joined into one string so a single
            // span can mark the old price.
            String span = getString(R.string.hospital_project_list_item_price) + "￥" + entity.p_hospital_price;
            SpannableString spannableString = new SpannableString(span);
            // Everything from index 4 to the end of the string is struck through, and the first
            // four characters stay plain.
            spannableString.setSpan(new StrikethroughSpan(), 4, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_origin_price.setText(spannableString);
        }

    }
}
