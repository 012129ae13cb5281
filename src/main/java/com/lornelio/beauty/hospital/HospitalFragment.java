/*
 * Shows the hospital list page: a top bar of sort RadioButtons, a paged pull-to-refresh list of
 * hospitals, and a blurred snapshot of the list used as the backdrop of the search view. Requests
 * go through HospitalCore.getHospitalList with the current category, city and sort ids, 8 rows per
 * page and the page counter. Replies come back to onRequestHospitalList, which replaces the rows
 * for page 1 and appends them for later pages. Tapping a sort button broadcasts onShowSortList to
 * IHospitalSortClient listeners, and the sort and home events update the button text, arrow and
 * filter ids here. initialize must run before any event handler, since they use list, rgtop and
 * clicks.
 */
package com.lornelio.beauty.hospital;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.ConnectivityCore;
import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.blur.JavaBlurUtil;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.StopWatch;
import com.allen.framework.tools.UIHelper;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.MainActivity;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.IHospitalSearchClient;
import com.lornelio.beauty.service.hospital.IHospitalSortClient;
import com.lornelio.beauty.service.hospital.model.HospitalModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：Hospital List page
 * Main/Hospital
 */
public class HospitalFragment extends BaseFragment
{
    ItemAdapter mAdapter;

    /**
     * 上边栏按钮点击事件
     */
    private class SortItemClick implements View.OnClickListener
    {
        /**
         * Button text sent with the broadcast; toggleSortMenu overwrites it so the next tap sends
         * the label currently shown.
         */
        String text;

        /**
         * i is the button's child position in rgtop, not its position in clicks.
         */
        SortItemClick(int i, String t){
            index = i;
            text=t;
        }

        int index = 0;
        @Override
        public void onClick(View v)
        {
            // Broadcast to IHospitalSortClient listeners rather than handled here; this fragment's
            // own onShowSortList turns the button's arrow up when it receives it.
            CoreManager.notifyClients(IHospitalSortClient.class, "onShowSortList",index,text);
        }
    }

    /**
     * One entry per RadioButton child of rgtop, in child order; toggleSortMenu reaches them by
     * child index / 2.
     */
    List<SortItemClick> clicks = new ArrayList<>(3);

    public static HospitalFragment instance()
    {
        return new HospitalFragment();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_hospital;
    }

