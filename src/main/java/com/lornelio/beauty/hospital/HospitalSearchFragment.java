/*
 * Searches hospitals by keyword as the user types and shows the results in a paged pull-to-refresh
 * list. Text changes pass a 2000 ms throttle; an accepted change stores keyword, resets page and
 * hasMore, and asks HospitalCore.reqHospitalSearchList for page 1. Reaching the last row requests
 * the next page for the same keyword. onReqHospitalSearchList replaces or appends rows by the
 * reported page index, shows a highlighted tip when nothing is found, and stops paging once the
 * total is reached. Cancel clears the rows and tells IHospitalSearchClient listeners to close the
 * search view.
 */
package com.lornelio.beauty.hospital;

import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import com.allen.framework.xutils.BitmapUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.IHospitalSearchClient;
import com.lornelio.beauty.service.hospital.model.HospitalSearchModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HospitalSearchFragment extends BaseFragment implements View.OnClickListener {

    private ClearableEditText mInputEditText;
    private TextView mCancelTextView;
    private PullToRefreshListView mSearchResultList;
    private ItemAdapter itemAdapter;
    /**
     * Shown only when a successful response leaves the list with no rows.
     */
    private TextView mTip;
    /**
     * The last keyword actually sent; null until the first search.
     */
    String keyword;
    int pageSize = 8;
    int page = 1;
    /**
     * Cleared when a response shows the total is reached; each new keyword sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;
    /**
     * A red foreground span built once in initViews and set on each no-results tip.
     */
    private ForegroundColorSpan span;


    public static HospitalSearchFragment newInstance() {
        return new HospitalSearchFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_hospital_search;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    protected void initViews(View view) {
        mInputEditText = (ClearableEditText) mRoot.findViewById(R.id.et_input);
        mCancelTextView = (TextView) mRoot.findViewById(R.id.tv_cancel);
        mSearchResultList = (PullToRefreshListView) mRoot.findViewById(R.id.lv_searchResult);
        mTip = (TextView) mRoot.findViewById(R.id.tv_tip);

        mCancelTextView.setOnClickListener(this);
        itemAdapter = new ItemAdapter();
        mSearchResultList.setAdapter(itemAdapter);
        mSearchResultList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // hasMore and a page still on its way gate paging here. page advances before the
                // request is sent.
                if (hasMore && !loading) {
                    loading = true;
                    page++;
                    // Sends the stored keyword, not the current input text, so a throttled or
                    // unsent edit does not mix into the rows already shown.
                    CoreManager.getCore(HospitalCore.class).reqHospitalSearchList(keyword, "" + pageSize, "" + page);
                }
            }
        });

        // 设置搜索文字变红
        span = new ForegroundColorSpan(getResources().getColor(R.color.theme_red));

        mInputEditText.addTextChangedListener(new TextWatcher() {

            /**
             * Searches the text that a throttled edit left, once 2000 ms pass with no newer edit.
             */
            final Runnable retry = new Runnable() {
                @Override
                public void run() {
                    // Skips the retry once the fragment has no activity, so a late callback after
                    // leaving the screen does nothing.
                    if (getActivity() != null) {
                        // Re-runs the checks on the current text. With no edit since, the gap is
                        // at least 2000: an edit at 5000 posts a retry for 7000, and 7000 - 5000 =
                        // 2000 is not below 2000, so it searches.
                        afterTextChanged(mInputEditText.getText());
                    }
                }
            };

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only for non-empty text that differs from the last searched keyword. keyword
                // is updated only when the search is sent, so paging keeps to the rows shown.
                if (!FP.empty(mInputEditText.getText()) && !mInputEditText.getText().toString().equals(keyword)) {
                    long current = SystemClock.uptimeMillis();
                    // A change within 2000 ms of the previous one shows a toast and is retried once
                    // typing pauses. interval is refreshed either way, so steady typing keeps
                    // restarting the window. An interval of 0 means there has been no edit yet.
                    if (interval != 0 && current - interval < 2000) {
                        interval = current;
                        SVProgressHUD.showInfoWithStatus(mContext, "输入过于频繁", SVProgressHUD.SVProgressHUDMaskType.None);
                        // Removing first keeps at most one pending retry, so only the last edit of
                        // a burst is searched.
                        getHandler().removeCallbacks(retry);
                        getHandler().postDelayed(retry, 2000);
                    } else {
                        keyword = s.toString();
                        interval = current;
                        hasMore = true;
                        page = 1;
                        // Turns the footer back on, since an earlier keyword's last page may have
                        // disabled it.
                        mSearchResultList.enableFooterLoading();
                        // Avoids showing a second loading view when one is already up.
                        if (!isShowLoading()) {
                            showLoading();
                        }
                        CoreManager.getCore(HospitalCore.class).reqHospitalSearchList(keyword, "" + pageSize, "" + page);
                    }
                }
            }
        });
        mInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Hides the keyboard when the input loses focus.
                    ImeUtil.hideIME(mContext);
                }
            }
        });
        mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list view's position to index itemAdapter, so position 1
                // opens the first row.
                String hs_id = itemAdapter.getItem(position - 1).hs_id;
                NavigationUtil.toHospitalDetail(getActivity(),hs_id);
            }
        });
    }

    /**
     * uptimeMillis of the last edit that reached the throttle check; 0 until the first such edit.
     */
    long interval;

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onReqHospitalSearchList(int result, HospitalSearchModel hospitalSearchModel) {
        MLog.debug(this, "onReqHospitalSearchList result=%d", result);
        // Cleared on both outcomes so the next last-row event can page again.
        loading = false;

        if (result == 0) {
            hideLoading();
            mSearchResultList.onRefreshComplete();

            int pageIndex = hospitalSearchModel.content.page_config.nowindex;
            MLog.debug(this, "onReqHospitalSearchList pageIndex=%d", pageIndex);
            // Branches on the server's page index: 1 replaces the rows and any other value
            // appends.
            if (pageIndex == 1) {
                itemAdapter.setData(hospitalSearchModel.content.list);
            } else {
                itemAdapter.addData(hospitalSearchModel.content.list);
            }
            MLog.debug(this, "onReqHospitalSearchList getCount=%d", itemAdapter.getCount());
            // Counts every row shown, so the tip appears only when the list is empty after this
            // response.
            if (itemAdapter.getCount() == 0) {
                // Uses the current input text rather than keyword, so the tip quotes what the box
                // shows now.
                String source = mInputEditText.getText().toString();
                String resultStr = getResources().getString(R.string.search_tip, source);
                MLog.debug("lgw", resultStr);
                SpannableString str = new SpannableString(resultStr);
                // Colours source.length() characters from index 7, which assumes search_tip places
                // its argument there; for input "abc" that covers characters 7 to 10.
                str.setSpan(span, 7, source.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTip.setText(str);
                mTip.setVisibility(View.VISIBLE);
            } else {
                mTip.setVisibility(View.GONE);
            }
            // With pageSize 8, page 2 and total 16, 16 >= 16 stops paging; with total 17 a third
            // page is still requested.
            if (hospitalSearchModel.content.page_config.nowindex * pageSize >= hospitalSearchModel.content.page_config.total) {
                hasMore = false;
                mSearchResultList.disableFooterLoading();
                MLog.debug(this, "onReqHospitalSearchList disableFooterLoading()");
            }
        } else {
            // On failure, hasMore stays true and a failed later page is stepped back.
            mSearchResultList.onRefreshComplete();
            // Steps back so the next last-row event asks for the failed page again; page 1 is
            // never lowered.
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
                // Clears only the rows; keyword, page and hasMore keep their values.
                itemAdapter.clear();
                // The client method is named by string, so it must match the method declared on
                // IHospitalSearchClient.
                CoreManager.notifyClients(IHospitalSearchClient.class, "onCloseSearchView");
                break;
        }
    }

    /**
     * Keeps its own row list: setData replaces it, addData appends a page and clear empties it,
     * and each redraws except when addData gets nothing.
     */
    private class ItemAdapter extends ViewHolderAdapterCompat {

        List<HospitalSearchModel.ContentEntity.ListEntity> list = new ArrayList<>();

        public void setData(List<HospitalSearchModel.ContentEntity.ListEntity> list) {
            this.list.clear();
            if (!FP.empty(list)) {
                this.list.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void addData(List<HospitalSearchModel.ContentEntity.ListEntity> list) {
            if (!FP.empty(list)) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HospitalSearchModel.ContentEntity.ListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int i) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.hospital_list_item, null);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int i) {
            applyFont(viewHolder.getItemView());
            HospitalSearchModel.ContentEntity.ListEntity entity = getItem(i);
            ImageView hs_logo = viewHolder.get(R.id.iv);
            ImageView icon_hot = viewHolder.get(R.id.icon_hot);
            TextView hs_name = viewHolder.get(R.id.tv_name);
            RatingBar star = viewHolder.get(R.id.ratingbar);
            TextView city_name = viewHolder.get(R.id.tv_info);

            if (entity != null) {
                // Only a value of "2" shows the icon. Each empty field clears what the recycled row
                // showed.
                if (!FP.empty(entity.is_hot)) {
                    if ("2".equals(entity.is_hot)) {
                        icon_hot.setVisibility(View.VISIBLE);
                    } else {
                        icon_hot.setVisibility(View.GONE);
                    }
                } else {
                    icon_hot.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(entity.hs_logo)) {
                    // The logo path is appended to a fixed image host; an empty logo clears the
                    // image.
                    BitmapUtils.instance(mContext).display(hs_logo, "http://img.example" + entity.hs_logo);
                } else {
                    hs_logo.setImageDrawable(null);
                }
                if (!FP.empty(entity.hs_name)) {
                    hs_name.setText(entity.hs_name);
                    // hs_status "2" adds a trailing icon to the name; other values remove it so a
                    // recycled row loses it.
                    if ("2".equals(entity.hs_status)) {
                        hs_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_jia, 0);
                    } else {
                        hs_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    hs_name.setText("");
                    hs_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (!FP.empty(entity.star)) {
                    // star must be numeric text, since Float.parseFloat throws on anything else.
                    star.setRating(Float.parseFloat(entity.star));
                } else {
                    star.setRating(0);
                }
                if (!FP.empty(entity.city_name)) {
                    city_name.setText(entity.city_name);
                } else {
                    city_name.setText("");
                }
            }
        }
    }
}
