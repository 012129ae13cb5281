/*
 * Shows one hospital's doctors as a paged pull-to-refresh list and opens a doctor's profile when a
 * row is tapped. The hospital id and name come from the fragment arguments in onCreate, so they
 * must be there before the views are built. initViews asks HospitalCore for page 1, a pull-down
 * asks for page 1 again, and reaching the last row asks for page+1. Every reply arrives in
 * onGetHospitalDoctorList, which replaces or extends the adapter rows depending on the page index
 * the server reports. The page counter and the loading flag are shared between the request
 * listeners and that reply handler.
 */
package com.lornelio.beauty.hospital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.DoctorModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院医生列表，
 */
public class HospitalDoctorListFragment extends BaseFragment
{
    PullToRefreshListView mPullToRefreshListView;
    /**
     * Hospital id sent with every request; read from the "hs_id" argument.
     */
    String hs_id = "";
    ItemAdapter mItemAdapter;
    /**
     * 1-based page last asked for; the reply handler lowers it again when a later page fails.
     */
    int page = 1;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;
    /**
     * Rows per page, sent as a string with each request and used to tell whether the last page has
     * arrived.
     */
    static final int pageSize = 8;
    String hospital;

    public static HospitalDoctorListFragment newInstance()
    {
        return new HospitalDoctorListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here: newInstance attaches no Bundle, so the caller has
        // to set one holding "hs_id" and "hospital" before onCreate runs.
        hs_id = getArguments().getString("hs_id");
        hospital = getArguments().getString("hospital");
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_doctor_list;
    }

    @Override
    protected void initToolbar(ToolBar toolBar)
    {
        toolBar.setHomeBackEnable(true, null);
        toolBar.setTitle("医师团队");

    }

    @Override
    protected void initViews(View view)
    {
        mPullToRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.ptrList);
        mItemAdapter = new ItemAdapter();
        mPullToRefreshListView.setAdapter(mItemAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only rows that are doctor entries open a profile; the doctor's ht_id and the
                // hospital name from the arguments are passed on.
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof DoctorModel.ContentEntity.ListEntity) {
                    DoctorModel.ContentEntity.ListEntity entity = (DoctorModel.ContentEntity.ListEntity) object;
                    String doctor_id = entity.ht_id;
                    NavigationUtil.toDoctorProfileFragment(getActivity(), doctor_id, hospital);
                }
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull-down starts over from page 1 and turns the footer loader back on, since
                // reaching the end of an earlier result may have disabled it.
                page = 1;
                mPullToRefreshListView.enableFooterLoading();
                CoreManager.getCore(HospitalCore.class).getHospitalDoctorList(hs_id, pageSize + "",page+"");
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // page is bumped only when auto-load is on. Each time the last row shows with no
                // page on its way, the next page is requested.
                if (mPullToRefreshListView.isAutoLoadMore() && !loading) {
                    loading = true;
                    page++;
                    CoreManager.getCore(HospitalCore.class).getHospitalDoctorList(hs_id, pageSize + "",page+"");
                }
            }
        });

        // The loading view stays up until a reply, good or bad, reaches onGetHospitalDoctorList.
        showLoading();
        CoreManager.getCore(HospitalCore.class).getHospitalDoctorList(hs_id, pageSize + "",page+"");
    }


    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onGetHospitalDoctorList(int result, DoctorModel doctorModel)
    {
        MLog.debug(TAG, "onGetHospitalDoctorList result=%d", result);
        // Cleared on any reply so the last-row listener can request again.
        loading = false;
        if (result == 0) {
            hideLoading();

            // The page index the server reports, not the local counter, decides between replacing
            // and appending, so a page-1 reply from a pull-down replaces the rows.
            int p = doctorModel.content.page_config.nowindex;
            int total = doctorModel.content.page_config.total;

            mPullToRefreshListView.onRefreshComplete();
            if (p == 1) {
                mItemAdapter.setList(doctorModel.content.list);
            } else {
                mItemAdapter.addList(doctorModel.content.list);
            }

            // Example with 8 per page and total 20: page 2 gives 16 < 20 and keeps the footer
            // loader, page 3 gives 24 >= 20 and disables it.
            if(p * pageSize >= total){
                mPullToRefreshListView.disableFooterLoading();
            }

        } else {
            hideLoading();
            mPullToRefreshListView.onRefreshComplete();
            // Undo the increment made by the last-row listener so the next attempt asks for the
            // same page; a failed page-1 request leaves page at 1.
            if (page > 1) {
                page--;
            }
            showErrorTips(getString(R.string.state_error));
        }
    }

    private class ItemAdapter extends ViewHolderAdapterCompat
    {
        /**
         * Rows owned by the adapter; setList copies the reply into this list rather than keeping
         * the caller's list.
         */
        List<DoctorModel.ContentEntity.ListEntity> list = new ArrayList<>();

        public void setList(List<DoctorModel.ContentEntity.ListEntity> list)
        {
            // A list that FP.empty treats as empty leaves the rows shown as they were instead of
            // clearing them.
            if(!FP.empty(list)){
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addList(List<DoctorModel.ContentEntity.ListEntity> list)
        {
            if(!FP.empty(list)){
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public DoctorModel.ContentEntity.ListEntity getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position)
        {
            return LayoutInflater.from(getActivity()).inflate(R.layout.doctor_list_item, null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position)
        {
            applyFont(viewHolder.getItemView());
            CircleImageView imageView = (CircleImageView) viewHolder.get(R.id.iv);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView tv_good = (TextView) viewHolder.get(R.id.tv_good);

            DoctorModel.ContentEntity.ListEntity entity = getItem(position);
            // The portrait path from the entity is appended to a fixed host; the sample doctor
            // icon shows until the image loads.
            BitmapUtils.instance(mContext).configDefaultLoadingImage(R.mipmap.icon_doctor_sample).display(imageView, "http://hospital.example" + entity.ht_portrait);

            tv_name.setText(entity.ht_name_ch +" "+entity.ht_name_hw);
            // Builds "擅长：" followed by each category name and a trailing space, e.g. categories A
            // and B give "擅长：A B ".
            StringBuilder sb=new StringBuilder();
            sb.append("擅长：");
            for(DoctorModel.ContentEntity.ListEntity.CateListEntity ant:entity.cate_list){
                sb.append(ant.cate_name);
                sb.append(" ");
            }
            tv_good.setText(sb.toString());
            View line = viewHolder.get(R.id.line);
            // The divider under the last row is hidden but keeps its space; every other row sets
            // it visible again, since row views may be reused.
            if (position == getCount() - 1) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }


        }
    }
}