    @Override
    protected void initToolbar(ToolBar toolBar)
    {
        toolBar.setOnRightItemListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening search shows the blur view and queues a blur of the list snapshot behind
                // the search view.
                CoreManager.notifyClients(IHospitalSearchClient.class,"onOpenSearchView");
                blurImage.setVisibility(View.VISIBLE);
                doBlurWork();
            }
        });
    }

    @Override
    protected void initViews(View view)
    {
        initialize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // After FRAGMENT_DELAYED the list is put into its refreshing state.
        getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                list.setRefreshing();
            }
        }, FRAGMENT_DELAYED);
    }

    private RadioGroup rgtop;
    private PullToRefreshListView list;
    private ImageView blurImage;

    private void initialize()
    {
        // Drops any snapshot from an earlier view so the first blur captures this list.
        mBlurBitmap = null;
        rgtop = (RadioGroup) mRoot.findViewById(R.id.rg_top);
        list = (PullToRefreshListView) mRoot.findViewById(R.id.list);
        mAdapter = new ItemAdapter();
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Click positions are one ahead of adapter indexes: position 0 is ignored and
                // position 3 opens adapter item 2.
                if (position >= 1) {
                    HospitalModel.ContentEntity.ListEntity item = mAdapter.getItem(position - 1);
                    NavigationUtil.toHospitalDetail(getActivity(), item.hs_id);
                }
            }
        });

        // Only RadioButton children get a listener and a clicks entry, each carrying its child
        // index and current label.
        for (int i = 0; i < rgtop.getChildCount(); i++) {
            View rb = rgtop.getChildAt(i);
            if (rb instanceof RadioButton) {
                SortItemClick lc=new SortItemClick(i,((RadioButton) rb).getText().toString());
                clicks.add(lc);
                rb.setOnClickListener(lc);
            }
        }

        UIHelper.addOnGlobalLayoutListener(list, new UIHelper.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout(View view)
            {
                // The difference between the list's top and the toolbar's top is handed to
                // MainActivity as the sort menu offset, e.g. a toolbar top of 0 and a list top of
                // 150 give 150.
                Rect rect = UIHelper.locateView(list);
                Rect rect2 = UIHelper.locateView(mToobar);
                // search View Offset
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.setSortMargin(rect.top - rect2.top);
                }
                MLog.debug(TAG, "onGlobalLayout rect=" + rect);
                MLog.debug(TAG, "onGlobalLayout rect2=" + rect2);
                // prepare blurred
                doBlurWork();

            }
        });

        blurImage = (ImageView) findViewById(R.id.blur_image);
        // Hidden until the search button is tapped; INVISIBLE keeps its place in the layout.
        blurImage.setVisibility(View.INVISIBLE);

        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

                MLog.debug(TAG, "onPullDownToRefresh");
                // A pull-down restarts at page 1 and re-enables the footer loader, then sends the
                // request after 500 ms.
                page = 1;
                list.enableFooterLoading();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CoreManager.getCore(HospitalCore.class).getHospitalList(cate_id, city_id, sort_id, 8, page);
                    }
                }, 500);

            }

            // Left empty: later pages are requested by the last-item listener below, not by
            // pulling up.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }
        });

        list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // The loading flag blocks a second request while one page is on its way;
                // onRequestHospitalList clears it.
                if (list.isAutoLoadMore() && !loading) {
                    loading = true;
                    MLog.debug(TAG, "onPullUpToRefresh");
                    page++;
                    final int nextPage = page;

                    // The runnable uses the page value taken when it is posted.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CoreManager.getCore(HospitalCore.class).getHospitalList(cate_id, city_id, sort_id, 8, nextPage);
                        }
                    }, 500);

                }
            }
        });


        // load data from server
        CoreManager.getCore(HospitalCore.class).getHospitalList(cate_id, city_id, sort_id, 8, page);
    }

    private class ItemAdapter extends ViewHolderAdapterCompat
    {

        /**
         * setData keeps the caller's list object itself, so later addData calls append into that
         * same list.
         */
        List<HospitalModel.ContentEntity.ListEntity> data = new ArrayList<>();

        public void setData(List<HospitalModel.ContentEntity.ListEntity> data)
        {
            if (data != null) {
                this.data = data;
                notifyDataSetChanged();
            }
        }

        public void addData(List<HospitalModel.ContentEntity.ListEntity> data)
        {
            if (data != null) {
                this.data.addAll(data);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public HospitalModel.ContentEntity.ListEntity getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position)
        {
            return LayoutInflater.from(getActivity()).inflate(R.layout.hospital_list_item, null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position)
        {
            applyFont(viewHolder.getItemView());
            ImageView iv = (ImageView) viewHolder.get(R.id.iv);
            ImageView icon_hot = (ImageView) viewHolder.get(R.id.icon_hot);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);

            RatingBar ratingBar = (RatingBar) viewHolder.get(R.id.ratingbar);
            TextView tv_inf = (TextView) viewHolder.get(R.id.tv_info);

            HospitalModel.ContentEntity.ListEntity entity = getItem(position);
            String url = "http://hospital.example" + entity.hs_logo;
            BitmapUtils.instance(mContext).display(iv, url);

            // An is_hot of "2" shows the hot badge and any other value hides it; both branches set
            // it, so a reused row view does not keep the previous entity's state.
            if (entity.is_hot.equals("2")) {
                icon_hot.setVisibility(View.VISIBLE);
            } else {
                icon_hot.setVisibility(View.INVISIBLE);
            }


            tv_name.setText(entity.hs_name);

            // An hs_status of "2" puts the icon_jia drawable at the right of the name; otherwise
            // all compound drawables are cleared.
            if ("2".equals(entity.hs_status)){
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_jia, 0);
            }else {
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0, 0);
            }

            tv_inf.setText(entity.city_name);
            // star arrives as text and is parsed to the bar's float rating, e.g. "4.5" gives 4.5.
            ratingBar.setRating(Float.parseFloat(entity.star));

        }
    }

    /**
     * Filter ids sent with each request; empty until load or onReqHospitalCate sets them.
     */
    String cate_id = "";
    String city_id = "";
    String sort_id = "";
    /**
     * 1-based page last requested, lowered again when a later page fails.
     */
    int page = 1;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void load(String cate_id,String city_id,String sort_id){
        this.cate_id = cate_id;
        this.city_id=city_id;
        this.sort_id = sort_id;
        page = 1;
        // Re-enabled because the previous filter may have reached its last page and disabled the
        // footer loader.
        list.enableFooterLoading();
        CoreManager.getCore(HospitalCore.class).getHospitalList(cate_id, city_id, sort_id, 8, page);
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onRequestHospitalList(int result, HospitalModel hospitalModel)
    {
        MLog.debug(this, "onRequestHospitalList result=" + result);
        // Any reply clears the flag so the last-row listener can ask again.
        loading = false;
        if (result == 0) {
            // The server's page index picks replace or append, so a page-1 reply from a pull-down
            // or a filter change replaces the rows.
            int p = hospitalModel.content.page_config.nowindex;
            if (p > 1) {
                mAdapter.addData(hospitalModel.content.list);
            } else {
                mAdapter.setData(hospitalModel.content.list);
            }
            MLog.debug(this, "onRequestHospitalList p=%d,total=%d", p, hospitalModel.content.page_config.total);

            list.onRefreshComplete();
            // 8 matches the page size in every request: with total 20, page 2 gives 16 and keeps
            // the footer loader, page 3 gives 24 and disables it.
            if (p * 8 >= hospitalModel.content.page_config.total)list.disableFooterLoading();
            hideLoading();
        } else {
            // Undo the last-row increment so the failed page is asked for again next time; page 1
            // stays 1.
            if (page > 1) page--;
            list.onRefreshComplete();
            showErrorTips("加载失败");
        }

    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onReqHospitalCate(String id,String name)
    {
        // Acts only on a new non-null category id, so repeating the current one sends no request.
        if(id!=null && !id.equals(cate_id)){
            cate_id = id;
            page = 1;
            load(cate_id, city_id, sort_id);

            if(!FP.empty(name)) {
                // The category label goes on child 0 of rgtop with a down arrow; child 0 maps to
                // clicks entry 0.
                toggleSortMenu(false, 0, name);
            }
        }
    }

    @Override
    public void onConnectivityChange(ConnectivityCore.ConnectivityState previousState, ConnectivityCore.ConnectivityState currentState)
    {
        super.onConnectivityChange(previousState, currentState);
    }

    @CoreEvent(coreClientClass = IHospitalSortClient.class)
    public void onShowSortList(int index,String text){
        toggleSortMenu(true,index,text);
    }

    @CoreEvent(coreClientClass = IHospitalSortClient.class)
    public void onHideSortList(int index,String text){
        toggleSortMenu(false,index,text);
    }

    private void toggleSortMenu(boolean up, int index, String text)
    {
        MLog.debug(this,"toggleSortMenu up=%b, index=%d,text=%s",up,index,text);
        // index is an rgtop child index and must point at a RadioButton, or the cast fails.
        RadioButton rb1 = (RadioButton) rgtop.getChildAt(index);
        rb1.setText(text);
        // Child index / 2 finds the matching clicks entry, which lines up only when the
        // RadioButtons sit at even child positions, e.g. children 0, 2, 4 map to entries 0, 1, 2.
        clicks.get(index/2).text = text;

        // Arrow up while the sort list is open, down once it is closed.
        if (up) {
            rb1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_red, 0);
        } else {
            rb1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_sel, 0);
        }
    }

    public void doBlurWork(){
        // Posted rather than run directly, so the capture happens after the current message, such
        // as the layout pass that asked for it.
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                blur();
            }
        });
    }

    @CoreEvent(coreClientClass = IHospitalSearchClient.class)
    public void onCloseSearchView(){
        // Removes the blurred background when search closes; blurImage itself is left VISIBLE.
        blurImage.setBackgroundDrawable(null);
    }

    Bitmap mBlurBitmap ;
    private void blur()
    {

        // Once a snapshot is cached, every later blur reuses it, so the backdrop shows the list as
        // it was at the first capture until initialize resets mBlurBitmap.
        if(mBlurBitmap!=null){
            MLog.debug(TAG, "blur mBlurBitmap not null");
            JavaBlurUtil.doBlur(mBlurBitmap, blurImage, 5, 8);
            return;
        }

        // On the first call the list's drawing cache is the source bitmap; the blur is timed only
        // for the debug log.
        list.buildDrawingCache();
        Bitmap bitmap = list.getDrawingCache();
        StopWatch watch = new StopWatch();
        watch.start();
        JavaBlurUtil.doBlur(bitmap, blurImage, 5, 8);
        watch.stop();

        mBlurBitmap = bitmap;
        MLog.debug(TAG, "doblur take time=%s", watch.getTime() + "ms");
    }


}
