/*
 * Shows one hospital's projects in a category as a paged pull-to-refresh list, with a toolbar
 * drop-down for picking a sub-category. hs_id, cate_id and cate_name come from the fragment
 * arguments in onCreate; cate_child_id, page and loading then steer every request to
 * HospitalCore.getHospitalProjectList. Answers arrive in onRequestHospitalProjectList, which
 * replaces the list and the drop-down on page 1 and appends on later pages. Pulling down, picking
 * a different sub-category or reaching the last row each sends a request, and the footer is turned
 * off once the loaded pages cover the total.
 */
package com.lornelio.beauty.hospital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.HospitalProjectModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HospitalProjectListFragment extends BaseFragment {
    private PullToRefreshListView mProjectList;
    private HospitalProjectListAdapter itemAdapter;

    public static HospitalProjectListFragment newInstance() {
        return new HospitalProjectListFragment();
    }

    /**
     * The sub-category drop-down list inside mDropDownListContainer.
     */
    ListView lv;

    private RelativeLayout mDropDownListContainer;
    private View mTransparentBackground;
    private DropDownListAdapter mDropDownListAdapter;
    private ToolBar mToolBar;
    String cate_name;

    /**
     * Tracks whether the drop-down is shown; each open or close path flips it next to its show or
     * hide call, so both must stay in step.
     */
    boolean isListOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before creation; a missing key returns null, replacing
        // the empty-string initial value with null.
        hs_id = getArguments().getString("hs_id");
        cate_id = getArguments().getString("cate_id");
        cate_name = getArguments().getString("cate_name");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_project_list;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        mToolBar = toolBar;
        toolBar.setHomeBackEnable(true, null);
        // The arrow drawable reflects whether the drop-down is open and is swapped by
        // showDropDownList and hideDropDownList.
        toolBar.setTitle(cate_name);
        toolBar.setDrawableCenter(R.mipmap.icon_arrow_down_white);
        toolBar.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListOpen) {
                    showDropDownList();
                } else {
                    hideDropDownList();
                }
                isListOpen = !isListOpen;
            }
        });
    }

    /**
     * Field initializers run before onCreate, so hs_id and cate_id are overwritten there;
     * cate_child_id stays empty until a drop-down row is picked.
     */
    String hs_id = "";
    String cate_id = "";
    String cate_child_id = "";
    /**
     * Page size and the 1-based page index are sent as strings with each request; pageSize also
     * takes part in the end-of-list test.
     */
    int pageSize = 8;
    int page = 1;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;

    @Override
    protected void initViews(View view) {
        // The loading view stays until a successful response calls hideLoading.
        showLoading();
        mProjectList = (PullToRefreshListView) mRoot.findViewById(R.id.ptrList);
        itemAdapter = new HospitalProjectListAdapter(this);
        mProjectList.setAdapter(itemAdapter);
        mProjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from parent's adapter at the clicked position; only
                // HospitalProjectModel rows open a detail page by p_id, and any other row type
                // does nothing.
                Object object = parent.getAdapter().getItem(position);
                if(object instanceof HospitalProjectModel.ContentEntity.ListEntity) {
                    HospitalProjectModel.ContentEntity.ListEntity entity = (HospitalProjectModel.ContentEntity.ListEntity) object;
                    String p_id = entity.p_id;
                    NavigationUtil.toHosptialProjectDetail(getActivity(),p_id);
                }
            }
        });
        //筛选
        mDropDownListContainer = (RelativeLayout) mRoot.findViewById(R.id.dropdownListContainer);
        lv = (ListView) mDropDownListContainer.findViewById(R.id.dropdownList);
        mTransparentBackground = mDropDownListContainer.findViewById(R.id.view_background);
        mTransparentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDropDownList();
                // The background sits inside the container, which is visible only while open, so
                // flipping here sets isListOpen back to false.
                isListOpen = !isListOpen;
            }
        });
        mDropDownListAdapter = new DropDownListAdapter();
        lv.setAdapter(mDropDownListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideDropDownList();
                isListOpen = !isListOpen;
                // page is reset even when the same sub-category is picked again; only a different
                // cate_child_id starts a refresh, whose listener requests page 1 with it.
                page = 1;
                String cid = mDropDownListAdapter.getCate_child_id(position);

                if (!cate_child_id.equals(cid)) {
                    cate_child_id = cid;
                    mProjectList.setRefreshing();
                }
            }
        });
        // Single choice mode keeps the picked sub-category row checked.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mProjectList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull or setRefreshing restarts at page 1 and turns the footer back on, since
                // an earlier last page may have disabled it.
                page = 1;
                mProjectList.enableFooterLoading();
                CoreManager.getCore(HospitalCore.class).getHospitalProjectList(hs_id, cate_id, cate_child_id, "" + pageSize, "" + page);
            }
        });
        mProjectList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Needs auto-load enabled on the list and no page already pending; page advances
                // before sending, and a failure steps it back in onRequestHospitalProjectList.
                if (mProjectList.isAutoLoadMore() && !loading) {
                    loading = true;
                    page++;
                    CoreManager.getCore(HospitalCore.class).getHospitalProjectList(hs_id, cate_id, cate_child_id, "" + pageSize, "" + page);
                }
            }
        });

        // The first load uses page 1 and an empty cate_child_id.
        CoreManager.getCore(HospitalCore.class).getHospitalProjectList(hs_id, cate_id, cate_child_id, "" + pageSize, "" + page);
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onRequestHospitalProjectList(int result, HospitalProjectModel hospitalProjectModel) {
        MLog.debug(TAG, "onRequestHospitalProjectList result=%d", result);
        loading = false;
        // On failure the loading view stays, the list is told the refresh finished and a failed
        // later page is stepped back so it is requested again.
        if (result == 0) {
            hideLoading();
            // Branches on the page index the server reports, not on the local page field.
            int p = hospitalProjectModel.content.page_config.nowindex;
            int total = hospitalProjectModel.content.page_config.total;
            if(p == 1){
                // The drop-down gets the category's child list with every page: page 1 replaces
                // it, unless that list is empty, which setList ignores, and later pages append to
                // it.
                mDropDownListAdapter.setList(hospitalProjectModel.content.cate_info.child_list);
                itemAdapter.setData(hospitalProjectModel.content.list);
            } else {
                mDropDownListAdapter.addList(hospitalProjectModel.content.cate_info.child_list);
                itemAdapter.addData(hospitalProjectModel.content.list);
            }
            mProjectList.onRefreshComplete();
            // Turns the footer off once the pages shown reach the total: with pageSize 8, page 3
            // and total 20, 24 >= 20 stops paging, and total 24 also stops since 24 >= 24.
            if(pageSize * p >= total){
                mProjectList.disableFooterLoading();
            }
        } else {
            if (page > 1) {
                page--;
            }
            mProjectList.onRefreshComplete();
            showErrorTips(getString(R.string.state_error));
        }
    }

    /**
     * Changes only visibility and the arrow; callers flip isListOpen themselves.
     */
    private void showDropDownList() {
        mDropDownListContainer.setVisibility(View.VISIBLE);
        mToolBar.setDrawableCenter(R.mipmap.icon_arrow_up_white);
    }

    private void hideDropDownList() {
        mDropDownListContainer.setVisibility(View.GONE);
        mToolBar.setDrawableCenter(R.mipmap.icon_arrow_down_white);
    }

    /**
     * An inner class so it can use the fragment's getActivity and applyFont.
     */
    class DropDownListAdapter extends ViewHolderAdapterCompat {

        List<HospitalProjectModel.ContentEntity.CateInfoEntity.ChildListEntity> list = new ArrayList<>();

        /**
         * A null or empty list keeps the old entries and skips the redraw.
         */
        public void setList(List<HospitalProjectModel.ContentEntity.CateInfoEntity.ChildListEntity> list) {
            if (!FP.empty(list)) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addList(List<HospitalProjectModel.ContentEntity.CateInfoEntity.ChildListEntity> list) {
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
        public HospitalProjectModel.ContentEntity.CateInfoEntity.ChildListEntity getItem(int i) {
            return list.get(i);
        }

        /**
         * Returns the child entry's cate_id, which becomes cate_child_id in later requests; i must
         * be below getCount.
         */
        public String getCate_child_id(int i) {
            return getItem(i).cate_id;
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int i) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sort_item_right, null);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int i) {
            applyFont(viewHolder.getItemView());
            HospitalProjectModel.ContentEntity.CateInfoEntity.ChildListEntity entity = getItem(i);

            TextView tv = viewHolder.get(R.id.tv_name);
            tv.setText(entity.cate_name);
        }
    }
}
