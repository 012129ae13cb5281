/*
 * Shows the user's wallet as a paged, pull-to-refresh list of fund movements, with a header
 * holding the current balance and a withdraw button. initViews inflates the header, shows the
 * loading state and calls reqData, which asks IProfileBuyerCore for one page. The reply arrives in
 * onMyWallet, which sets the balance and hands the page to the base class through onRespData.
 * ItemAdapter renders each FundsModel as a signed amount with a type label and a date, and a
 * successful withdraw event calls reqData again so the list reloads.
 */
package com.lornelio.beauty.profile.buyer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.profile.model.FundsModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的钱包
 */
public class ProfileWalletFragment extends BaseListFragment<FundsModel> {
    /**
     * Balance text in the list header. It is assigned in initViews and written only when a wallet
     * response succeeds.
     */
    TextView tv_fund;
    @Override
    protected void initToolbar(ToolBar mToolBar) {
        mToolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wallet;
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.ptrList);
        // The header is inflated without a parent and added to the inner ListView before the first
        // request, so it shows above the rows from the start.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.head_my_wallet, null);
        tv_fund = (TextView) header.findViewById(R.id.tv_funds);
        mList.getRefreshableView().addHeaderView(header);
        applyFont(header);
        header.findViewById(R.id.withdraw_btn_sel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toSelectAccountFragment(getActivity());
            }

        });
        showLoading();
        reqData();
    }

    @Override
    protected ViewHolderAdapterCompatSimple itemAdapter() {
        return new ItemAdapter();
    }

    @Override
    protected void reqData() {
        // type, page and pageSize are inherited state; only page and pageSize go into the request.
        MLog.debug(this, "orderType+  " + type);
        CoreManager.getCore(IProfileBuyerCore.class).getMyWallet(getUserId(), pageSize, page);
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onMyWallet(int code, BasePageModel<FundsModel> list, String fund) {
        // The balance changes only on code 0, but the page is passed on whatever the code, so
        // onRespData handles both success and error for the list.
        if (code == 0) {
            tv_fund.setText(fund);
        }
        onRespData(code, list);
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onSubmitWithdraw(int code, String obj) {
        // A completed withdraw reloads with the current paging values so that the new entry and
        // balance appear; a non-zero code is ignored here.
        if (code == 0) {
            reqData();
        }

    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<FundsModel> {
        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.profile_funts_item, parent, false);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder holder, int position) {
            applyFont(holder.getItemView());
            TextView tv_fund = (TextView) holder.get(R.id.tv_funds);
            TextView tv_fund_type = (TextView) holder.get(R.id.tv_funds_type);
            TextView tv_fund_time = (TextView) holder.get(R.id.tv_funds_time);
            FundsModel fundsModel = getItem(position);
            if (fundsModel != null) {
                // add_time is read as seconds and multiplied by 1000 to get milliseconds, e.g.
                // "1500000000" becomes 1500000000000.
                tv_fund_time.setText(TimeUtils.getFormatTimeString(Long.parseLong(fundsModel.add_time) * 1000, "year-mon-day"));
                // f_type "1" marks a withdrawal, shown with a minus sign in the toolbar colour.
                // Every other value, null included, is shown as an incoming amount with a plus
                // sign in red.
                if ("1".equals(fundsModel.f_type)) {
                    tv_fund.setText("-" + fundsModel.money);
                    tv_fund_type.setText(R.string.withdraw_btn_sel);
                    tv_fund.setTextColor(getResources().getColor(R.color.theme_toolbar));
                } else {
                    tv_fund.setText("+" + fundsModel.money);
                    tv_fund_type.setText(R.string.withdraw_btn_purchased);
                    tv_fund.setTextColor(getResources().getColor(R.color.theme_red));
                }
            }

        }
    }
}
