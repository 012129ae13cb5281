/*
 * Base fragment for a paged, pull-to-refresh list. onCreateView sets the adapter and two
 * listeners: reaching the last row asks for the next page, and pulling down starts again at page
 * 1. Subclasses send the request in reqData and pass the reply to onRespData, which sets or
 * appends rows, decides whether more pages exist and rolls the page back on error. The page,
 * position and type are saved into the fragment arguments in onDestroyView and read back in
 * onViewCreated.
 */
package com.lornelio.beauty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allen.framework.log.MLog;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.service.BasePageModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class BaseListFragment<T> extends BaseFragment {

    protected static final String PAGE = "page";
    protected static final String POSITION = "position";
    protected static final String DATA = "data";
    protected static final String TYPE = "type";

    protected PullToRefreshListView mList;
    /**
     * One-based number of the page last requested; pageSize is the row count expected per page.
     */
    protected int page = 1;
    protected int pageSize = 10;
    protected int postion;
    protected ViewHolderAdapterCompatSimple<T> itemAdapter;
    protected String type;
    protected boolean hasMore = true;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    protected boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class calls initViews during this call, so the subclass must have set mList
        // there before it is used below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        itemAdapter = itemAdapter();
        mList.setAdapter(itemAdapter);
        mList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Both guards keep a page from being requested twice or after the last page;
                // loading is cleared in onRespData.
                if (hasMore && !loading) {
                    loading = true;
                    page++;
                    reqData();
                }
            }
        });
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh clears the end-of-list state, so rows are requested again from page 1.
                mList.enableFooterLoading();// 下拉刷新后使能上拉刷新
                hasMore = true;
                page = 1;
                reqData();
            }
        });
        return view;
    }

    protected abstract void reqData();
    protected abstract ViewHolderAdapterCompatSimple<T> itemAdapter();

    /**
     * Works for success and failure: loading and the refresh spinner are always cleared first, so
     * a failed page can be asked for again.
     */
    protected void onRespData(int result,BasePageModel<T> model){
        loading = false;
        hideLoading();
        mList.onRefreshComplete();
        if (result == OK) {
            // The server's nowindex decides the mode: page 1 replaces the rows, any later page
            // appends to them.
            if (model.content.page_config.nowindex == 1) {
                itemAdapter.setData(model.content.list);
            } else {
                itemAdapter.addData(model.content.list);
            }
            // The end is reached when the pages loaded cover the total, for example nowindex 3
            // with pageSize 10 and total 25 gives 30 >= 25, so no more pages are asked for.
            if (model.content.page_config.nowindex * pageSize >= model.content.page_config.total) {
                hasMore = false;
                // 关闭上拉刷新
                mList.disableFooterLoading();
                MLog.debug(this, "onRespData disableFooterLoading()");
            }
        } else {
            // Undoes the increment from the last-row listener, so the same page is asked for next
            // time; page 1 stays 1.
            if (page > 1) {
                page--;
            }
            mList.onRefreshComplete();
            showErrorTips(getString(R.string.state_error));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Restores the state saved by onDestroyView so a recreated view continues from there.
            // The first view has no PAGE and starts at page 1.
            page = bundle.getInt(PAGE, 1);
            postion = bundle.getInt(POSITION);
            type = bundle.getString(TYPE);
        }
    }

    /**
     * Writes into the arguments Bundle, so the values outlive this view and onViewCreated reads
     * them back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt(POSITION, postion);
            bundle.putInt(PAGE, page);
            if (!TextUtils.isEmpty(type)) {
                bundle.putString(TYPE, type);
            }
        }
    }

}
