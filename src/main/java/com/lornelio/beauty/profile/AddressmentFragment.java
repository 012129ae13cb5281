/*
 * Shows the user's delivery addresses as a pull-to-refresh list. initViews wires the add button
 * and the row taps to the edit screen, shows loading and requests the first page. reqData asks
 * ProfileCore for the current page, and onReqAddressList hands the reply to the base list's
 * onRespData. ItemAdapter builds each row from an AddressModel, and a successful add-address event
 * schedules a setRefreshing call on the list two seconds later.
 */
package com.lornelio.beauty.profile;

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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AddressmentFragment extends BaseListFragment<AddressModel> {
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
        // mList is assigned first because the item click listener below is attached to it.
        mList = (PullToRefreshListView) findViewById(R.id.listview);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button passes a null model; a row tap passes the tapped AddressModel
                // instead.
                NavigationUtil.toAddressEditFragment(mContext, null);
            }
        });
        // Loading is shown and the first page is requested as soon as the views exist.
        showLoading();

        reqData();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the others shift down by one, because the
                // pull-to-refresh list counts its header view as position 0. For example, a tap at
                // position 3 opens item 2.
                if (position > 0) {
                    position = position - 1;
                    AddressModel addressModel = itemAdapter.getItem(position);
                    NavigationUtil.toAddressEditFragment(mContext, addressModel);
                }
            }
        });

        // AddressHandler is initialised with the activity here. AddressEditFragment uses
        // AddressHandler to turn a loaded record's region codes back into a list.
        AddressHandler.init(getActivity());

    }

    @Override
    public void reqData() {
        // page and pageSize come from the base list, and the user id selects whose addresses are
        // returned.
        CoreManager.getCore(ProfileCore.class).getAddresssList(page, pageSize, getUserId());
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddressList(int result, BasePageModel<AddressModel> addressModelList) {
        MLog.debug(this, "onReqBuyerList result=%d", result);
        onRespData(result, addressModelList);
    }

    /**
     * Reacts to the same add-address event that AddressEditFragment handles. Only a success
     * schedules the setRefreshing(false) call, two seconds later, through the handler from
     * getHandler.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddAddress(int result, String msg) {
        if (result == 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mList.setRefreshing(false);
                }
            }, 2000);

        }
    }


    @Override
    protected ViewHolderAdapterCompatSimple<AddressModel> itemAdapter() {
        return new ItemAdapter();
    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<AddressModel> {


        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {


            // The row is inflated with a null parent, so the layout params declared on the row's
            // root are not applied.
            return LayoutInflater.from(getActivity()).inflate(R.layout.address_list_item,
                    null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            AddressModel entity = getItem(position);
            TextView consignee = (TextView) viewHolder.get(R.id.consignee);
            TextView phone = (TextView) viewHolder.get(R.id.phone);
            TextView adress = (TextView) viewHolder.get(R.id.adress);
            TextView tv_default = (TextView) viewHolder.get(R.id.tv_default);
            // A null item leaves the row's views unchanged.
            if (entity != null) {
                consignee.setText(entity.consignee);
                phone.setText(entity.phone);
                // The parts are joined with no separators and empty ones are skipped. For example,
                // province "P", city "C" and detail "D", with the rest empty, give "PCD".
                String address = "";
                if (!FP.empty(entity.country_name)) {
                    address += entity.country_name;
                }
                if (!FP.empty(entity.province_name)) {
                    address += entity.province_name;
                }

                if (!FP.empty(entity.city_name)) {
                    address += entity.city_name;
                }

                if (!FP.empty(entity.region_name)) {
                    address += entity.region_name;
                }
                if (!FP.empty(entity.detail_address)) {
                    address += entity.detail_address;
                }
                adress.setText(address);
                // The badge shows only when is_default is exactly "1", the code
                // AddressEditFragment sends when its default switch is on.
                if ("1".equals(entity.is_default)) {
                    tv_default.setVisibility(View.VISIBLE);
                } else {
                    tv_default.setVisibility(View.GONE);
                }

            }
        }
    }
}
