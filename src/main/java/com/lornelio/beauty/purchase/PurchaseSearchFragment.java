/*
 * Runs a goods search over a paged list. Each edit of the input is stored as keyword and, if at
 * least two seconds have passed since the previous edit, asks PurchaseCore for page 1; scrolling
 * to the last row asks for the next page. onGetPurchaseSearchList replaces the rows for page 1 or
 * appends them for later pages. When nothing is found it shows a tip with the input highlighted,
 * and it stops paging once the pages cover the total. hasMore, loading and page are shared by the
 * scroll listener, the text watcher and the result handler, and the cancel text clears the rows
 * and broadcasts onClosePurchaseSearchView.
 */
package com.lornelio.beauty.purchase;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.ImeUtil;
import com.allen.framework.widget.ClearableEditText;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;
import com.lornelio.beauty.service.purchase.model.PurchaseModel.ContentEntity.ListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PurchaseSearchFragment extends BaseListFragment<ListEntity> implements View.OnClickListener {

    public static PurchaseSearchFragment newInstance() {
        PurchaseSearchFragment fragment = new PurchaseSearchFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        // Reuses the hospital search layout, which supplies et_input, tv_cancel, tv_tip and
        // lv_searchResult.
        return R.layout.fragment_hospital_search;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    protected void initViews(View view) {
        // Only the list is bound here; the other views are found in onViewCreated after super has
        // run.
        mList = (PullToRefreshListView) mRoot.findViewById(R.id.lv_searchResult);
    }

    private TextView mCancelTextView;

    private ClearableEditText mInputEditText;

    private TextView mTip;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputEditText = (ClearableEditText) mRoot.findViewById(R.id.et_input);
        mInputEditText.setHint("搜索商品");
        mCancelTextView = (TextView) mRoot.findViewById(R.id.tv_cancel);
        mTip = (TextView) mRoot.findViewById(R.id.tv_tip);
        mCancelTextView.setOnClickListener(this);

        mList.setAdapter(itemAdapter);
        // A next page is requested only while hasMore holds and no request is pending. loading
        // stays true until onGetPurchaseSearchList clears it, so repeated last-item events send
        // one request.
        mList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (hasMore && !loading) {
                    loading = true;
                    page++;
                    reqData();
                }
            }
        });
        // One colour span, reused for every empty-result tip.
        span = new ForegroundColorSpan(getResources().getColor(R.color.theme_red));
        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field sends nothing and leaves keyword and the shown rows as they
                // were.
                if (FP.empty(mInputEditText.getText())) {
                    return;
                }
                // Text equal to the last keyword is skipped; keyword starts null, so the first
                // non-empty text always passes.
                if (mInputEditText.getText().toString().equals(keyword)) {
                    return;
                }
                keyword = editable.toString();
                // For example, an edit at 10000 ms sends a request and one at 11500 is refused;
                // keyword is updated even when refused, so the next accepted edit sends the newest
                // text.
                long now = SystemClock.uptimeMillis();
                // Requests closer than 2 seconds apart are rejected
                if (interval == 0 || (now - interval >= 2000)) {
                    interval = now;
                    // A new search restarts paging at page 1 and re-enables the footer that an
                    // earlier, finished search may have turned off.
                    hasMore = true;
                    page = 1;
                    mList.enableFooterLoading();
                    if (!isShowLoading()) {
                        showLoading();
                    }
                    reqData();
                } else {
                    // Moving interval on a refusal keeps fast typing refused until a two-second
                    // pause: after 11500, an edit at 13000 is refused and one at 15100 sends.
                    interval = now;
                    SVProgressHUD.showInfoWithStatus(mContext, "输入过于频繁",
                            SVProgressHUD.SVProgressHUDMaskType.None);
                }
            }
        });
        mInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus hides the soft keyboard.
                    ImeUtil.hideIME(mContext);
                }
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one past adapter indexes, so row 1 is adapter item 0.
                String id_ = itemAdapter.getItem(position - 1).goods_id;
                NavigationUtil.toGoodsDetailFragment(getActivity(), id_);
            }
        });
    }

    /**
     * uptimeMillis of the last edit that passed the empty and same-text checks; 0 means none yet.
     */
    long interval;

    String keyword;

    private ForegroundColorSpan span;

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onGetPurchaseSearchList(int state, PurchaseModel model) {
        MLog.debug(this, "onGetPurchaseSearchList result=%d", state);
        loading = false;
        if (state == 0) {
            hideLoading();
            mList.onRefreshComplete();
            int pageIndex = model.content.page_config.nowindex;
            MLog.debug(this, "onGetPurchaseSearchList pageIndex=%d", pageIndex);
            // Page 1 replaces the rows so a new keyword's results do not mix with the old ones;
            // later pages append.
            if (pageIndex == 1) {
                itemAdapter.setData(model.content.list);
            } else {
                itemAdapter.addData(model.content.list);
            }
            MLog.debug(this, "onGetPurchaseSearchList getCount=%d", itemAdapter.getCount());
            // An empty result shows search_tip with the current input formatted into it.
            if (itemAdapter.getCount() == 0) {
                String input = mInputEditText.getText().toString();
                String tip = getResources().getString(R.string.search_tip, input);
                MLog.debug("dev", tip);
                SpannableString spannableString = new SpannableString(tip);
                // The span covers offsets 7 up to 7 plus the input length, so input "abc" colours
                // offsets 7 to 9; the input must sit at offset 7 in the formatted tip.
                spannableString.setSpan(span, 7, input.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTip.setText(spannableString);
                mTip.setVisibility(View.VISIBLE);
            } else {
                mTip.setVisibility(View.GONE);
            }
            // For example, with pageSize 10, nowindex 3 and total 25, 30 is at least 25, so
            // hasMore turns false and the footer stops; nowindex 2 gives 20, and paging continues.
            if (model.content.page_config.nowindex * pageSize >= model.content.page_config.total) {
                hasMore = false;
                mList.disableFooterLoading();
                MLog.debug(this, "onGetPurchaseSearchList disableFooterLoading()");
            }
        } else {
            // On failure, hasMore is left unchanged and a failed later page is stepped back.
            mList.onRefreshComplete();
            // Because loading was cleared above, the next last-item event requests the same page
            // again.
            if (page > 1) {
                page--;
            }
            showErrorTips(getString(R.string.state_error));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Rows are cleared but keyword and page are kept, so typing the same text again is
                // skipped by the same-text check.
                itemAdapter.clear();
                CoreManager.notifyClients(IPurchaseClient.class, "onClosePurchaseSearchView");
                break;
            default:
                break;
        }
    }

    @Override
    protected void reqData() {
        // Sends keyword, pageSize and page together; the reply comes back through
        // onGetPurchaseSearchList.
        CoreManager.getCore(PurchaseCore.class).getPurchaseSearchList(keyword, pageSize, page);
    }

    @Override
    protected ViewHolderAdapterCompatSimple<ListEntity> itemAdapter() {
        return new ItemAdapter();
    }

    /**
     * Inflates purchase_list_item rows and binds them as PurchaseFragment's list does; star must
     * parse as a float, or binding throws NumberFormatException.
     */
    class ItemAdapter extends ViewHolderAdapterCompatSimple<ListEntity> {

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
            ratingbar.setRating(Float.parseFloat(data.star));
            tv_money.setText(data.market_price);
        }
    }

}
