/*
 * Lists the user's discount coupons page by page and lets the user pick and confirm one, with
 * layouts that depend on the key_is_purchase argument. Pages are requested from
 * HospitalCore.reqDiscountList and arrive in onRspDiscountList, which replaces the list for page
 * 1, appends later pages, and stops paging once the server total is reached. Tapping a row records
 * its amount and id and shows the amount. Confirm needs a checked row; in the non-purchase flow it
 * sends the choice to IOrderClient receivers, and in both flows it then closes the activity.
 */
package com.lornelio.beauty.hospital;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.DiscountListModel;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UseDiscountFragment extends BaseFragment {

    public static final String KEY_IS_PURCHASE = "key_is_purchase";

    private boolean mIsPurchase;

    private PullToRefreshListView mListView;
    TextView amount;
    private Button mConfirmBtn;
    private String discountMoney;

    @Override
    public int getLayoutResId() {
        // Requires arguments to be set; the flag stored here later chooses the row layout and
        // whether confirm notifies IOrderClient.
        mIsPurchase = getArguments().getBoolean(KEY_IS_PURCHASE);
        return mIsPurchase ? R.layout.purchase_use_discount : R.layout.fragment_use_discount;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable(true, null);
        toolBar.setTitle("使用优惠券");
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    protected void initViews(View view) {
        amount = (TextView) findViewById(R.id.amount);
        mListView = (PullToRefreshListView) mRoot.findViewById(R.id.ptrList);
        mItemAdapter = new ItemAdapter();
        mListView.setAdapter(mItemAdapter);
        // Single-choice mode makes the list track one checked row, which the confirm button
        // counts.
        mListView.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With row focus off, taps reach the item click listener instead of child views.
        mListView.getRefreshableView().setItemsCanFocus(false);

        mConfirmBtn = (Button) mRoot.findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the list's checked state, not discountMoney, so a row must be
                // checked to confirm.
                if (mListView.getRefreshableView().getCheckedItemCount() > 0) {
                    if (!mIsPurchase) {//预约进来的
                        // Sends the amount and id from the last row clicked.
                        CoreManager.notifyClients(IOrderClient.class, "onReservationDiscountSelected", discountMoney, coupon_id);
                    }
                    getActivity().finish();
                } else {
                    toast("亲，还没选择优惠券哦");
                }
            }
        });

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // hasMore stops requests after the final page, and loading blocks a second request
                // while one is pending.
                if (hasMore && !loading) {
                    loading = true;
                    // page is raised before the request; onRspDiscountList lowers it again on
                    // error so the same page is requested next time.
                    page++;
                    CoreManager.getCore(HospitalCore.class).reqDiscountList(getUserName(), pageSize + "", page + "");
                }
            }
        });
        mListView.enableFooterLoading();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the pull-to-refresh header, so the instanceof check skips rows
                // that are not coupons.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof DiscountListModel.ContentEntity.CouponListEntity) {
                    DiscountListModel.ContentEntity.CouponListEntity model = (DiscountListModel.ContentEntity.CouponListEntity) obj;
                    discountMoney = model.coupon_money;
                    coupon_id = model.coupon_id;
                    amount.setText(discountMoney);
                }
            }
        });
        showLoading();
        // The first request is for page 1 with pageSize 8.
        CoreManager.getCore(HospitalCore.class).reqDiscountList(getUserName(), pageSize + "", page + "");

    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onRspDiscountList(int errno, DiscountListModel discountListModel, String errstr) {
        loading = false;
        if (errno == 0) {
            hideLoading();
            mListView.onRefreshComplete();
            // The server's nowindex, not the local page, decides between replacing and appending.
            if (discountListModel.content.page_config.nowindex == 1) {
                mItemAdapter.setData(discountListModel.content.coupon_list);
            } else {
                mItemAdapter.addData(discountListModel.content.coupon_list);
            }
            // With pageSize 8 and total 20, nowindex 2 gives 16, which is less than 20, so paging
            // continues; nowindex 3 gives 24, which is at least 20, so paging stops and the footer
            // loader is turned off.
            if (discountListModel.content.page_config.nowindex * pageSize >= discountListModel.content.page_config.total) {
                hasMore = false;
                mListView.disableFooterLoading();
            }

        } else {
            mListView.onRefreshComplete();
            // Undoes the increment from onLastItemVisible so the failed page can be retried; page
            // 1 is never lowered.
            if (page > 1) {
                page--;
            }
            showErrorTips(errstr);
        }
    }

    private ItemAdapter mItemAdapter;

    /**
     * Rows per request, also used in the last-page test.
     */
    int pageSize = 8;
    int page = 1;
    private boolean hasMore = true;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;
    /**
     * Id of the last coupon clicked, sent with discountMoney on confirm; it is null until a row is
     * clicked.
     */
    private String coupon_id;

    /**
     * Holds the loaded coupons; setData replaces them, and addData appends, ignoring a null or
     * empty page.
     */
    class ItemAdapter extends ViewHolderAdapterCompat {

        List<DiscountListModel.ContentEntity.CouponListEntity> list = new ArrayList<>();

        public void setData(List<DiscountListModel.ContentEntity.CouponListEntity> coupon_list) {
            list.clear();
            if (!FP.empty(coupon_list)) {
                list.addAll(coupon_list);
            }
            notifyDataSetChanged();
        }

        public void addData(List<DiscountListModel.ContentEntity.CouponListEntity> coupon_list) {
            if (!FP.empty(coupon_list)) {
                list.addAll(coupon_list);
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public DiscountListModel.ContentEntity.CouponListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int i) {
            // Rows use the purchase or the reservation layout according to mIsPurchase.
            return LayoutInflater.from(getActivity()).inflate(mIsPurchase ? R.layout.purchase_discount_list_item : R.layout.discount_list_item, null);
        }

        @Override
        public void onBindView(ViewHolder holder, int i) {
            applyFont(holder.getItemView());
            DiscountListModel.ContentEntity.CouponListEntity model = getItem(i);

            TextView tv_discount = (TextView) holder.get(R.id.amount);
            TextView tv_use_money = (TextView) holder.get(R.id.tv_use_money);
            TextView tv_disable_time = (TextView) holder.get(R.id.tv_disable_time);
            tv_discount.setText(model.coupon_money);
            tv_use_money.setText(getString(R.string.alipay_condition, model.use_money));
            // disable_time is parsed as seconds and multiplied by 1000 to get milliseconds, so
            // "1500000000" becomes 1500000000000; a non-numeric value throws
            // NumberFormatException.
            tv_disable_time.setText(getString(R.string.period_validity, TimeUtils.getFormatTimeString(Long.parseLong(model.disable_time) * 1000, "year-mon-day")));

        }

    }


}
