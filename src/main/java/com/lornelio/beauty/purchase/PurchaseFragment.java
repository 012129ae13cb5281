/*
 * Shows a paged purchase list filtered by country, brand, efficiency and position ids. A row of
 * radio buttons opens the filter menus, and a blurred snapshot of the list sits behind the search
 * view. Tapping a filter button broadcasts a show event through CoreManager; the show handler
 * flips that button's arrow up, and the close handler restores the arrow, sets the label, and
 * stores the new id and reloads from page 1 only when the id changed. reqData sends the current
 * filters and page to PurchaseCore, and onGetPurchaseList repackages the reply for the base
 * class's onRespData. The blur comes from the list's drawing cache, captured once and reused.
 */
package com.lornelio.beauty.purchase;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.blur.JavaBlurUtil;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.StopWatch;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.MainActivity;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.hospital.IHospitalSearchClient;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;
import com.lornelio.beauty.service.purchase.model.PurchaseModel.ContentEntity.ListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PurchaseFragment extends BaseListFragment<ListEntity> {

    /**
     * Returns a new fragment on each call; no arguments bundle is set.
     */
    public static PurchaseFragment instance() {
        PurchaseFragment fragment = new PurchaseFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_purchase;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        // Opening search broadcasts onOpenPurchaseSearchView, then reveals blurImage and schedules
        // a blur to fill it; blurImage is assigned in initViews, so that must have run before a
        // tap.
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.notifyClients(IPurchaseClient.class, "onOpenPurchaseSearchView");
                PurchaseFragment.this.blurImage.setVisibility(View.VISIBLE);
                doBlurWork();
            }
        });
    }

    /**
     * Filter buttons; in SortItemClick, children at indexes 0, 2, 4 and 6 map to the area, brand,
     * efficiency and position menus.
     */
    RadioGroup rgtop;
    ImageView blurImage;

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.list);
        rgtop = (RadioGroup) mRoot.findViewById(R.id.rg_top);
        ((RadioButton) rgtop.getChildAt(0)).setChecked(true);
        // Each RadioButton child gets a SortItemClick carrying its own child index; other child
        // types get no listener.
        for (int i = 0; i < rgtop.getChildCount(); i++) {
            View child = rgtop.getChildAt(i);
            if (child instanceof RadioButton) {
                child.setOnClickListener(new SortItemClick(i));
            }
        }
        // After each layout pass, the list's top minus the toolbar's top goes to MainActivity as
        // the sort margin; for example, a toolbar at y=50 and a list at y=170 give 120. The blur
        // is also redone on every pass.
        UIHelper.addOnGlobalLayoutListener(mList, new UIHelper.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout(View v) {
                Rect rect = UIHelper.locateView(mList);
                Rect rect2 = UIHelper.locateView(mToobar);
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.setSortMargin(rect.top - rect2.top);
                }
                MLog.debug(BaseFragment.TAG, "onGlobalLayout rect=" + rect);
                MLog.debug(BaseFragment.TAG, "onGlobalLayout rect2=" + rect2);
                doBlurWork();
            }
        });
        // The reported position is one past the adapter index, so row 1 opens the goods of adapter
        // item 0.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NavigationUtil.toGoodsDetailFragment(getActivity(), itemAdapter
                        .getItem(position - 1).goods_id);
            }
        });
        // Hidden until search opens; INVISIBLE keeps the view's space in the layout.
        blurImage = (ImageView) findViewById(R.id.blur_image);
        blurImage.setVisibility(View.INVISIBLE);
        // The first request goes out with empty filter strings and the base class's page and
        // pageSize.
        reqData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After FRAGMENT_DELAYED ms the list is put into its pull-to-refresh state.
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mList.setRefreshing();
            }
        }, FRAGMENT_DELAYED);
    }

    /**
     * Copies only the list, current page index and total into a BasePageModel so the base class's
     * onRespData can apply them; loading is cleared whatever the state.
     */
    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onGetPurchaseList(int state, PurchaseModel model) {
        loading = false;
        BasePageModel<ListEntity> purchaseModel = new BasePageModel<>();
        purchaseModel.content.list = model.content.list;
        purchaseModel.content.page_config.nowindex = model.content.page_config.nowindex;
        purchaseModel.content.page_config.total = model.content.page_config.total;
        onRespData(state, purchaseModel);
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowAreaSortList(int index) {
        toggleSortMenu(true, index, "");
    }

    /**
     * Closing with the same country id only resets the button; a different id replaces the stored
     * one and reloads from page 1. The brand, efficiency and position close handlers below follow
     * the same pattern.
     */
    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCloseAreaSortList(int index, String country_id, String text) {
        toggleSortMenu(false, index, text);
        if (!this.country_id.equals(country_id)) {
            this.country_id = country_id;
            page = 1;
            reqData();
        }
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowBrandSortList(int index) {
        toggleSortMenu(true, index, "");
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCloseBrandSortList(int index, String brand_id, String text) {
        toggleSortMenu(false, index, text);
        if (!this.brand_id.equals(brand_id)) {
            this.brand_id = brand_id;
            page = 1;
            reqData();
        }
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowEfficientSortList(int index) {
        toggleSortMenu(true, index, "");
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCloseEfficientSortList(int index, String ef_id, String text) {
        toggleSortMenu(false, index, text);
        if (!this.ef_id.equals(ef_id)) {
            this.ef_id = ef_id;
            page = 1;
            reqData();
        }
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowPositionSortList(int index) {
        toggleSortMenu(true, index, "");
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onClosePositionSortList(int index, String position_id, String text) {
        toggleSortMenu(false, index, text);
        if (!this.position_id.equals(position_id)) {
            this.position_id = position_id;
            page = 1;
            reqData();
        }
    }

    /**
     * index must name a RadioButton child of rgtop. An empty text keeps the current label, which
     * is why every show handler passes "". A show puts the up arrow on the right; otherwise the
     * down arrow returns.
     */
    private void toggleSortMenu(boolean show, int index, String text) {
        MLog.debug(this, "toggleSortMenu index=%d,text=%s", index, text);
        RadioButton btnAll = (RadioButton) rgtop.getChildAt(index);
        if (!FP.empty(text)) {
            btnAll.setText(text);
        }
        if (show) {
            ((RadioButton) rgtop.getChildAt(index))
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_red, 0);
        } else {
            ((RadioButton) rgtop.getChildAt(index))
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_sel,
                            0);
        }
    }

    /**
     * Holds the child index fixed at construction and turns a click into the matching show event,
     * passing the index back so the handler knows which button to change.
     */
    private class SortItemClick implements View.OnClickListener {

        int index = 0;

        SortItemClick(int i) {
            index = i;
        }

        @Override
        public void onClick(View paramView) {
            // Indexes other than 0, 2, 4 and 6 send nothing.
            switch (index) {
                case 0:
                    CoreManager.notifyClients(IPurchaseClient.class, "onShowAreaSortList", index);
                    break;
                case 2:
                    CoreManager.notifyClients(IPurchaseClient.class, "onShowBrandSortList", index);
                    break;
                case 4:
                    CoreManager.notifyClients(IPurchaseClient.class, "onShowEfficientSortList",
                            index);
                    break;
                case 6:
                    CoreManager.notifyClients(IPurchaseClient.class, "onShowPositionSortList", index);
                    break;
            }

        }
    }

    /**
     * Filters start as empty strings so the close handlers' equals calls have a non-null receiver;
     * keyword is sent with them but never changed in this class.
     */
    String country_id = "";
    String keyword = "";
    String brand_id = "";
    String ef_id = "";
    String position_id = "";

    /**
     * Posting to the fragment's handler defers blur() until the current message, such as the
     * layout pass or click, has finished.
     */
    public void doBlurWork() {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                blur();
            }
        });
    }

    /**
     * Snapshot taken by the first blur and blurred again on later calls, instead of capturing the
     * list anew.
     */
    Bitmap mBlurBitmap;

    private void blur() {
        // With a cached bitmap, the stored snapshot is blurred into blurImage again with the same
        // arguments.
        if (mBlurBitmap != null) {
            MLog.debug(TAG, "blur mBlurBitmap not null");
            JavaBlurUtil.doBlur(mBlurBitmap, blurImage, 5, 8.0F);
        } else {
            // The first call builds the list's drawing cache, blurs it and times the work with
            // StopWatch for the debug log.
            mList.buildDrawingCache();
            Bitmap bitmap = mList.getDrawingCache();
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            JavaBlurUtil.doBlur(bitmap, blurImage, 5, 8.0F);
            stopWatch.stop();
            mBlurBitmap = bitmap;
            MLog.debug(TAG, "doblur take time=%s", stopWatch.getTime() + "ms");
        }
    }

    @CoreEvent(coreClientClass = IHospitalSearchClient.class)
    public void onCloseSearchView() {
        // Clears blurImage's background drawable when the search view closes; its visibility is
        // left as it is.
        blurImage.setBackgroundDrawable(null);
    }

    @Override
    protected void reqData() {
        CoreManager.getCore(PurchaseCore.class).getPurchaseList(country_id, keyword, brand_id,
                ef_id, position_id, pageSize, page);
    }

    @Override
    protected ViewHolderAdapterCompatSimple<ListEntity> itemAdapter() {
        return new MyAdapter();
    }

    /**
     * Inflates purchase_list_item for each onCreateView call; onBindView fills the row from the
     * item at that position.
     */
    class MyAdapter extends ViewHolderAdapterCompatSimple<ListEntity> {

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            View convertView = View.inflate(mContext, R.layout.purchase_list_item, null);
            return convertView;
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder vh, int position) {
            applyFont(vh.getItemView());
            ImageView iv = (ImageView) vh.get(R.id.iv_thumb_image);
            TextView tv_name = (TextView) vh.get(R.id.tv_name);
            RatingBar ratingbar = (RatingBar) vh.get(R.id.ratingbar);
            TextView tv_info = (TextView) vh.get(R.id.tv_info);
            TextView tv_money = (TextView) vh.get(R.id.tv_money);
            ListEntity data = getItem(position);
            // The thumbnail address is a fixed prefix joined to thumb_image.
            BitmapUtils.instance(mContext).display(iv,
                    "http://img.example" + data.thumb_image);
            tv_name.setText(data.goods_name);
            tv_info.setText("品牌 " + data.brand_name);
            // star must parse as a float, or Float.parseFloat throws NumberFormatException; for
            // example, "4.5" gives four and a half stars.
            ratingbar.setRating(Float.parseFloat(data.star));
            tv_money.setText(data.market_price);
        }
    }

}
