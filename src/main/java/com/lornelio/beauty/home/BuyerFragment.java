/*
 * Lists buyers with three sort columns on top, shown as radio buttons in one group. Only the
 * checked column follows the direction in isDesc; reqData and onClick send the other two orders as
 * "desc". Picking a column resets the direction to descending, and tapping the column that is
 * already checked flips it, with an up or down arrow drawn beside it. Each request goes through
 * HomeCore.getBuyerList, and the reply comes back in onReqBuyerList to the base list handling.
 * Tapping a row opens that buyer's profile by user id.
 */
package com.lornelio.beauty.home;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.widget.RadioButtonExtend;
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
import com.lornelio.beauty.service.home.model.BuyerModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BuyerFragment extends BaseListFragment<BuyerModel> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setTitle(getString(R.string.buyer_title));
    }

    private RadioGroup rg_top;
    private RadioButtonExtend radioButtonExtend1, radioButtonExtend2, radioButtonExtend3;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_buyer_list;
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.list);
        radioButtonExtend1 = (RadioButtonExtend) findViewById(R.id.rbe1);
        radioButtonExtend2 = (RadioButtonExtend) findViewById(R.id.rbe2);
        radioButtonExtend3 = (RadioButtonExtend) findViewById(R.id.rbe3);
        // A tap on a column first reports check changes and then the click, so onCheckedChanged
        // can mark a new selection before onClick decides whether to flip the direction.
        radioButtonExtend1.setOnCheckedChangeListener(this);
        radioButtonExtend2.setOnCheckedChangeListener(this);
        radioButtonExtend3.setOnCheckedChangeListener(this);
        radioButtonExtend1.setOnClickListener(this);
        radioButtonExtend2.setOnClickListener(this);
        radioButtonExtend3.setOnClickListener(this);
        // Checking the first column here also runs onCheckedChanged, which sets its down arrow and
        // isJustChecked; reqData below clears that flag, so the next tap on this column flips the
        // order.
        radioButtonExtend1.setChecked(true);
        rg_top = (RadioGroup) findViewById(R.id.rg_top);
        radioButtonExtend1.setChecked(true);
        reqData();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Maps the list position to the adapter index one lower, to allow for the row the
                // pull-to-refresh list places ahead of the items.
                NavigationUtil.toBuyerProfileFragment(getActivity(), null, null, itemAdapter.getItem(position-1).user_id);
            }
        });
        mList.getRefreshableView().setDividerHeight(1);
        mList.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.line_bg)));
    }

    /**
     * Sort direction of the checked column: true sends "desc", false sends "asc".
     */
    private boolean isDesc = true;
    private boolean isFirtLoad = true;
    /**
     * Set when a tap has just checked a new column, telling onClick to keep the fresh descending
     * order instead of flipping it.
     */
    private boolean isJustChecked = false;

    @Override
    protected void reqData() {
        showLoading();
        isJustChecked = false;
        // When no button is checked the id matches no case, so no request is sent even though
        // loading is shown.
        switch (rg_top.getCheckedRadioButtonId()) {
            case R.id.rbe1:
                CoreManager.getCore(HomeCore.class).getBuyerList(page, pageSize, isDesc ? "desc" : "asc",
                        "desc", "desc");
                break;
            case R.id.rbe2:
                CoreManager.getCore(HomeCore.class).getBuyerList(page, pageSize, "desc",
                        isDesc ? "desc" : "asc", "desc");
                break;
            case R.id.rbe3:
                CoreManager.getCore(HomeCore.class).getBuyerList(page, pageSize, "desc",
                        "desc", isDesc ? "desc" : "asc");
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_down, 0);
            isDesc = true;
            isJustChecked = true;
        } else {
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        showLoading();
        // Example: tapping rbe2 again causes no check change, so isJustChecked is false, isDesc
        // flips to false, the up arrow is drawn and the second order is sent as "asc".
        if (!isJustChecked) {
            isDesc = !isDesc;
        }
        isJustChecked = false;
        // Each case sends the same request as the matching case in reqData, and also redraws the
        // arrow for the new direction.
        switch (v.getId()) {
            case R.id.rbe1:
                if (isDesc) {
                    radioButtonExtend1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_down, 0);
                } else {
                    radioButtonExtend1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_up, 0);
                }
                CoreManager.getCore(HomeCore.class).getBuyerList(page, pageSize, isDesc ? "desc" : "asc",
                        "desc", "desc");
                break;
            case R.id.rbe2:
                if (isDesc) {
                    radioButtonExtend2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_down, 0);
                } else {
                    radioButtonExtend2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_up, 0);
                }
                CoreManager.getCore(HomeCore.class).getBuyerList(page, pageSize, "desc",
                        isDesc ? "desc" : "asc", "desc");
                break;
            case R.id.rbe3:
                if (isDesc) {
                    radioButtonExtend3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_down, 0);
                } else {
                    radioButtonExtend3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_up, 0);
                }
                CoreManager.getCore(HomeCore.class).getBuyerList(page, pageSize, "desc",
                        "desc", isDesc ? "desc" : "asc");
                break;
        }

    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onReqBuyerList(int result, BasePageModel<BuyerModel> model) {
        onRespData(result, model);
    }

    @Override
    protected ViewHolderAdapterCompatSimple itemAdapter() {
        return new ItemAdapter();
    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<BuyerModel> {

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.buyer_home_list_item, null);
        }

        @Override
        public void onBindView(final ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            BuyerModel entity = getItem(position);
            CircleImageView portrait = (CircleImageView) viewHolder.get(R.id.iv_head_img);
            TextView nickname = (TextView) viewHolder.get(R.id.tv_nick);
            TextView district = (TextView) viewHolder.get(R.id.district);
            TextView sell_count = (TextView) viewHolder.get(R.id.trade_volume);
            ImageView flag = (ImageView) viewHolder.get(R.id.iv_flag);
            if (entity != null) {

                // INVISIBLE keeps the flag's space in the row, so rows line up whether or not the
                // flag shows.
                if ("2".equals(entity.is_hwsfrz)) {
                    flag.setVisibility(View.VISIBLE);
                } else {
                    flag.setVisibility(View.INVISIBLE);
                }

                if (!FP.empty(entity.portrait)) {
                    BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default)
                            .display(portrait, "http://img.example" + entity.portrait);
                }

                nickname.setText(entity.nickname);
                // The sale count fills the placeholder in the trade_volume string.
                sell_count.setText(getString(R.string.trade_volume,entity.sell_count));
                // With no country the district is blank even if a province or city is set;
                // otherwise the non-empty parts are joined with single spaces, so a country and a
                // city alone give "country city".
                if (FP.empty(entity.country_name)) {
                    district.setText("");
                } else {
                    String dis = entity.country_name;
                    if (!FP.empty(entity.province_name)) {
                        dis += " ";
                        dis += entity.province_name;
                    }

                    if (!FP.empty(entity.city_name)) {
                        dis += " ";
                        dis += entity.city_name;
                    }
                    district.setText(dis);
                }

            }
        }
    }
}
