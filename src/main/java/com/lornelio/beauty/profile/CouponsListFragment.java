/*
 * Shows one tab of the user's coupons: reserve, buy or expired. The tab position chooses the type
 * from types in onViewCreated. From there the fragment either restores a cached list and page from
 * its arguments or requests a page from ProfileCore. Replies arrive through onReqCouponList and
 * are kept only when their type matches this tab's. Each row shows the amount, the expiry date,
 * and a name and minimum-spend line chosen by coupon_type.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.CouponModel;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CouponsListFragment extends BaseListFragment<CouponModel> {

    public static CouponsListFragment instance(int position) {
        CouponsListFragment fragment = new CouponsListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The position goes into both the arguments and the field. onViewCreated reads the field
        // to pick the type and to decide whether to show loading.
        fragment.postion = position;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order must match the tab titles in CouponsmentFragment: position 0 is "reserve", 1 is
     * "buy", 2 is "expired".
     */
    private final String[] types = new String[]{"reserve", "buy", "expired"};

    @Override
    protected void initToolbar(ToolBar toolBar) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_appoint_list_layout;
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            reqData();
            if (postion == 0)
                showLoading();
        } else {
            // The type is set here, before reqData sends it and before any reply is compared with
            // it. For example, position 2 picks "expired".
            type = types[postion];
            String json = bundle.getString("data");
            if (TextUtils.isEmpty(json)) {
                reqData();
                if (postion == 0)
                    showLoading();
            } else {
                // Bundle.getInt gives 0 when no "page" key is stored.
                page = bundle.getInt("page");
                // The anonymous TypeToken subclass keeps the List element type for the parser.
                List<CouponModel> data = JsonParser.parseJson(json, new TypeToken<List<CouponModel>>() {
                });
                itemAdapter.addData(data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bundle bundle = getArguments();
        // A non-empty list is cached as JSON so the next onViewCreated can skip the request. An
        // empty list removes the key so the tab fetches again.
        if (itemAdapter.getCount() > 0)
            bundle.putString("data", JsonParser.toJson(itemAdapter.getList()));
        else
            bundle.remove("data");
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqCouponList(int result, BasePageModel<CouponModel> couponPageModel, String type) {
        // All three coupon tabs receive this event; only the tab whose type matches handles the
        // reply.
        if (this.type.equals(type))
            onRespData(result, couponPageModel);
    }

    @Override
    protected ViewHolderAdapterCompatSimple<CouponModel> itemAdapter() {
        return new ItemAdapter();
    }

    @Override
    public void reqData() {
        CoreManager.getCore(ProfileCore.class).getMyCoupon(page, pageSize, getUserId(), type);
    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<CouponModel> {

        @Override
        public View onCreateView(ViewGroup parent, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.coupon_list_item, parent, false);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            TextView amount = ((TextView) viewHolder.get(R.id.amount));
            TextView coupon_name = (TextView) viewHolder.get(R.id.coupon_name);
            TextView use_money = (TextView) viewHolder.get(R.id.tv_use_money);
            TextView disable_time = (TextView) viewHolder.get(R.id.tv_disable_time);
            CouponModel entity = getItem(position);
            // A null entity leaves the row's views exactly as they were last bound.
            if (entity != null) {
                amount.setText(entity.coupon_money);
                // disable_time holds seconds and is scaled to milliseconds. Long.parseLong throws
                // on a null or non-numeric value. The formatted date is inserted into the
                // period_validity string.
                disable_time.setText(getResources().getString(R.string.period_validity, TimeUtils.getFormatTimeString(Long.parseLong(entity.disable_time) * 1000, "year-mon-day")));
                // coupon_type "1" shows the reserve name with a deposit minimum, and "2" shows the
                // buy name with a payment minimum. Any other value leaves both of those views
                // unchanged.
                if ("1".equals(entity.coupon_type)) {
                    coupon_name.setText(R.string.coupons_reserve);
                    // use_money is inserted as given, so "500" shows a minimum deposit of 500.
                    use_money.setText(String.format("支付定金满%s可用", entity.use_money));
                } else if ("2".equals(entity.coupon_type)) {
                    coupon_name.setText(R.string.coupons_buy);
                    use_money.setText(String.format("支付金额满%s可用", entity.use_money));
                }
            }
        }
    }

}
