/*
 * Shows one tab of the order-management pager: a paged list of orders filtered by a type string.
 * instance() puts the type and the tab position both in the arguments and straight into fields.
 * onViewCreated either rebuilds the rows from JSON that onDestroyView saved into the arguments, or
 * requests a page from IProfileBuyerCore. Replies arrive through onGetMyOrderList and are filtered
 * by their order tag, so each tab keeps only its own type. ItemAdapter binds each row and sets the
 * action button by order status. Closing an order goes through a confirm dialog, closeOrder and
 * then onCloseOrder, which refreshes the list.
 */
package com.lornelio.beauty.profile.buyer;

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
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.profile.model.OrderModel;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.List;

/**
 *订单管理界面
 */

public class OrderMListFragment extends BaseListFragment<OrderModel> {

    /**
     * Built once for Gson. Type erasure means List.class alone would not tell Gson that the
     * elements are OrderModel, which the restore in onViewCreated needs.
     */
    private static final Type token = new TypeToken<List<OrderModel>>() {
    }.getType();

    /**
     * The Bundle starts with no "data" key, so the first onViewCreated always sends a request.
     * OrderManagerFragment calls this as instance("not_pay", 1) for its second tab.
     */
    public static OrderMListFragment instance(String order_type, int postion) {
        OrderMListFragment fragment = new OrderMListFragment();
        Bundle args = new Bundle();
        args.putString("type", order_type);
        args.putInt("position", postion);
        fragment.setArguments(args);
        fragment.type = order_type;
        fragment.postion = postion;
        return fragment;
    }

    /**
     * Left empty; the hosting OrderManagerFragment sets up the toolbar.
     */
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


