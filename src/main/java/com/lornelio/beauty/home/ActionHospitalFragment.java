/*
 * Shows one page of articles for a single type, as a pull-to-refresh list inside ActionFragment's
 * pager. The type is given at creation and sent with each list request. Replies come back through
 * onReqArticelList, which drops those for other types and passes the rest to the base list
 * handling. When the view is torn down, the loaded items are saved as JSON in the arguments, and
 * onViewCreated rebuilds the list from that JSON instead of asking again. Each row shows an icon,
 * title, publish date and event period, with a button that opens the article's link.
 */
package com.lornelio.beauty.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.home.HomeCore;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.home.model.ArticleModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ActionHospitalFragment extends BaseListFragment<ArticleModel> {

    /**
     * Stores the type both in the arguments bundle and directly in the field; the field is what
     * reqData and the reply filter read.
     */
    public static ActionHospitalFragment instance(String type) {
        ActionHospitalFragment fragment = new ActionHospitalFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.type = type;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_action_hospital_layout;
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "data" key is empty when the page is first shown, and holds the JSON written by
        // onDestroyView when the page's view is made again.
        String json = getArguments().getString("data");
        if (TextUtils.isEmpty(json)) {
            reqData();
        } else {
            // A parse failure is only logged, leaving the list without items and sending no new
            // request.
            try {
                List<ArticleModel> as = JsonParser.parseJsonList(json, ArticleModel.class);
                itemAdapter.setData(as);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // keep the loaded items so the list can be restored without a new request
        getArguments().putString("data", JsonParser.toJson(itemAdapter.getList()));
    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onReqArticelList(int result, BasePageModel<ArticleModel> couponPageModel, String type) {
        // Every live page receives each reply, so matching the type keeps one page's results out
        // of another page's list.
        if (this.type.equals(type)) {
            onRespData(result, couponPageModel);
        }
    }

    @Override
    protected ViewHolderAdapterCompatSimple<ArticleModel> itemAdapter() {
        return new ItemAdapter();
    }

    @Override
    public void reqData() {
        // The paging position and page size come from the base list fragment.
        CoreManager.getCore(HomeCore.class).getArticleList(page, pageSize, type);
    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<ArticleModel> {

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.action_list_item, viewGroup, false);
        }

        @Override
        public void onBindView(final ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());

            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView tv_time = (TextView) viewHolder.get(R.id.tv_time);
            TextView tv_time_info = (TextView) viewHolder.get(R.id.tv_time_info);
            TextView tv_more = (TextView) viewHolder.get(R.id.tv_more);
            ImageView iv_icon = (ImageView) viewHolder.get(R.id.iv_icon);
            ImageView iv_over = (ImageView) viewHolder.get(R.id.icon_over);

            final ArticleModel entity = getItem(position);

            if (entity != null) {

                // With an empty icon path no image load is started for this row.
                if (!FP.empty(entity.a_icon)) {
                    BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default)
                            .display(iv_icon, "http://img.example" + entity.a_icon);
                }
                tv_name.setText(entity.a_title);

                String startTime = "2016-01-11";
                String endTime = "2016-02-12";
                String publicTime = "2016-01-12";
                // Stays Long.MAX_VALUE when there is no end time, so the comparison below treats
                // the event as never ending.
                long time = Long.MAX_VALUE;
                if (!FP.empty(entity.start_time)) {
                    // Uses the same seconds-to-milliseconds scaling as the end time.
                    startTime = TimeUtils.getFormatTimeString(Long.parseLong(entity.start_time) * 1000, "year-mon-day");
                }
                if (!FP.empty(entity.end_time)) {
                    // Server times are seconds, scaled to milliseconds. Long.parseLong throws on
                    // text that is not a whole number.
                    time = Long.parseLong(entity.end_time) * 1000;
                    endTime = TimeUtils.getFormatTimeString(time, "year-mon-day");
                }

                if (!FP.empty(entity.a_public_date)) {
                    publicTime = TimeUtils.getFormatTimeString(Long.parseLong(entity.a_public_date) * 1000, "year-mon-day");
                }
                tv_time.setText(publicTime);
                // The start and end dates fill the two placeholders of the period text, in that
                // order.
                tv_time_info.setText(String.format("活动时间:%s至%s", startTime, endTime));

                // Example: an end time of 1000 seconds becomes 1,000,000 ms; while the clock is
                // earlier than that, or when time kept Long.MAX_VALUE, iv_over is shown, otherwise
                // hidden.
                if (System.currentTimeMillis() < time) {
                    iv_over.setVisibility(View.VISIBLE);
                } else {
                    iv_over.setVisibility(View.GONE);
                }
            }

            // The listener reads a_url from the item captured at bind time, so a rebound row gets
            // a new listener for its new item.
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtil.toActivionDetail(getActivity(), entity.a_url);
                }
            });
        }
    }


}
