/*
 * Shows the signed-in buyer's purchase list in a pull-to-refresh list, eight rows per page, with
 * an optional brand filter. Every request goes through IProfileBuyerCore.getMyPurchaseList, and
 * every answer arrives in onGetMyPurchaseList, which replaces or extends the adapter rows
 * according to the page index the server reports. The tab at index 2 of the top radio group opens
 * a brand picker inside R.id.layout_sort by broadcasting onShowBrandSortList1. The picker's choice
 * comes back through onCloseBrandSortList1, which reloads only when the brand changed. user_id,
 * brand_id, page and the loading flag are shared by the refresh, scroll, tab and event paths.
 */
package com.lornelio.beauty.profile.buyer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.blur.JavaBlurUtil;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.tools.StopWatch;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.profile.buyer.sort.BrandSortFragment;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PurchasingManagerFragment extends BaseFragment {
    /**
     * Id of the signed-in user, read from AccountCore in initViews and sent with every list
     * request.
     */
    String user_id = "";
    /**
     * Brand filter for list requests; empty means no brand filter, which is what the default tab
     * sets.
     */
    String brand_id = "";
    /**
     * Name of the last brand picked, used in the toast shown when a first page comes back empty.
     */
    String brandName = "";

    UserInfo userInfo;
    PullToRefreshListView mListView;
    RadioGroup rgtop;
    MyAdapter mAdapter;
    /**
     * Rows per page; onGetMyPurchaseList also multiplies it by the reported page index to tell
     * when the last page has arrived.
     */
    int pageSize = 8;
    /**
     * Last page requested, counted from 1. Scrolling to the end raises it; a refresh or a tab
     * click sets it back to 1; a failed later page steps it back.
     */
    int page = 1;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;
    ImageView blurImage;

    /**
     * Snapshot taken on the first blur call and reused by every later call.
     */
    Bitmap mBlurBitmap;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {

        return R.layout.fragment_buyer_purchas_manager;

    }

    @Override
    protected void initViews(View view) {
        // userInfo is dereferenced at once, so a signed-in user is a precondition for this screen.
        this.userInfo = CoreManager.getCore(AccountCore.class).getUserInfo();
        user_id = userInfo.user_id;
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NavigationUtil.toClaimGoodsFragment(getActivity(), null);

            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        rgtop = (RadioGroup) mRoot.findViewById(R.id.rg_top);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        ((RadioButton) rgtop.getChildAt(0)).setChecked(true);
        // Each RadioButton child gets a handler carrying its child index, and SortItemClick uses
        // that index to choose the action; children that are not RadioButtons are skipped but
        // still count toward the index.
        for (int i = 0; i < rgtop.getChildCount(); i++) {
            View child = rgtop.getChildAt(i);
            if (child instanceof RadioButton) {
                child.setOnClickListener(new SortItemClick(i));
            }
        }
        
        // sortMargin can only be measured after layout, once screen positions are known. It is the
        // distance from the toolbar top to the list top, and the brand picker is created with it.
        UIHelper.addOnGlobalLayoutListener(mListView, new UIHelper.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(View view) {
                Rect rect = UIHelper.locateView(mListView);
                Rect rect2=UIHelper.locateView(mToobar);
                sortMargin = rect.top - rect2.top;
                MLog.debug(TAG, "onGlobalLayout rect=" + rect);
                MLog.debug(TAG, "onGlobalLayout rect2=" + rect2);
            }
        });

        blurImage = (ImageView) findViewById(R.id.blur_image);
        blurImage.setVisibility(View.INVISIBLE);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Footer loading may have been switched off when the last page arrived, so a fresh
                // pull turns it back on before asking for page 1 again.
                mListView.enableFooterLoading();
                page = 1;
                CoreManager.getCore(IProfileBuyerCore.class).getMyPurchaseList(user_id, brand_id, pageSize, page);
            }

        });

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The loading flag blocks repeat requests while one is pending;
                // onGetMyPurchaseList clears it on success and on failure alike.
                if (mListView.isAutoLoadMore() && !loading) {
                    loading = true;
                    page++;
                    CoreManager.getCore(IProfileBuyerCore.class).getMyPurchaseList(user_id, brand_id, pageSize, page);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header takes position 0
                PurchaseModel.ContentEntity.ListEntity mContentEntity = mAdapter.getItem(position - 1);
                NavigationUtil.toClaimGoodsFragment(getActivity(), JsonParser.toJson(mContentEntity));
            }
        });
        // The first request asks for page 1 with the empty brand filter.
        showLoading();
        CoreManager.getCore(IProfileBuyerCore.class).getMyPurchaseList(user_id, brand_id, pageSize, page);

    }

    /**
     * On success the server's page index decides the update: index 1 replaces the rows and higher
     * indexes append. With pageSize 8 and total 20, page 1 covers 8 rows and page 2 covers 16,
     * both short of 20; page 3 gives 24 >= 20, so the footer loader is turned off.
     */
    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onGetMyPurchaseList(int state, PurchaseModel model) {
        loading = false;
        if (state == 0)
        {
            mListView.onRefreshComplete();
            hideLoading();
            int p = model.content.page_config.nowindex;
            int total = model.content.page_config.total;
            if (p == 1) {
                mAdapter.setList(model.content.list);
            }
            else {
                mAdapter.addList(model.content.list);
            }
            if (pageSize * p >= total) {
                mListView.disableFooterLoading();
            }
        }
        else {
            mListView.onRefreshComplete();
            // Stepping page back makes the next scroll to the end ask again for the page that
            // failed. A failed page 3 leaves page at 2, so the retry requests page 3.
            if (page > 1) {
                page--;
            }
            showErrorTips(getString(R.string.state_error));
        }
    }


    /**
     * Click handler for one top tab, bound to that tab's child index.
     */
    private class SortItemClick implements View.OnClickListener {
        int index = 0;

        SortItemClick(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // Index 0 clears the brand filter and reloads. Index 2 broadcasts onShowBrandSortList1
            // through CoreManager, and the handler below opens the picker. Any other index only
            // resets the page.
            page = 1;
            switch (index) {
                case 0:// default
                    brand_id = "";
                    CoreManager.getCore(IProfileBuyerCore.class).getMyPurchaseList(user_id, brand_id, pageSize, page);
                    break;
                case 2:
                    CoreManager.notifyClients(IProfileBuyerClient.class, "onShowBrandSortList1", index);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Only tabs at index 1 and above change. A non-empty text replaces the tab label; up shows the
     * up arrow while a picker is open, and down restores the down arrow after it closes.
     */
    private void toggleSortMenu(boolean up, int i, String text) {
        MLog.debug(this, "toggleSortMenu index=%d,text=%s", i, text);
        RadioButton radioButton = ((RadioButton) rgtop.getChildAt(i));
        if (i >= 1) {
            if (!FP.empty(text)) {
                radioButton.setText(text);
            }

            if (up)
            {
                ((RadioButton) rgtop.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_red,
                        0);
            }
            else ((RadioButton) rgtop.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_arrow_down_sel, 0);
        }

    }

    /**
     * Marks the tab as open, then shows the brand picker, building it only if no fragment with the
     * tag exists yet. The picker receives sortMargin and the name of the close handler below.
     */
    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onShowBrandSortList1(int index) {
        MLog.debug("MainActivity", "onShowBrandSortList index=%d", index);
        toggleSortMenu(true, index, "");
        final String TAG_PURCHASE_SORT_BRAND = "tag_purchase_sort_brand";
        showFragment(TAG_PURCHASE_SORT_BRAND, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return BrandSortFragment.instance(sortMargin, "onCloseBrandSortList1");
            }
        });

    }

    /**
     * Pixels from the toolbar top to the list top, set in the global-layout callback.
     */
    private int sortMargin;

    /**
     * Hides the picker and writes the picked item onto the tab. Picking the current brand again
     * sends no request. A new brand reloads with page as the tab click left it, which is 1.
     */
    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onCloseBrandSortList1(int index, String brand_id, String item) {
        brandName = item;
        hideFragment(TAG_PURCHASE_SORT_BRAND);
        toggleSortMenu(false, index, item);
        if (!this.brand_id.equals(brand_id)) {
            this.brand_id = brand_id;
            CoreManager.getCore(IProfileBuyerCore.class).getMyPurchaseList(user_id, brand_id, pageSize, page);
        }
    }

    @CoreEvent(coreClientClass = IProfileBuyerClient.class)
    public void onAddGoods(int state, String msg) {
        // After goods are added, the list is requested again without a brand filter and the
        // refresh header is shown.
        if (state == 0) {
            // 添加成功，重新刷新列表
            CoreManager.getCore(IProfileBuyerCore.class).getMyPurchaseList(user_id, "", pageSize, page);
            mListView.setRefreshing();
        }
    }

    /**
     * Tag under which the brand picker is looked up, added and hidden.
     */
    static final String TAG_PURCHASE_SORT_BRAND = "tag_purchase_sort_brand";
    static final String TAG_PURCHASE_SORT_POSITION = "tag_purchase_sort_position";
    static final String TAG_PURCHASE_SORT_AREA = "tag_purchase_sort_area";
    static final String TAG_PURCHASE_SORT_EFFICIENT = "tag_purchase_sort_efficient";

    /**
     * Reuses the fragment registered under tag, or builds one through the callback. It is then
     * attached if detached, added into R.id.layout_sort if never added, or shown if hidden. The
     * transaction is not put on the back stack, so commitAllowingStateLoss returns a negative id
     * and pending transactions run at once, which lets the next lookup by tag find the fragment.
     */
    private void showFragment(String tag, FragmentCallBack fragmentCallBack) {

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragmentCallBack.onCreate();

        }
        fragmentCallBack.onResume(fragment);
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(R.id.layout_sort, fragment, tag);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        int result = transaction.commitAllowingStateLoss();
        if (result < 0) {
            manager.executePendingTransactions();
        }
    }

    /**
     * Does nothing when no fragment is registered under the tag. The fragment is hidden, not
     * removed, so showFragment can show it again with its state kept.
     */
    private void hideFragment(String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.hide(fragment)
                    .commitAllowingStateLoss();
        }

    }

    /**
     * onCreate runs only when no fragment with the tag exists. onResume runs on every show, with
     * either the new or the reused fragment, and does nothing by default.
     */
    abstract class FragmentCallBack {
        public void onResume(Fragment fragment) {
        }

        public abstract Fragment onCreate();

    }

    /**
     * Defers the blur to the fragment handler's queue instead of running it in the caller.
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
     * The first call blurs a snapshot of the list's drawing cache and keeps that snapshot. Later
     * calls blur the same snapshot, so list changes made after the first call do not appear in the
     * blurred image.
     */
    private void blur() {
        if (mBlurBitmap != null) {
            MLog.debug(TAG, "blur mBlurBitmap not null");
            JavaBlurUtil.doBlur(mBlurBitmap, blurImage, 5, 8F);
        } else {
            mListView.buildDrawingCache();
            Bitmap bitmap = mListView.getDrawingCache();
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            JavaBlurUtil.doBlur(bitmap, blurImage, 5, 8F);
            stopWatch.stop();
            mBlurBitmap = bitmap;
            MLog.debug(TAG, "doblur take time=%s", stopWatch.getTime() + "ms");
        }
    }


    /**
     * Holds the rows in its own list and copies from the lists it is given. setList replaces the
     * rows only when the new list is non-empty; an empty first page leaves the previous rows
     * showing and shows the brand toast. addList ignores empty input.
     */
    class MyAdapter extends ViewHolderAdapterCompat {

        List<PurchaseModel.ContentEntity.ListEntity> list = new ArrayList<>();

        public void setList(List<PurchaseModel.ContentEntity.ListEntity> list) {
            if (!FP.empty(list)) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
            else {
                toast(brandName + "暂无，敬请期待！");

            }
        }

        public void addList(List<PurchaseModel.ContentEntity.ListEntity> list) {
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
        public PurchaseModel.ContentEntity.ListEntity getItem(int position) {
            return list.get(position);
        }


        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            View itemView = View.inflate(mContext, R.layout.purchase_list_item, null);
            return itemView;
        }

        @Override
        public void onBindView(ViewHolder holder, int position) {
            applyFont(holder.getItemView());
            ImageView iv = (ImageView) holder.get(R.id.iv_thumb_image);
            TextView tv_name = (TextView) holder.get(R.id.tv_name);
            RatingBar ratingBar = (RatingBar) holder.get(R.id.ratingbar);
            TextView tv_info = (TextView) holder.get(R.id.tv_info);
            TextView tv_money = (TextView) holder.get(R.id.tv_money);

            PurchaseModel.ContentEntity.ListEntity item = getItem(position);
            // thumb_image is treated as a path appended to a fixed image host.
            BitmapUtils.instance(mContext).display(iv, "http://img.example" + item.thumb_image);
            tv_name.setText(item.goods_name);
            tv_info.setText("品牌 " + item.brand_name);

            // star must hold a number as text; Float.parseFloat throws on anything else.
            ratingBar.setRating(Float.parseFloat(item.star));
            tv_money.setText(item.market_price);
        }
    }

}