        // With no arguments, or no saved "data", a request is sent. Otherwise the rows come from
        // the JSON that onDestroyView stored earlier.
        Bundle bundle = getArguments();
        if (bundle == null) {
            reqData();
            // Only the tab at position 0 shows the loading state; the other tabs load without it.
            if (postion == 0)
                showLoading();
        } else {
            String data = bundle.getString("data");
            if (TextUtils.isEmpty(data)) {
                reqData();
                if (postion == 0)
                    showLoading();
            } else {
                // Rows are rebuilt from saved JSON with no network call; addData appends, and this
                // relies on the adapter being empty for a fresh view.
                List<OrderModel> list = JsonParser.getGson().fromJson(data, token);
                itemAdapter.addData(list);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // FragmentPagerAdapter destroys the views of off-screen pages but keeps the fragment and
        // its arguments, so the list saved here is what onViewCreated restores next time.
        // Instances made by instance() always have arguments.
        getArguments().putString("data", JsonParser.toJson(itemAdapter.getList()));
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
        //item点击
        mList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 belongs to a list header, so the adapter index is position - 1;
                // tapping position 3 opens item 2. Taps on the header itself are ignored.
                if (position >= 1) {
                    position = position - 1;
                    NavigationUtil.toOrderMDetailFragment(getActivity(), itemAdapter.getItem(position).order_id, itemAdapter.getItem(position).status);
                }
            }
        });
    }

    @Override
    protected void reqData() {

        MLog.debug(this,"orderType+  "+type);
        //get my order list
        CoreManager.getCore(IProfileBuyerCore.class).getMyOrderList(page, pageSize,getUserId(), type);
    }


    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onGetMyOrderList(int result, BasePageModel<OrderModel> pageModel, String orderTag) {
        // A failed reply names no type, so it lets every tab page again.
        if (result != OK) {
            loading = false;
        }
        if (type.equals(orderTag))
            onRespData(result, pageModel);
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onCloseOrder(int result,String msg) {
        if (result == 0) {
            showSuccessTips(msg);
            mList.setRefreshing();
        } else {
            showErrorTips(msg);
        }
    }


    @Override
    protected ViewHolderAdapterCompatSimple<OrderModel> itemAdapter() {
        return new ItemAdapter();
    }


    /**
     * Rows are recycled, so every bind resets each view it may have changed, including tags,
     * visibility, text and click listeners.
     */
    class ItemAdapter extends ViewHolderAdapterCompatSimple<OrderModel> {

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.order_list_item, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder holder, int i) {
            // The font is applied on every bind, not only when the row view is inflated.
            applyFont(holder.getItemView());
            RoundedImageView head = (RoundedImageView) holder.get(R.id.head);
            TextView nick = (TextView) holder.get(R.id.tv_nick);
            TextView statu = (TextView) holder.get(R.id.tv_order_statu);
            //商品概要信息
            RoundedImageView icon = (RoundedImageView) holder.get(R.id.icon);
            TextView name = (TextView) holder.get(R.id.tv_name);
            TextView color_size_name = (TextView) holder.get(R.id.tv_color_size_name);
            TextView color_size = (TextView) holder.get(R.id.tv_color_size);
            TextView money_count = (TextView) holder.get(R.id.tv_money_count);
            TextView count = (TextView) holder.get(R.id.tv_count);

            //总计
            TextView money_all = (TextView) holder.get(R.id.tv_money_all);
            TextView all_info = (TextView) holder.get(R.id.tv_all_info);

            //按钮
            Button cancel = (Button) holder.get(R.id.btn_cancel);
            Button pay = (Button) holder.get(R.id.btn_pay);


            final OrderModel entity = getItem(i);
            if (null != entity) {

                BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(head, "http://img.example" + entity.portrait);
                nick.setText(entity.nickname);

                // Only the first goods entry is shown; with no goods, the goods views are cleared
                // on this bind.
                final OrderModel.GoodsInfoEntity goodsInfo = (null != entity.goods_list && entity.goods_list.size() > 0) ? entity.goods_list.get(0) : null;
                if (null != goodsInfo) {
                    // The goods entry is stored as the tag of the icon and name views; the else
                    // branch clears both tags so a recycled row does not carry an old entry.
                    icon.setTag(goodsInfo);
                    name.setTag(goodsInfo);
                    // icon 商品图片
                    BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(icon, "http://img.example" + goodsInfo.thumb_image);
                    name.setText(goodsInfo.goods_name);
                    color_size_name.setText(goodsInfo.spe_name_1 + ":");
                    color_size.setText(goodsInfo.spec_first);
                    money_count.setText(goodsInfo.goods_price);
                    count.setText(goodsInfo.goods_number);
                } else {
                    icon.setTag(null);
                    name.setTag(null);
                    icon.setImageResource(R.drawable.image_default);
                    name.setText("");
                    color_size_name.setText("");
                    color_size.setText("");
                    money_count.setText("");
                    count.setText("");
                }
                //总计金额
                money_all.setText(entity.goods_amount);

                // goods_count is parsed to an int for the format placeholder; text that is not an
                // integer throws NumberFormatException, which this bind does not catch.
                all_info.setText(getString(R.string.tv_goods_count, Integer.parseInt(entity.goods_count)));
                //设置界面数据
                cancel.setVisibility(View.VISIBLE);
                pay.setVisibility(View.VISIBLE);

                switch (entity.status) {
                    // Status 1 turns the single button into "关闭交易", which asks for confirmation
                    // before closing.
                    case 1:
                        statu.setText("买家待付款");
                        cancel.setVisibility(View.GONE);
                        pay.setText("关闭交易");
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A new dialog manager is made for each tap; the final copy lets
                                // the anonymous listener dismiss that same dialog.
                                CustomDialogManager customDialogManager = new CustomDialogManager(getActivity());
                                final CustomDialogManager mDialogManager = customDialogManager;
                                customDialogManager.showOkCancelDialog("关闭交易",
                                        new SpannableString("确认关闭交易？"),
                                        "确定", "取消", true, new CustomDialogManager.OkCancelDialogListener() {


                                            @Override
                                            public void onOk() {
                                                mDialogManager.dismissDialog();
                                                showLoading();
                                                // Nothing is returned here; the outcome arrives in
                                                // onCloseOrder, which refreshes the list on success.
                                                CoreManager.getCore(IProfileBuyerCore.class).closeOrder(getUserId(),entity.order_id);
                                            }

                                            @Override
                                            public void onCancel() {
                                                mDialogManager.dismissDialog();
                                            }
                                        });
                            }
                        });
                        break;

                    case 2:
                        statu.setText(R.string.order_status2);
                        cancel.setVisibility(View.GONE);
                        pay.setText("立即发货");
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the deliver-goods screen for this row's order; unlike the
                                // detail screen, the list stays open.
                                NavigationUtil.toDeliverGoodsFragment(getActivity(), entity.order_id);
                            }
                        });
                        break;

                    case 3:
                        statu.setText("已发货");
                        cancel.setVisibility(View.GONE);
                        pay.setText("联系买家");

                        // The empty listener replaces any listener left from a recycled row, so
                        // tapping "联系买家" does nothing.
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;

                    case 4:
                        statu.setText(R.string.order_status4);
                        cancel.setVisibility(View.GONE);
                        pay.setText("联系买家");
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        break;

                    case 5:
                        // Statuses 5 and 6 and the default branch hide both buttons, leaving only
                        // the status text.
                        statu.setText(R.string.order_status5);
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;

                    case 6:
                        statu.setText(R.string.order_status6);
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;

                    default:
                        statu.setText("未知");
                        cancel.setVisibility(View.GONE);
                        pay.setVisibility(View.GONE);
                        break;
                }


            }
        }


    }


}
