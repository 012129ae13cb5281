/*
 * Shows a paged, sortable list of buyers for one product variant, whose ids come from the fragment
 * arguments, and lets the user add a buyer's offer to the cart or order it. initViews wires three
 * sort tabs, pull-to-refresh and last-row paging, then sends the first request to PurchaseCore.
 * Results come back through onReqBuyerList, which fills the product header once and either
 * replaces or appends adapter rows, depending on the page index the server returns. Row buttons
 * call OrderCore directly or open a bottom quantity dialog whose confirm leads to onConfirmOrder.
 * The fields page, hasMore, loading, isDesc and isJustChecked carry state between the listeners
 * and these callbacks.
 */
package com.lornelio.beauty.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.widget.RadioButtonExtend;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.pay.IPayClient;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.OrderCore;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.BuyerListModel;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可代购买手列表
 */
public class BuyerListFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private PullToRefreshListView mList;
    private ItemAdapter itemAdapter;
    private RadioButtonExtend radioButtonExtend1;
    private RadioButtonExtend radioButtonExtend2;
    private RadioButtonExtend radioButtonExtend3;
    private RadioGroup rg_top;
    private Button mAddCartBtn;
    private Button mBuyBtn;
    private TextView mCountTxt;
    private ImageView mMinusImg;
    private ImageView mPlusImg;
    private Button mOkBtn;
    private Button mCancelBtn;
    /**
     * Quantity for the order dialog; each show() starts it at 1, the minus button never takes it
     * below 1.
     */
    private int count = 1;

    private Dialog mDialog;
    View mContentView;
    private BuyerListModel model;
    /**
     * Sort direction for the checked tab; a tap on the checked tab flips it before sending, so
     * each tap on the same tab asks for the opposite order.
     */
    private boolean isDesc = true;
    /**
     * Set by onCheckedChanged when a tab becomes checked, so the onClick that follows skips its
     * direction flip and the new tab starts in descending order; onClick clears it again.
     */
    private boolean isJustChecked = false;

    /**
     * True until the first successful list result, which alone fills the product header and stores
     * model.
     */
    private boolean isFirtLoad = true;
    private RelativeLayout mBuyerListItem;

    /**
     * These defaults are replaced in onCreate by the argument values, which are null if a key is
     * absent.
     */
    String goods_id = "66";
    String color = "202#";
    String spec_id;
    /**
     * Rows asked per page; onReqBuyerList also multiplies it by the returned page index to decide
     * whether more pages remain.
     */
    int pageSize = 8;
    /**
     * 1-based page number for the next request; the last-row listener raises it and refresh resets
     * it.
     */
    int page = 1;
    /**
     * Becomes false once the loaded pages cover the server total; it stops the last-row listener
     * from asking for more pages.
     */
    private boolean hasMore = true;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, or this line throws; the fragment has to be
        // created with a Bundle.
        goods_id = getArguments().getString("goods_id");
        color = getArguments().getString("color");
        spec_id = getArguments().getString("spec_id");

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_buyer_list;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable(true, null);
        toolBar.setTitle("可代购买手列表");
        toolBar.setDrawableRight(R.mipmap.icon_cart);
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toMyCartFragment(mContext);
            }
        });

    }

    @Override
    protected void initViews(View view) {
        this.mList = (PullToRefreshListView) findViewById(R.id.list);
        this.itemAdapter = new ItemAdapter();
        this.mList.setAdapter(itemAdapter);
        radioButtonExtend1 = (RadioButtonExtend) findViewById(R.id.rbe1);
        radioButtonExtend2 = (RadioButtonExtend) findViewById(R.id.rbe2);
        radioButtonExtend3 = (RadioButtonExtend) findViewById(R.id.rbe3);
        radioButtonExtend1.setOnCheckedChangeListener(this);
        radioButtonExtend2.setOnCheckedChangeListener(this);
        radioButtonExtend3.setOnCheckedChangeListener(this);
        radioButtonExtend1.setOnClickListener(this);
        radioButtonExtend2.setOnClickListener(this);
        radioButtonExtend3.setOnClickListener(this);
        radioButtonExtend1.setChecked(true);
        rg_top = (RadioGroup) findViewById(R.id.rg_top);
        showLoading();
        // First page with all three sort directions descending, matching isDesc's starting value.
        CoreManager.getCore(PurchaseCore.class).reqBuyerList(goods_id, spec_id, pageSize + "", page + "", "desc", "desc", "desc");
        isJustChecked = false;

        mList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore && !loading) {
                    loading = true;
                    // The page is raised before the request; if the request fails, onReqBuyerList
                    // lowers it again so the next retry asks for the same page.
                    page++;
                    reqData();
                }
            }
        });
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh re-enables the footer and hasMore, which may have been switched off
                // after the last page, then asks for page 1 again; a page-1 result replaces the
                // rows instead of appending them.
                mList.enableFooterLoading();
                hasMore = true;
                page = 1;
                reqData();
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter and type-checked, so a click on a
                // row that is not a buyer entry opens no profile.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof BuyerListModel.ContentEntity.BuyerListEntity) {
                    BuyerListModel.ContentEntity.BuyerListEntity entity = (BuyerListModel.ContentEntity.BuyerListEntity) obj;
                    String uersId = entity.user_id;
                    MLog.debug(TAG, "BuyerListFragment itemClick toProfile");
                    // The buyer's user_id is passed as both of the last two arguments.
                    NavigationUtil.toBuyerProfileFragment(getActivity(), goods_id, uersId, entity.user_id);
                }
                MLog.debug(TAG, "BuyerListFragment itemClick");
            }
        });
    }

    private void reqData() {
        // The checked tab decides which of the three direction arguments carries isDesc; the other
        // two are always "desc". If the checked id matches none of the tabs, no request is sent.
        switch (rg_top.getCheckedRadioButtonId()) {
            case R.id.rbe1:
                CoreManager.getCore(PurchaseCore.class).reqBuyerList(goods_id, spec_id, pageSize + "", page + "", (isDesc ? "desc" : "asc"), "desc", "desc");
                break;
            case R.id.rbe2:
                CoreManager.getCore(PurchaseCore.class).reqBuyerList(goods_id, spec_id, pageSize + "", page + "", "desc", (isDesc ? "desc" : "asc"), "desc");
                break;
            case R.id.rbe3:
                CoreManager.getCore(PurchaseCore.class).reqBuyerList(goods_id, spec_id, pageSize + "", page + "", "desc", "desc", (isDesc ? "desc" : "asc"));
                break;
        }
    }

    /**
     * The dialog object is reused, but its content is inflated again on each call, so every
     * listener below is bound again and captures this call's row position.
     */
    private void show(final int position) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog_slide_bottom);
        }
        mContentView = View.inflate(mContext, R.layout.layout_choose_count, null);
        count = 1;
        mDialog.setContentView(mContentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mCancelBtn = (Button) mContentView.findViewById(R.id.btn_cancel);
        mOkBtn = (Button) mContentView.findViewById(R.id.btn_ok);
        //确认下单
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the count field, which the minus and plus handlers keep in step with the
                // text; loading stays on screen until onConfirmOrder answers.
                mDialog.dismiss();
                BuyerListModel.ContentEntity.BuyerListEntity buyer = itemAdapter.getItem(position);
                CoreManager.getCore(OrderCore.class).confirmOrder(getUserName(), buyer.user_id,
                        goods_id, "", spec_id, count + "");

                showLoading();

            }
        });

        mMinusImg = (ImageView) mContentView.findViewById(R.id.iv_minus);
        mPlusImg = (ImageView) mContentView.findViewById(R.id.iv_plus);
        mCountTxt = (TextView) mContentView.findViewById(R.id.tv_count);
        mMinusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is re-read from the text before each change; at 1 nothing changes, so
                // the quantity floor is 1.
                count = Integer.parseInt(mCountTxt.getText().toString());
                if (count > 1) {
                    count = count - 1;
                    mCountTxt.setText(String.valueOf(count));
                }
            }
        });

        mPlusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied; for example, shown "3" becomes 4 on each tap.
                count = Integer.parseInt(mCountTxt.getText().toString());
                count = count + 1;
                mCountTxt.setText(String.valueOf(count));
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Both cancel paths reset the shown text to "1"; show() also resets count to 1 and
                // inflates a fresh view.
                mCountTxt.setText("1");
            }
        });
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCountTxt.setText("1");
            }
        });


        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Together with bottom gravity, this sets the dialog window to the full screen width, so
        // it sits as a sheet at the bottom.
        wl.width = ResolutionUtils.getScreenWidth(mContext);
        mDialog.getWindow().setAttributes(wl);
        mDialog.show();
    }

    /**
     * Holds the buyer rows shown in the list; its backing list is only replaced or extended
     * through setData and addData.
     */
    class ItemAdapter extends ViewHolderAdapterCompat {
        List<BuyerListModel.ContentEntity.BuyerListEntity> list = new ArrayList<>();

        /**
         * A null or empty list leaves the current rows as they are; otherwise the rows are
         * replaced and the list redraws.
         */
        public void setData(List<BuyerListModel.ContentEntity.BuyerListEntity> list) {
            if (!FP.empty(list)) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends a later page to the existing rows; an empty page adds nothing and does not
         * redraw.
         */
        public void addData(List<BuyerListModel.ContentEntity.BuyerListEntity> list) {
            if (!FP.empty(list)) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public BuyerListModel.ContentEntity.BuyerListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.buyer_list_item, null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, final int position) {
            applyFont(viewHolder.getItemView());
            // The button fields are overwritten on every bind, so they always hold the most
            // recently bound row's buttons; each listener captures its own position.
            mAddCartBtn = viewHolder.get(R.id.btn_addCart);
            mAddCartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyerListModel.ContentEntity.BuyerListEntity entity = getItem(position);
                    // The market price comes from model, which initGoodsInfo stores after the
                    // first successful load; the quantity is fixed at "1".
                    CoreManager.getCore(OrderCore.class).addCart(getUserId(), entity.user_id,
                            goods_id, model.content.goods_info.market_price, entity.buyer_price, spec_id, "1");
                }
            });

            mBuyBtn = viewHolder.get(R.id.btn_buy);
            mBuyBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    show(position);
                }
            });

            BuyerListModel.ContentEntity.BuyerListEntity entity = getItem(position);
            CircleImageView portrait = viewHolder.get(R.id.iv_head_img);
            ImageView iv_earth = viewHolder.get(R.id.iv_earth);
            TextView nickname = viewHolder.get(R.id.tv_nick);
            TextView view = viewHolder.get(R.id.district);
            TextView sell_count = viewHolder.get(R.id.trade_volume);
            TextView icon_buyer_tag1 = viewHolder.get(R.id.icon_buyer_tag1);
            TextView icon_buyer_tag2 = viewHolder.get(R.id.icon_buyer_tag2);
            TextView icon_buyer_tag3 = viewHolder.get(R.id.icon_buyer_tag3);
            TextView buyer_price = viewHolder.get(R.id.tv_money);
            if (entity != null) {
                if (!FP.empty(entity.portrait)) {
                    // The portrait path is appended to a fixed host to form the image URL, and a
                    // default image shows while it loads.
                    BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(portrait, ("http://shop.example" + entity.portrait));
                }
                nickname.setText(entity.nickname);

                sell_count.setText(getString(R.string.trade_volume, entity.sell_count));
                // The tag views and the earth icon follow the same rule: a flag value of "2" shows
                // the view, and any other value hides it.
                if (entity.is_xiaoyang.equals("2")) {
                    icon_buyer_tag1.setVisibility(View.VISIBLE);
                } else {
                    icon_buyer_tag1.setVisibility(View.GONE);
                }

                if (entity.is_baoyou.equals("2")) {
                    icon_buyer_tag2.setVisibility(View.VISIBLE);
                } else {
                    icon_buyer_tag2.setVisibility(View.GONE);
                }
                if (entity.is_guansui.equals("2")) {
                    icon_buyer_tag3.setVisibility(View.VISIBLE);
                } else {
                    icon_buyer_tag3.setVisibility(View.GONE);
                }

                buyer_price.setText(entity.buyer_price);

                if (entity.is_hwsfrz.equals("2")) {
                    iv_earth.setVisibility(View.VISIBLE);
                } else {
                    iv_earth.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Only a newly checked tab gets the down arrow and resets the direction to descending; an
     * unchecked tab loses its arrow.
     */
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
        // Trace: tab 2 newly checked, so onCheckedChanged sets isDesc true and isJustChecked true.
        // The click then skips the flip and sends "desc". A second tap finds the flag false, flips
        // isDesc to false and sends "asc" with an up arrow.
        if (!isJustChecked) {
            isDesc = !isDesc;
        }
        isJustChecked = false;
        switch (v.getId()) {
            case R.id.rbe1:
                if (isDesc) {
                    radioButtonExtend1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_down, 0);
                } else {
                    radioButtonExtend1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_up, 0);
                }
                // The request uses the current value of page.
                CoreManager.getCore(PurchaseCore.class).reqBuyerList(goods_id, spec_id, pageSize + "", page + "", (isDesc ? "desc" : "asc"), "desc", "desc");
                break;
            case R.id.rbe2:
                if (isDesc) {
                    radioButtonExtend2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_down, 0);
                } else {
                    radioButtonExtend2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_up, 0);
                }
                CoreManager.getCore(PurchaseCore.class).reqBuyerList(goods_id, spec_id, pageSize + "", page + "", "desc", (isDesc ? "desc" : "asc"), "desc");
                break;
            case R.id.rbe3:
                if (isDesc) {
                    radioButtonExtend3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_down, 0);
                } else {
                    radioButtonExtend3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow1_up, 0);
                }
                CoreManager.getCore(PurchaseCore.class).reqBuyerList(goods_id, spec_id, pageSize + "", page + "", "desc", "desc", (isDesc ? "desc" : "asc"));
                break;
        }
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onReqBuyerList(int result, BuyerListModel buyerListModel) {
        MLog.debug(this, "onReqBuyerList result=%d", result);
        // Cleared on both success and failure, so the last-row listener can ask for a page again.
        loading = false;
        if (result == 0) {
            hideLoading();
            mList.onRefreshComplete();
            if (isFirtLoad) {
                initGoodsInfo(buyerListModel);
            }
            isFirtLoad = false;
            // The page index comes from the server's reply, not from the local page field; index 1
            // replaces the rows and any other index appends them.
            int pageIndex = buyerListModel.content.page_config.nowindex;
            if (pageIndex == 1) {
                itemAdapter.setData(buyerListModel.content.buyer_list);
            } else {
                itemAdapter.addData(buyerListModel.content.buyer_list);
            }
            // Example: pageSize 8, nowindex 3, total 20 gives 24 >= 20, so paging stops; with
            // nowindex 2 and total 20, 16 < 20, so more pages remain.
            if (buyerListModel.content.page_config.nowindex * pageSize >= buyerListModel.content.page_config.total) {
                hasMore = false;
                mList.disableFooterLoading();
                MLog.debug(this, "onReqBuyerList disableFooterLoading()");
            }
        } else {
            mList.onRefreshComplete();
            // This rolls back the increment from the last-row listener; page never goes below 1.
            if (page > 1) {
                page--;
            }
            showErrorTips(getString(R.string.state_error));
        }

    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onConfirmOrder(int result, ConfirmOrderInfo info, String msg) {
        // Success needs both a zero result and an empty message; otherwise the message is shown as
        // an error.
        if (result == 0 && FP.empty(msg)) {
            hideLoading();

            // The order info is filled in with this screen's goods and spec ids before it is
            // serialized for the confirm-order screen.
            info.goods_id = goods_id;
            info.spec_id = spec_id;
            NavigationUtil.toConfirmOrderFragment(getActivity(), toJson(info));
        } else {
            showErrorTips(msg);
        }
    }

    /**
     * Stores the model that the add-cart handler reads its market price from, then fills the
     * product image, name, price and spec line in the header.
     */
    private void initGoodsInfo(BuyerListModel buyerListModel) {
        if (buyerListModel != null) {
            model = buyerListModel;
            BuyerListModel.ContentEntity.GoodsInfoEntity entity = buyerListModel.content.goods_info;
            if (!FP.empty(entity.thumb_image)) {
                ImageView iv = (ImageView) findViewById(R.id.iv);
                BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(iv, ("http://shop.example" + entity.thumb_image));
            }
            TextView name = (TextView) findViewById(R.id.tv_name);
            TextView price = (TextView) findViewById(R.id.tv_price);
            TextView color = (TextView) findViewById(R.id.tv_color);
            name.setText(entity.goods_name);
            price.setText(getString(R.string.counter_price, entity.market_price));
            // Shows the first spec's name and value as "name: value".
            color.setText(String.format("%s: %s", entity.spe_name_1, entity.spec_first));
        }
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onAddCart(int result, String msg) {
        // The server message is shown either way, as a success tip or as an error tip.
        if (result == 0) {
            showSuccessTips(msg);
        } else {
            showErrorTips(msg);
        }
    }

    @CoreEvent(coreClientClass = IPayClient.class)
    public void onPayResult(int result, String msg) {
        // Any pay result, whether success or failure, closes the hosting activity.
        finishActivity();
    }
}
