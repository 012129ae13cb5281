/*
 * Builds a bottom popup with four linked wheels for country, province, city and district, lets the
 * user pick a region from the tree loaded by AddressHandler, and hands the picked path to an
 * OkClickListener. The constructor loads the countries, binds views and listeners, fills the
 * country wheel and then starts a cascade. Each level's list is the `list` child of the item
 * selected one level up, so updateProvince calls updateCity, which calls updateDistrict. onChanged
 * restarts that cascade from whichever wheel moved. The four list fields are shared between the
 * cascade and onClick, which reads the current item of each level after dismissing the popup.
 */
package com.lornelio.beauty.purchase;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allen.framework.tools.FP;
import com.allen.framework.widget.wheel.OnWheelChangedListener;
import com.allen.framework.widget.wheel.WheelView;
import com.allen.framework.widget.wheel.adapters.ArrayWheelAdapter;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.address.AddressHandler;
import com.lornelio.beauty.service.wheel.model.RegionModel;

import java.util.ArrayList;
import java.util.List;

public class WheelChooseAreaController implements View.OnClickListener, OnWheelChangedListener {
    private Context mContext;
    private View mContentView;
    private WheelView mViewProvince, mViewCity, mViewDistrict, mViewCountry;
    private TextView mBtnConfirm;
    // 所有国家
    private List<RegionModel> countries = new ArrayList<RegionModel>();
    // 所有省
    private List<RegionModel> provices = new ArrayList<RegionModel>();
    // 所有城市
    private List<RegionModel> citis = new ArrayList<RegionModel>();
    // 所有地区
    private List<RegionModel> district = new ArrayList<RegionModel>();

    /**
     * Created in the constructor only after the content view is fully set up; show() applies its
     * display settings on every call.
     */
    PopupWindow mPopwindow;

    /**
     * Set through setOkClick; while it is null, the confirm button only dismisses the popup.
     */
    private OkClickListener okClick;

