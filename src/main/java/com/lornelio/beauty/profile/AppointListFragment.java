/*
 * One page of reservations for a single order type, meant to sit among sibling pages told apart by
 * position. instance stores the type and position in both the fields and the arguments.
 * onViewCreated either requests the first page or restores the rows that onDestroyView saved as
 * JSON in the arguments, so a rebuilt view shows its old rows without a new request.
 * onReqReservationList passes to the base list only the replies for this fragment's type.
 * ItemAdapter gives each row actions that depend on its reservation status: cancel and pay, a
 * refund request, a review, or none.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.widget.RoundedImageView.RoundedImageView;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.purchase.PaymentChoseController;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.pay.PayCore;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.ReservationModel;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.List;

public class AppointListFragment extends BaseListFragment<ReservationModel> {
    /**
     * A Gson type token for List<ReservationModel> is needed because generic element types are
     * erased at runtime. It parses the rows that onDestroyView saved.
     */
    private static final Type token = new TypeToken<List<ReservationModel>>() {

    }.getType();

    /**
     * Sets type and position both as arguments and directly on the fields. The fields are what
     * reqData and onViewCreated read, while the arguments bundle is later reused to hold the saved
     * rows.
     */
    public static AppointListFragment instance(String order_type, int postion) {
        AppointListFragment listFragment = new AppointListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", order_type);
        bundle.putInt("position", postion);
        listFragment.setArguments(bundle);
        listFragment.type = order_type;
        listFragment.postion = postion;
        return listFragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_appoint_list_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        // With no arguments or no saved JSON, the first page is requested. Only the fragment at
        // position 0 shows the loading indicator; pages at other positions request without it.
        if (bundle == null) {
            reqData();
            if (postion == 0)
                showLoading();
        } else {

            String json = bundle.getString("data");

            if (TextUtils.isEmpty(json)) {
                reqData();
                if (postion == 0)
                    showLoading();
            } else {
                // Saved rows go straight into the adapter and no request is made. For example, a
                // page that held 20 rows when its view was destroyed shows those same 20 rows
                // again.
                List<ReservationModel> list = JsonParser.getGson().fromJson(json,
                        token);
                itemAdapter.addData(list);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bundle bundle = getArguments();
        // The current rows are stored as JSON under "data" in the arguments bundle, where
        // onViewCreated looks for them when the view is rebuilt. This needs a non-null arguments
        // bundle, which instance always sets.
        bundle.putString("data", JsonParser.toJson(itemAdapter.getList()));
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);

    }


    @Override
    protected ViewHolderAdapterCompatSimple itemAdapter() {
        return new ItemAdapter();
    }

    @Override
    protected void reqData() {
        MLog.debug(this, "orderType+  " + type);
        // The request carries page, pageSize, the user id and this fragment's type, and the reply
        // reaches onReqReservationList tagged with a type.
        CoreManager.getCore(ProfileCore.class).getReservationList(page, pageSize, getUserId(), type);
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqReservationList(int result, BasePageModel<ReservationModel> list, String type) {

        // Every list fragment receives every reservation list event, so replies for other order
        // types are dropped here.
        // A failed reply names no type, so it lets every tab page again.
        if (result != OK) {
            loading = false;
        }
        if (this.type.equals(type)) {
            onRespData(result, list);

        }

    }

    /**
     * On success it shows the returned message and hides the loading that the cancel button
     * started. Loading is hidden only on success; a failure shows a fixed error tip.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onCancelProgramReserve(int result, String msg) {
        if (result == 0) {
            showSuccessTips(msg);
            hideLoading();

        } else {
            showErrorTips("加载失败");
        }
    }

    /**
     * On a successful payment it shows the message and calls setRefreshing() on the list, which
     * puts it into its refreshing state. A failure shows the returned message.
     */
    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int result, String msg) {
        if (result == 0) {
            showSuccessTips(msg);
            mList.setRefreshing();
        } else {
            showErrorTips(msg);
        }
    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<ReservationModel> {


        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {


            // The row is inflated against the list without being attached, so it gets layout
            // params suited to the list while the adapter adds it itself.
            return LayoutInflater.from(mContext).inflate(R.layout.appoint_list_item, viewGroup,
                    false);
        }

        @Override
        public void onBindView(final ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            TextView hs_name = (TextView) viewHolder.get(R.id.hs_name);
            TextView status = (TextView) viewHolder.get(R.id.status);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView p_summary = (TextView) viewHolder.get(R.id.p_summary);
            TextView tv_money = (TextView) viewHolder.get(R.id.tv_money);
            RoundedImageView icon = (RoundedImageView) viewHolder.get(R.id.icon);
            Button cancel = (Button) viewHolder.get(R.id.btn_cancel);
            Button pay = (Button) viewHolder.get(R.id.btn_confirm);
            final ReservationModel entity = getItem(position);
            if (entity != null) {
                // The thumbnail is loaded only when p_thumb is non-empty. The path is appended to
                // a fixed base string, so p_thumb is treated as a path on that host.
                if (!FP.empty(entity.p_thumb)) {
                    BitmapUtils.instance(mContext)
                            .configDefaultLoadingImage(R.drawable.image_default)
                            .display(icon, "http://xm.example" + entity.p_thumb);
                }

                hs_name.setText(entity.hs_name);
                tv_money.setText(entity.p_reserve_price);
                tv_name.setText(entity.p_title);
                p_summary.setText(entity.p_summary);
                // Both buttons are made visible again before the switch. Each status branch hides
                // the buttons it doesn't use, and list rows are reused, so without this reset a
                // row that once showed a status 4 item would keep its buttons hidden for a status
                // 1 item.
                pay.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                // Status 1 offers cancel and pay, status 2 only a refund request, status 3 only a
                // review, and status 4, status 5 or any other value offers no buttons. Listeners
                // are set again on every bind, so each one captures this row's current entity.
                switch (entity.status) {
                    case 1:
                        status.setText(R.string.appoint_status1);
                        cancel.setText("取消预约");
                        pay.setText("立即付款");
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading();
                                // Loading is shown before the cancel request, and
                                // onCancelProgramReserve hides it on success.
                                CoreManager.getCore(ProfileCore.class).cancelProgramReserve(getUserName(), entity.reserve_order_sn);
                            }
                        });
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A new chooser is built on each tap. When a choice is made,
                                // PayCore.aliPay gets the activity, p_title as both of its text
                                // arguments, reserve_money and reserve_order_sn. onPayResult then
                                // reports the outcome and refreshes the list.
                                PaymentChoseController controller = new PaymentChoseController(getActivity());
                                controller.setOnChooseListener(new PaymentChoseController.OnChooseListener() {
                                    @Override
                                    public void onChoose(int type) {
                                        CoreManager.getCore(PayCore.class).aliPay(getActivity(), entity.p_title, entity.p_title, entity.reserve_money, entity.reserve_order_sn);
                                    }
                                });
                                // The chooser is shown with the amount due (after a coupon) from the row.
                                controller.show(entity.reserve_money);


                            }
                        });
                        break;
                    case 2:
                        status.setText(R.string.appoint_status2);
                        cancel.setVisibility(View.GONE);
                        pay.setText("申请退款");
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The refund screen is opened for this reservation's pr_id.
                                NavigationUtil.toApplicationRefundFragment(getActivity(), entity.pr_id);
                            }
                        });
                        break;
                    case 3:
                        status.setText(R.string.appoint_status3);
                        cancel.setVisibility(View.GONE);
                        pay.setText("评价");
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A review needs a signed-in user; otherwise the login screen
                                // opens instead. The comment screen gets "2", pe_id and hs_name.
                                if (!isLogin()) {
                                    NavigationUtil.toLoginActivity(getActivity());
                                } else {
                                    NavigationUtil.toComment(getActivity(), "2", entity.pe_id, entity.hs_name);
                                }
                            }
                        });
                        break;

                    case 4:
                        status.setText(R.string.appoint_status4);
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                    case 5:
                        status.setText(R.string.appoint_status5);
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                    default:
                        status.setText("未知");
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                }

                // A tap on the hospital name opens the appointment detail with pr_id and status.
                // The title and the image both open the project detail by pe_id.
                hs_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtil.toAppointmentDetailFragment(getActivity(), entity.pr_id, entity.status);
                    }
                });
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtil.toHosptialProjectDetail(getActivity(), entity.pe_id);
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtil.toHosptialProjectDetail(getActivity(), entity.pe_id);
                    }
                });

            }
        }
    }
}
