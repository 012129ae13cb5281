/*
 * Shows the cart grouped by seller, lets the user pick goods, change quantities, see the running
 * total and check out. The selection lives in cartGoods, keyed by cart_id. The select-all box, row
 * clicks, item checkboxes, quantity buttons, countFei and the confirm button all read or change
 * it. Pages load through ProfileCore.getMyCart, and the replies go to onMyCart and then to the
 * base class's onRespData. Checkout sends the selected cart ids to OrderCore, and onSubmitOrder
 * clears the selection and refreshes the list.
 */
package com.lornelio.beauty.profile;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.CartModel;
import com.lornelio.beauty.service.purchase.IOrderClient;
import com.lornelio.beauty.service.purchase.OrderCore;
import com.lornelio.beauty.service.purchase.model.OrderPay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的购物车
 */
public class MyCartFragment extends BaseListFragment<CartModel> {

    /**
     * Shows the total of the selected goods with two decimals; only countFei writes it.
     */
    private TextView amount;
    private CheckedTextView ckvAll;
    /**
     * Selected goods keyed by cart_id, so selecting an item twice keeps one entry. The values are
     * the same Goods objects the rows edit, so quantity changes reach countFei.
     */
    private Map<String, CartModel.Goods> cartGoods = new HashMap<String, CartModel.Goods>();

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setTitle("我的购物车");
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_cart;
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
        amount = (TextView) findViewById(R.id.amount);
        ckvAll = (CheckedTextView) findViewById(R.id.ckv);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the order is not sent and only an error tip appears.
                if (FP.empty(cartGoods)) {
                    showErrorTips("请选择购买的商品");
                    return;
                }
                // Joins the selected ids with "_": ids "12" and "15" give "12_15_", and then
                // "12_15". HashMap order decides the id order in the string.
                String cart_str = "";
                for (CartModel.Goods g :
                        cartGoods.values()) {
                    cart_str += g.cart_id + "_";
                }
                // strip the trailing separator
                cart_str = cart_str.substring(0, cart_str.lastIndexOf("_"));
                // The reply comes back through onSubmitOrder.
                CoreManager.getCore(OrderCore.class).submitCartOrder(getUserId(), cart_str, "", "", "");
            }
        });
        ckvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // before it is read.
                ckvAll.toggle();
                if (ckvAll.isChecked()) {
                    // Selects every goods entry of every seller group currently in the adapter,
                    // which means only the pages loaded so far.
                    for (CartModel c : itemAdapter.getList()) {
                        for (CartModel.Goods g : c.goods_list) {
                            cartGoods.put(g.cart_id, g);
                        }
                    }
                } else {
                    cartGoods.clear();
                }
                // Rebinding rebuilds each group's GoodsAdapter, whose rows take their checked
                // state from cartGoods.
                itemAdapter.notifyDataSetChanged();
                countFei();
            }
        });
        showLoading();
        reqData();
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onMyCart(int result, BasePageModel<CartModel> model) {
        onRespData(result, model);
    }

    /**
     * A checkout's answer. The ordered goods leave the cart and the selection, and the message is a
     * toast, as the reload's answer dismisses any tip.
     */
    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onSubmitOrder(int result, OrderPay orderPay, String msg) {
        if (result == 0) {
            cartGoods.clear();
            countFei();
            mList.setRefreshing();
            toast(msg);
        } else {
            showErrorTips(msg);
        }
    }

    /**
     * Sums price × quantity over the selected goods. For example, "12.50" × "2" plus "3.00" × "1"
     * shows "28.00". An entry whose price or quantity fails to parse is logged and left out. An
     * empty selection shows "0.00".
     */
    private void countFei() {
        if (FP.empty(cartGoods)) {
            amount.setText("0.00");
            return;
        }
        float money = 0;
        for (CartModel.Goods g :
                cartGoods.values()) {
            try {
                float price = Float.parseFloat(g.buyer_price);
                int count = Integer.parseInt(g.goods_number);
                money += count * price;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        amount.setText(String.format("%.2f", money));
    }

    @Override
    protected ViewHolderAdapterCompatSimple<CartModel> itemAdapter() {
        return new ItemAdapter();
    }

    @Override
    protected void reqData() {
        // page and pageSize come from the base list fragment, which advances them.
        CoreManager.getCore(ProfileCore.class).getMyCart(page, pageSize, getUserId());
    }

    /**
     * One row per seller group (CartModel), holding a nested ListView of that group's goods.
     */
    class ItemAdapter extends ViewHolderAdapterCompatSimple<CartModel> {
        SparseBooleanArray checks = new SparseBooleanArray();

        /**
         * Adds a non-empty list to the items already held; a null or empty list leaves the adapter
         * unchanged.
         */
        public void setList(List<CartModel> list) {
            if (!FP.empty(list)) {
                super.getList().addAll(list);
                init();
                notifyDataSetChanged();
            }
        }

        public void addList(List<CartModel> list) {
            if (!FP.empty(list)) {
                super.getList().addAll(list);
                init();
                notifyDataSetChanged();
            }
        }

        /**
         * Gives checks an entry for every position up to the list size and leaves existing true
         * entries as they are.
         */
        void init() {
            for (int i = 0; i < super.getList().size(); i++) {
                if (!checks.get(i))
                    checks.put(i, false);
            }
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.cart_goods_list_item, null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            viewHolder.get(R.id.item_header);
            viewHolder.get(R.id.line);
            viewHolder.get(R.id.space);
            // Each CartModel is a seller group: nickname, portrait, a flag that shows iv_earth,
            // and its goods_list.
            final CartModel itemModel = getItem(position);
            TextView tv_nick = (TextView) viewHolder.get(R.id.tv_nick);
            View iv_earth = viewHolder.get(R.id.iv_earth);
            CircleImageView iv_head_img = (CircleImageView) viewHolder.get(R.id.iv_head_img);
            tv_nick.setText(itemModel.nickname);
            // portrait is a path appended to a fixed image host; thumb_image below is handled the
            // same way.
            BitmapUtils.instance(getActivity()).display(iv_head_img, "http://shop-images.example" + itemModel.portrait);
            // Only the string "1" shows the icon; any other value, including null, hides it.
            if ("1".equals(itemModel.is_hwsfrz)) {
                iv_earth.setVisibility(View.VISIBLE);
            } else {
                iv_earth.setVisibility(View.GONE);
            }
            final ListView listView = (ListView) viewHolder.get(R.id.ll_products);
            // A fresh GoodsAdapter is built on every bind, so the goods rows always come from the
            // current model and cartGoods.
            final GoodsAdapter adapter = new GoodsAdapter();
            adapter.addData(itemModel.goods_list);
            listView.setAdapter(adapter);
            // Called after setAdapter, so it works on the rows of the adapter just set.
            UIHelper.setListViewHeightBasedOnChildren(listView);
            // Tapping a goods row has the same effect as tapping its checkbox. Both keep cartGoods
            // and the total in step.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reaches the row's checkbox through the view holder stored in the row view's
                    // tag.
                    CheckedTextView ckv = (CheckedTextView) ((ViewHolderAdapterCompat.ViewHolder)view.getTag()).get(R.id.ckv);
                    ckv.toggle();
                    CartModel.Goods g = adapter.getItem(position);
                    if (ckv.isChecked()) {
                        cartGoods.put(g.cart_id, g);
                    }else{
                        cartGoods.remove(g.cart_id);
                    }
                    countFei();
                }
            });
        }

        /**
         * Binds one goods entry: image, name, spec, price, quantity with minus/plus buttons, and a
         * select checkbox.
         */
        class GoodsAdapter extends ViewHolderAdapterCompatSimple<CartModel.Goods> {

            @Override
            public View onCreateView(ViewGroup viewGroup, int position) {
                return View.inflate(getActivity(), R.layout.cart_goods_list_item_product, null);
            }

            @Override
            public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, final int position) {
                applyFont(viewHolder.getItemView());
                final CartModel.Goods goods = getItem(position);
                TextView view = (TextView) viewHolder.get(R.id.tv_name);
                final TextView tv_color = (TextView) viewHolder.get(R.id.tv_color);
                final TextView amount = (TextView) viewHolder.get(R.id.amount);
                final TextView tv_count = (TextView) viewHolder.get(R.id.tv_count);
                View iv_minus = viewHolder.get(R.id.iv_minus);
                View iv_plus = viewHolder.get(R.id.iv_plus);
                ImageView iv = (ImageView) viewHolder.get(R.id.iv);
                BitmapUtils.instance(getActivity()).display(iv, "http://shop-images.example" + goods.thumb_image);
                view.setText(goods.goods_name);
                tv_count.setText(goods.goods_number);
                // Shows the spec name, then its value, for example "Color: Red".
                tv_color.setText(String.format("%s: %s", goods.spe_name_1, goods.spec_first));
                amount.setText(goods.buyer_price);
                final CheckedTextView ckv = (CheckedTextView) viewHolder.get(R.id.ckv);
                // The checked state comes from cartGoods and not from the view, so rebuilt rows
                // show the right selection.
                ckv.setChecked(cartGoods.get(goods.cart_id)!=null);
                iv_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lowers the quantity but never below 1; at 1 the value stays 1. It edits
                        // the model in place, so a selected item's total updates at once.
                        Integer count = Integer.parseInt(goods.goods_number);
                        if (count > 1) {
                            count = count - 1;
                        }
                        goods.goods_number = "" + count;
                        tv_count.setText(goods.goods_number);
                        countFei();
                    }
                });
                iv_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer count = Integer.parseInt(goods.goods_number);
                        // Raises the quantity by one in the shared Goods object and then
                        // recomputes the total.
                        count = count + 1;
                        goods.goods_number = "" + count;
                        tv_count.setText(goods.goods_number);
                        countFei();
                    }
                });
                ckv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipped by hand for the same reason as the select-all box; the item is
                        // looked up by the bound position.
                        ckv.toggle();
                        CartModel.Goods g = getItem(position);
                        if (ckv.isChecked()) {
                            cartGoods.put(g.cart_id, g);
                        }else{
                            cartGoods.remove(g.cart_id);
                        }
                        countFei();
                    }
                });
            }

        }
    }
}