    /**
     * Order matters: initData must fill countries before setUpData builds the country adapter from
     * it, and setUpViews must find the wheels before setUpListener attaches to them.
     */
    public WheelChooseAreaController(Context context) {
        mContext = context;
        mContentView = View.inflate(mContext, R.layout.pw_choose_area, null);
        initData();
        setUpViews();
        setUpListener();
        setUpData();

        mPopwindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * If loading throws, countries keeps the empty list it was initialised with, so every wheel
     * starts with a single blank row.
     */
    private void initData() {
        try {
            countries = AddressHandler.getRegins(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(View parent) {
        // A background drawable is set together with outside touch and focus so that touching
        // outside the popup dismisses it.
        mPopwindow.setOutsideTouchable(true);
        mPopwindow.setBackgroundDrawable(new ColorDrawable());
        mPopwindow.setFocusable(true);
        mPopwindow.setAnimationStyle(R.style.dialog_anim_bottom);
        mPopwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void setUpViews() {
        mViewCountry = (WheelView) mContentView.findViewById(R.id.id_country);

        mViewProvince = (WheelView) mContentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) mContentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) mContentView.findViewById(R.id.id_district);

        mBtnConfirm = (TextView) mContentView.findViewById(R.id.btn_confirm);
    }

    private void setUpListener() {
        // 添加change事件
        mViewCountry.addChangingListener(this);
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);

        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Only the country wheel gets its adapter here; the other three receive theirs from the
     * cascade that updateProvince starts.
     */
    private void setUpData() {

        mViewCountry.setViewAdapter(new WheelAdapter(mContext, countries));
        // 设置可见条目数量
        mViewCountry.setVisibleItems(7);

        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateProvince();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewCountry) {
            updateProvince();
        } else if (wheel == mViewProvince) {
            updateCity();
        } else if (wheel == mViewCity) {
            updateDistrict();
        } else if (wheel == mViewDistrict) {
        }
    }

    /**
     * 更改省
     */
    private void updateProvince() {
        if (FP.empty(countries)) {
            provices = new ArrayList<RegionModel>();
        } else {
            int pCurrent = mViewCountry.getCurrentItem();
            if (pCurrent > countries.size()) {
                pCurrent = 0;
            }
            // The provinces are the children of the selected country; for example, with country
            // item 2 selected, provices becomes countries.get(2).list.
            provices = countries.get(pCurrent).list;
        }
        // A country without children gives null here; replacing it with an empty list keeps the
        // adapter constructor and the later checks off null.
        if (provices == null) {
            provices = new ArrayList<RegionModel>();
        }
        // A fresh adapter is built on every change, and the wheel is reset to item 0 so that
        // updateCity reads the children of the first province.
        mViewProvince.setViewAdapter(new WheelAdapter(mContext, provices));
        if (!FP.empty(provices)) {
            mViewProvince.setCurrentItem(0);
        }

        updateCity();
    }

    /**
     * 更改城市
     */
    private void updateCity() {
        if (FP.empty(provices)) {
            citis = new ArrayList<RegionModel>();
        } else {
            int pCurrent = mViewProvince.getCurrentItem();
            if (pCurrent > provices.size()) {
                pCurrent = 0;
            }
            citis = provices.get(pCurrent).list;
        }
        if (citis == null) {
            citis = new ArrayList<RegionModel>();
        }
        mViewCity.setViewAdapter(new WheelAdapter(mContext, citis));
        if (!FP.empty(citis)) {
            // A city level with no entries is hidden with GONE, so the layout collapses around the
            // remaining wheels instead of showing an empty column.
            mViewCity.setCurrentItem(0, true);
            mViewCity.setVisibility(View.VISIBLE);
        } else {
            mViewCity.setVisibility(View.GONE);
        }
        updateDistrict();
    }

    /**
     * 更改地区
     */
    private void updateDistrict() {
        if (FP.empty(citis)) {
            district = new ArrayList<RegionModel>();
        } else {
            int pCurrent = mViewCity.getCurrentItem();
            if (pCurrent > citis.size()) {
                pCurrent = 0;
            }
            district = citis.get(pCurrent).list;
        }
        if (district == null) {
            district = new ArrayList<RegionModel>();
        }
        mViewDistrict.setViewAdapter(new WheelAdapter(mContext, district));
        // 设置当前显示的值
        if (!FP.empty(district)) {
            // The district wheel follows the same rule: it is reset to item 0 when it has entries
            // and hidden otherwise.
            mViewDistrict.setCurrentItem(0, true);
            mViewDistrict.setVisibility(View.VISIBLE);
        } else {
            mViewDistrict.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the clicked view and the selected models, ordered from country down to district.
     */
    public interface OkClickListener {
        public void onOKClick(View view, List<RegionModel> data);
    }

    public void setOkClick(OkClickListener okClick) {
        this.okClick = okClick;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            // The popup is dismissed before the callback runs, so the callback sees it already
            // closed.
            mPopwindow.dismiss();
            if (okClick != null) {
                // Levels are added top-down; a country with provinces but no cities gives
                // [country, province]. An empty city level also empties district in
                // updateDistrict, so no gap appears in the list.
                List<RegionModel> data = new ArrayList<RegionModel>();
                if (!FP.empty(countries)) {
                    data.add(countries.get(mViewCountry.getCurrentItem()));
                }
                if (!FP.empty(provices)) {
                    data.add(provices.get(mViewProvince.getCurrentItem()));
                }
                if (!FP.empty(citis)) {
                    data.add(citis.get(mViewCity.getCurrentItem()));
                }
                if (!FP.empty(district)) {
                    data.add(district.get(mViewDistrict.getCurrentItem()));
                }
                okClick.onOKClick(v, data);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 地区滚轮适配器
     */
    private class WheelAdapter extends ArrayWheelAdapter<RegionModel> {

        public WheelAdapter(Context context, RegionModel[] items) {
            super(context, items);
        }

        /**
         * The list is turned into an array; every caller passes a list that has already been
         * replaced with an empty one if it was null.
         */
        public WheelAdapter(Context context, List<RegionModel> list) {
            this(context, list.toArray(new RegionModel[0]));
        }

        @Override
        public CharSequence getItemText(int index) {
            // The wheel label is the region's name field.
            return FP.empty(items) ? "" : items[index].name;
        }

        /**
         * Returns null instead of throwing when there is no array or the position is at or past
         * its end.
         */
        public RegionModel getRegionModel(int position) {
            return items != null && position < items.length ? items[position] : null;
        }

        @Override
        public int getItemsCount() {
            // Reports at least one row, so an empty level still has a row to draw; with 0 items
            // the count is 1 and getItemText returns "" for it.
            int cout = super.getItemsCount();
            return cout > 0 ? cout : 1;
        }
    }

}
