/*
 * Lists the user's saved addresses through the paging base class. reqData asks ProfileCore for a
 * page, and onReqAddressList hands the answer to onRespData, which feeds ItemAdapter. Tapping an
 * address sends it to IOrderClient listeners and closes the activity, so the screen works as an
 * address picker. The add button opens the address editor, and a successful add starts a refresh
 * two seconds later.
 */
package com.lornelio.beauty.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.address.AddressHandler;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.AddressModel;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyAddressFragment extends BaseListFragment<AddressModel> {
    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_addressment;
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null gives the editor no existing address.
                NavigationUtil.toAddressEditFragment(mContext, null);
            }
        });
        showLoading();
        reqData();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    // The adapter index is the list position minus one, so tapping the first
                    // address (position 1) sends item 0.
                    CoreManager.notifyClients(IOrderClient.class, "onAddressUpdate", itemAdapter.getItem(position - 1));
                    finishActivity();
                }
            }
        });
        AddressHandler.init(getActivity());
    }

    @Override
    public void reqData() {
        // page and pageSize are the base class's paging state, and the user id limits the list to
        // the logged-in user.
        CoreManager.getCore(ProfileCore.class).getAddresssList(page, pageSize,getUserId());
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddressList(int result, BasePageModel<AddressModel> model) {
        MLog.debug(this, "onReqBuyerList result=%d", result);
        onRespData(result, model);
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddAddress(int result,String error) {
        if (result == 0) {
            // On success it waits 2000 ms on the fragment's handler. setRefreshing(false) then
            // puts the list into the refreshing state without scrolling to the header, which in
            // the pull-to-refresh library fires the list's refresh listener. Failures are ignored.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mList.setRefreshing(false);
                }
            },2000);
        }
    }


    class ItemAdapter extends ViewHolderAdapterCompatSimple<AddressModel> {

        @Override
        public View onCreateView(ViewGroup viewGroup, final int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.address_list_item, null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            final AddressModel entity = getItem(position);

            TextView consignee = (TextView) viewHolder.get(R.id.consignee);
            TextView phone = (TextView) viewHolder.get(R.id.phone);
            TextView adress = (TextView) viewHolder.get(R.id.adress);
            TextView tv_default = (TextView) viewHolder.get(R.id.tv_default);
            // A null item leaves the row's previous text in place.
            if (entity != null) {
                consignee.setText(entity.consignee);
                phone.setText(entity.phone);
                // Address parts are joined with no separator and empty or null parts are skipped,
                // so country A, city B and detail C give ABC.
                String add = "";
                if(!FP.empty(entity.country_name)){
                    add += entity.country_name;
                }
                if(!FP.empty(entity.province_name)){
                    add += entity.province_name;
                }
                if(!FP.empty(entity.city_name)){
                    add += entity.city_name;
                }
                if(!FP.empty(entity.region_name)){
                    add += entity.region_name;
                }
                if(!FP.empty(entity.detail_address)){
                    add += entity.detail_address;
                }
                adress.setText(add);
                // Calling equals on the constant keeps a null is_default from throwing; both
                // branches set visibility because row views are reused.
                if ("1".equals(entity.is_default)) {
                    tv_default.setVisibility(View.VISIBLE);
                } else {
                    tv_default.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected ViewHolderAdapterCompatSimple<AddressModel> itemAdapter() {
        return new ItemAdapter();
    }
}
