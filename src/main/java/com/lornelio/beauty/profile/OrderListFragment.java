/*
 * Shows one tab of the user's order list, filtered by an order type string, and lets rows cancel,
 * pay for, confirm receipt of or comment on their order. Pages come from
 * ProfileCore.getMyOrderList, and replies arrive as CoreEvent callbacks that every tab receives,
 * so the type check and the sent and paying flags decide which tab acts on them. A row button sets
 * a flag and starts a request; the matching event clears the flag and, on success, refreshes the
 * list. Loaded rows are saved as JSON in the arguments when the view is destroyed, and the next
 * onViewCreated reads them back instead of requesting again.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.CustomDialogManager;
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
import com.lornelio.beauty.service.profile.model.OrderModel;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.List;

public class OrderListFragment extends BaseListFragment<OrderModel> {
    /**
     * Gson needs a TypeToken to keep the generic List<OrderModel> type at runtime; it reads back
     * the JSON saved in onDestroyView.
     */
    private static final Type token = new TypeToken<List<OrderModel>>() {
    }.getType();

    /**
     * Every order tab hears the answers to a cancel or a receipt, so only the tab whose row sent
     * the request acts on them.
     */
    private boolean sent;

    /**
     * The order of this tab's receipt, which ReceiveSuccess's 评价 (the comment event) is about.
     */
    private OrderModel received;

    /**
     * Set when this tab's row starts a payment: only that tab shows the payment's message.
     */
    private boolean paying;

    /**
     * Builds a tab for one order type and its index in the pager. The values go into the arguments
     * and also straight into the inherited type and postion fields, which reqData and
     * onViewCreated read.
     */
    public static OrderListFragment instance(String order_type, int postion) {
        OrderListFragment fragment = new OrderListFragment();
        final Bundle args = new Bundle();
        args.putString("type", order_type);
        args.putInt("position", postion);
        fragment.setArguments(args);

        fragment.type = order_type;
        fragment.postion = postion;
        return fragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_order_list_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-empty "data" argument means the view was destroyed before and its rows were saved,
        // so they are put back with no request; otherwise a first page is requested.
        Bundle bundle = getArguments();
        if (bundle == null) {
            reqData();
            // Only the tab at index 0 shows the loading view on its first request, since a
            // ViewPager opens on position 0.
            if (postion == 0) {
                showLoading();
            }
        } else {
            String json = bundle.getString("data");
            if (TextUtils.isEmpty(json)) {
                reqData();
                if (postion == 0) {
                    showLoading();
                }
            } else {
                // For example, a tab that had loaded 20 orders saved a 20-element JSON array, and
                // the adapter gets those 20 rows back here.
                List<OrderModel> data = JsonParser.getGson().fromJson(json, token);
                itemAdapter.addData(data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keep the loaded items so the list is restored without a new request
        getArguments().putString("data", JsonParser.toJson(itemAdapter.getList()));
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
        mList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) {
                    int index = position - 1;
                }
            }
        });
    }

    @Override
    protected void reqData() {
        MLog.debug(this, "orderType+  " + type);
        // Sends the inherited page and pageSize with this tab's type; the answer comes back
        // through onGetMyOrderList.
        CoreManager.getCore(ProfileCore.class).getMyOrderList(page, pageSize, getUserId(), type);
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onGetMyOrderList(int result, BasePageModel<OrderModel> model, String type) {
        // Every order tab listens for this event, so each one keeps only replies whose type
        // matches its own. this.type must be non-null here.
        // A failed reply names no type, so it lets every tab page again.
        if (result != OK) {
            loading = false;
        }
        if (this.type.equals(type)) {
            onRespData(result, model);
        }
    }

    /**
     * The message is a toast, as the reload's answer dismisses the loading view's HUD and any tip
     * in it.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onCancelOrder(int error, String msg) {
        if (sent) {
            // The flag is cleared before the result is read, so each reply is handled once,
            // whether it succeeds or fails.
            sent = false;
            if (error == 0) {
                hideLoading();
                // Putting the list into its pull-to-refresh state reloads it, so the cancelled
                // order shows its new state.
                mList.setRefreshing();
                toast(msg);
            } else {
                showErrorTips("加载失败");
            }
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void confirmReceive(int error, String data) {
        if (sent) {
            sent = false;
            if (error == 0) {
                hideLoading();
                mList.setRefreshing();
                // received stays set, so a comment event that follows the success screen can open
                // the comment page for this order.
                NavigationUtil.toReceiveSuccess(getActivity());
            } else {
                showErrorTips("加载失败");
            }
        } else {
            // A tab that did not send the request drops any order it kept, so a later comment
            // event opens nothing from it.
            received = null;
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void comment() {
        // Only the tab that confirmed the receipt still holds received, so only that tab opens the
        // comment page. Clearing it afterwards makes a second comment event do nothing.
        if (received != null) {
            NavigationUtil.toComment(getActivity(), "4", received.buyer_id, received.nickname, received.order_id);
            received = null;
        }
    }

    /**
     * Every tab reloads after a payment, as the paid order changes tabs. Only the paying tab shows
     * the message, a toast as in onCancelOrder.
     */
    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int result, String msg) {
        // paying is read and cleared first, so the message shows only for the first result after a
        // payment starts.
        boolean shown = paying;
        paying = false;
        if (result == 0) {
            if (shown) toast(msg);
            mList.setRefreshing();
        } else if (shown) {
            showErrorTips(msg);
        }
    }

    @Override
    protected ViewHolderAdapterCompatSimple<OrderModel> itemAdapter() {
        return new ItemAdapter();
    }

    /**
     * Binds one order per row: the seller header, the first goods item's picture, name, spec,
     * price and count, the totals, and two buttons whose labels and actions depend on the order
     * status.
     */
    class ItemAdapter extends ViewHolderAdapterCompatSimple<OrderModel> {

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.order_list_item, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            RoundedImageView head = viewHolder.get(R.id.head);
            TextView nick = viewHolder.get(R.id.tv_nick);
            TextView status = viewHolder.get(R.id.tv_order_statu);

            RoundedImageView icon = viewHolder.get(R.id.icon);
            TextView name = viewHolder.get(R.id.tv_name);
            TextView color_size_name = viewHolder.get(R.id.tv_color_size_name);
            TextView color_size = viewHolder.get(R.id.tv_color_size);
            TextView money_count = viewHolder.get(R.id.tv_money_count);

            TextView count = viewHolder.get(R.id.tv_count);

            TextView money_all = viewHolder.get(R.id.tv_money_all);
            TextView all_info = viewHolder.get(R.id.tv_all_info);

            Button cancel = viewHolder.get(R.id.btn_cancel);
            Button pay = viewHolder.get(R.id.btn_pay);
            final OrderModel entity = getItem(position);
            if (entity != null) {
                // Image paths from the order are appended to a fixed server base address, and the
                // default image shows while the picture loads.
                BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(head, "http://shop.example" + entity.portrait);
                nick.setText(entity.nickname);
                OrderModel.GoodsInfoEntity goodsInfoEntity = null;
                // Only the first goods item is shown. An empty or null list leaves goodsInfoEntity
                // null, and the else branch blanks the goods fields.
                if (entity.goods_list != null && entity.goods_list.size() > 0) {
                    goodsInfoEntity = entity.goods_list.get(0);
                }
                if (goodsInfoEntity != null) {
                    // The tags let the icon and name click listeners find the goods at click time,
                    // since these views are reused by other rows.
                    icon.setTag(goodsInfoEntity);
                    name.setTag(goodsInfoEntity);
                    BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(icon, "http://shop.example" + goodsInfoEntity.thumb_image);
                    name.setText(goodsInfoEntity.goods_name);
                    // For example, a spe_name_1 of "Color" gives the label "Color:", with
                    // spec_first shown beside it.
                    color_size_name.setText(goodsInfoEntity.spe_name_1 + ":");
                    color_size.setText(goodsInfoEntity.spec_first);
                    money_count.setText(goodsInfoEntity.goods_price);
                    count.setText(goodsInfoEntity.goods_number);
                } else {
                    // Clearing the tags makes clicks on a recycled row's icon or name do nothing
                    // when its order has no goods.
                    icon.setTag(null);
                    name.setTag(null);
                    icon.setImageResource(R.drawable.image_default);
                    name.setText("");
                    color_size_name.setText("");
                    color_size.setText("");
                    money_count.setText("");
                    count.setText("");
                }
                money_all.setText(entity.goods_amount);
                // goods_count must be a decimal integer string, since Integer.parseInt throws
                // NumberFormatException otherwise. A count of 3 is formatted into the
                // tv_goods_count string.
                all_info.setText(getString(R.string.tv_goods_count, Integer.parseInt(entity.goods_count)));
                // Rows are recycled, so both buttons are made visible again, without listeners,
                // before the status switch hides whichever one it doesn't need and sets the rest.
                cancel.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(null);
                pay.setOnClickListener(null);
                // Statuses 1 to 4 keep at least one button; 5, 6 and any other value hide both.
                switch (entity.status) {
                    case 1:
                        status.setText(R.string.order_status1);
                        cancel.setText("取消订单");
                        pay.setText("立即付款");
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // sent marks this tab as the one waiting, so only its
                                // onCancelOrder handles the reply.
                                sent = true;
                                showLoading();
                                CoreManager.getCore(ProfileCore.class).cancelOrder(getUserId(), entity.order_id);
                            }
                        });
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chooser shows the order total. Picking a method sets paying,
                                // so this tab shows the onPayResult message.
                                PaymentChoseController paymentChoseController = new PaymentChoseController(getActivity());
                                paymentChoseController.setOnChooseListener(new PaymentChoseController.OnChooseListener() {
                                    @Override
                                    public void onChoose(int type) {
                                        paying = true;
                                        // The first goods name is both the payment title and its
                                        // description, so a status-1 order needs a non-empty
                                        // goods_list, or get(0) throws.
                                        CoreManager.getCore(PayCore.class).aliPay(getActivity(), entity.goods_list.get(0).goods_name, entity.goods_list.get(0).goods_name, entity.goods_amount, entity.order_sn);
                                    }
                                });
                                paymentChoseController.show(entity.goods_amount);
                            }
                        });
                        break;
                    case 2:
                        status.setText(R.string.order_status2);
                        cancel.setVisibility(View.GONE);
                        pay.setText("联系买手");
                        break;
                    case 3:
                        status.setText(R.string.order_status3);
                        cancel.setText("联系买手");
                        pay.setText("确认收货");
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final CustomDialogManager mDialogManager = new CustomDialogManager(getActivity());
                                // The receipt request is sent only after the user confirms the
                                // dialog; cancelling just closes it.
                                mDialogManager.showOkCancelDialog("确定收货", new SpannableString("请您确认收到商品在操作此交易没有任何问题，系统会自动把钱付给买家！"), "确定", "取消", true, new CustomDialogManager.OkCancelDialogListener() {
                                    @Override
                                    public void onCancel() {
                                        mDialogManager.dismissDialog();
                                    }

                                    @Override
                                    public void onOk() {
                                        mDialogManager.dismissDialog();
                                        // sent and received are set before the request, so
                                        // confirmReceive and the later comment event act for this
                                        // tab and this order.
                                        sent = true;
                                        received = entity;
                                        showLoading();
                                        // The order's amount and buyer_id are sent along with its
                                        // order_id, and the reply comes to confirmReceive.
                                        CoreManager.getCore(ProfileCore.class).confirmReceive(getUserId(), entity.order_id, entity.goods_amount, entity.buyer_id);
                                    }
                                });
                            }
                        });
                        break;
                    case 4:
                        status.setText(R.string.order_status4);
                        cancel.setVisibility(View.GONE);
                        pay.setText("评价");
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Commenting needs a logged-in user; otherwise the login screen
                                // opens instead.
                                if (!isLogin())
                                    NavigationUtil.toLoginActivity(getActivity());
                                else {
                                    // Uses the same arguments that comment() sends after a
                                    // confirmed receipt, taken here from the row's own order.
                                    NavigationUtil.toComment(getActivity(), "4", entity.buyer_id, entity.nickname, entity.order_id);
                                }
                            }
                        });
                        break;
                    case 5:
                        status.setText(R.string.order_status5);
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                    case 6:
                        status.setText(R.string.order_status6);
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                    default:
                        status.setText("未知");
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                }
                nick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order id and its current status go to the detail page.
                        NavigationUtil.toOrderDetailFragment(getActivity(), entity.order_id, entity.status);
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the goods from the tag set during binding, not from the captured
                        // entity, so a row without goods ignores the click.
                        OrderModel.GoodsInfoEntity goodsInfoEntity = (OrderModel.GoodsInfoEntity) v.getTag();
                        if (goodsInfoEntity != null) {
                            NavigationUtil.toGoodsDetailFragment(getActivity(), goodsInfoEntity.goods_id);
                        }
                    }
                });
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As with the icon, the name's tag holds the first goods item or null.
                        OrderModel.GoodsInfoEntity goodsInfoEntity = (OrderModel.GoodsInfoEntity) v.getTag();
                        if (goodsInfoEntity != null) {
                            NavigationUtil.toGoodsDetailFragment(getActivity(), goodsInfoEntity.goods_id);
                        }
                    }
                });
            }
        }
    }

}
