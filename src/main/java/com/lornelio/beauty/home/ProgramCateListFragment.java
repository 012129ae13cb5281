/*
 * Shows a paged list of program categories that HomeCore fetches eight at a time; a pull resets to
 * page 1 and reaching the last row asks for the next page. Replies come back through
 * onGetProgramListInfo, which replaces or appends rows depending on the page number the server
 * reports, and turns off footer loading once all rows are in. Tapping a row broadcasts toHospital
 * to IHomeClient listeners and finishes the activity. The toolbar's right item shows a child
 * HospitalSearchFragment over a blurred snapshot of the list, and onCloseSearchView hides it
 * again.
 */
package com.lornelio.beauty.home;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.blur.JavaBlurUtil;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.ImeUtil;
import com.allen.framework.tools.StopWatch;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.hospital.HospitalSearchFragment;
import com.lornelio.beauty.service.home.HomeCore;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.home.model.ProgramCateModel;
import com.lornelio.beauty.service.hospital.IHospitalSearchClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProgramCateListFragment extends BaseFragment {

    /**
     * Ties showFragment and hideFragment to the same child fragment instance.
     */
    static final String TAG_HOSPITAL_SEARCH = "tag_hospital_search";
    private ImageView blurImage;
    PullToRefreshListView mListView;

    CateAdapter adapter;
    /**
     * One-based number of the page last asked for; a failed reply moves it back one so the next
     * attempt asks for that page again.
     */
    int page = 1;
    /**
     * Set while a later page is on its way, so the last row showing again asks for no other page.
     */
    private boolean loading;
    final static int PAGE_SIZE = 8;
    boolean isSearchOpen;
    /**
     * Snapshot of the list captured the first time the search opens; later openings blur this same
     * bitmap rather than the list's current content.
     */
    Bitmap mBlurBitmap;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is shown first; the blur is then posted, so it runs after this click
                // handler returns.
                onOpenSearchView();
                blurImage.setVisibility(View.VISIBLE);
                doBlurWork();
            }
        });
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_program_cate_list;
    }

    @Override
    protected void initViews(View view) {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        blurImage = (ImageView) findViewById(R.id.blur_image);
        adapter = new CateAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always restarts from page 1 and turns footer loading back on, in case it
                // was turned off once the last page had been reached.
                page = 1;
                mListView.enableFooterLoading();
                CoreManager.getCore(HomeCore.class).getProgramCateList(page, PAGE_SIZE);
            }
        });
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // loading blocks repeat requests while one is in flight, because the last row can
                // be reported visible many times before the reply comes back.
                if (mListView.isAutoLoadMore() && !loading) {
                    loading = true;
                    page += 1;
                    CoreManager.getCore(HomeCore.class).getProgramCateList(page, PAGE_SIZE);

                }
            }
        });

        showLoading();
        CoreManager.getCore(HomeCore.class).getProgramCateList(page, PAGE_SIZE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has one header row ahead of the data, so position 1 maps to item 0.
                ProgramCateModel.ContentEntity.ListEntity entity = adapter.getItem(position - 1);
                CoreManager.notifyClients(IHomeClient.class, "toHospital", entity.cate_id, entity.cate_name);
                finishActivity();
            }
        });
    }

    /**
     * Every reply, good or bad, clears loading first so the next last-row event can ask for more.
     */
    @CoreEvent(coreClientClass = IHomeClient.class)
    public void onGetProgramListInfo(int result, ProgramCateModel homeModel) {
        loading = false;
        if (result == 0) {
            hideLoading();
            mListView.onRefreshComplete();
            if (homeModel != null) {
                int p = homeModel.content.page_config.nowindex;
                int total = homeModel.content.page_config.total;
                // The server's nowindex decides between replacing and appending, so a page-1 reply
                // always resets the list even if later pages were already shown.
                if (p == 1) {
                    adapter.setList(homeModel.content.list);
                } else {
                    adapter.addList(homeModel.content.list);
                }
                // Stops asking for pages once the pages shown cover the total; with a total of 20,
                // page 2 covers 16 and leaves loading on, while page 3 covers 24 and turns it off.
                if ((p * PAGE_SIZE) >= total) {
                    mListView.disableFooterLoading();
                }
            }
        } else {
            mListView.onRefreshComplete();
            // Undoes the increment made in onLastItemVisible so that page is retried; page 1 is
            // never pushed below 1.
            if (page > 1) {
                page -= 1;
            }
            showErrorTips(getString(R.string.state_error));
        }
    }

    public void onOpenSearchView() {
        isSearchOpen = true;
        showFragment(TAG_HOSPITAL_SEARCH, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return HospitalSearchFragment.newInstance();
            }
        });
    }

    /**
     * Called through IHospitalSearchClient when the search closes; it hides the child fragment
     * instead of removing it and clears the blurred background, but keeps mBlurBitmap for the next
     * opening.
     */
    @CoreEvent(coreClientClass = IHospitalSearchClient.class)
    public void onCloseSearchView() {
        ImeUtil.hideIME(getActivity());
        isSearchOpen = false;
        hideFragment(TAG_HOSPITAL_SEARCH);
        blurImage.setBackgroundDrawable(null);
    }

    /**
     * Lets a caller build the fragment only when no fragment with the tag exists, and optionally
     * touch it through onResume before it is shown.
     */
    abstract class FragmentCallBack {

        public void onResume(Fragment fragment) {
        }

        public abstract Fragment onCreate();
    }

    /**
     * Reuses the fragment with the given tag if there is one, then attaches it if detached, adds
     * it into R.id.fragment if not yet added, or shows it if hidden; if it is already visible the
     * transaction is empty.
     */
    private void showFragment(String tag, FragmentCallBack fragmentCallBack) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragmentCallBack.onCreate();
        }
        fragmentCallBack.onResume(fragment);
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (!fragment.isAdded()) {
            ft.add(R.id.fragment, fragment, tag);
        } else if (fragment.isHidden()) {
            ft.show(fragment);
        }
        // Without addToBackStack, commit returns a negative number, so the pending transactions
        // always run right away and the search is on screen before this method returns.
        int result = ft.commitAllowingStateLoss();
        if (result < 0) {
            fm.executePendingTransactions();
        }
    }

    private void hideFragment(String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            // Hiding leaves the fragment added with its state intact, so the next showFragment
            // takes the isHidden branch and shows the same instance again.
            ft.hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Posted to the fragment's handler so the blur runs on a later pass of the main thread's queue
     * rather than inside the toolbar click.
     */
    public void doBlurWork() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                blur();
            }
        });
    }

    private void blur() {

        // reuse the cached bitmap, or capture the list's drawing cache once
        if (mBlurBitmap != null) {
            MLog.debug(TAG, "blur mBlurBitmap not null");
            JavaBlurUtil.doBlur(mBlurBitmap, blurImage, 5, 8.0f);
        } else {
            // The first time, the list's drawing cache is built and used as the source image, and
            // the time the blur takes is logged.
            mListView.buildDrawingCache();
            Bitmap bitmap = mListView.getDrawingCache();
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();

            JavaBlurUtil.doBlur(bitmap, blurImage, 5, 8.0f);
            stopWatch.stop();
            mBlurBitmap = bitmap;
            MLog.debug(TAG, "doblur take time=%s", stopWatch.getTime() + "ms");
        }
    }


    class CateAdapter extends ViewHolderAdapterCompat {
        /**
         * The adapter keeps its own list: setList and addList copy rows into it, and both ignore
         * null or empty input.
         */
        List<ProgramCateModel.ContentEntity.ListEntity> list = new ArrayList<>();

        public void setList(List<ProgramCateModel.ContentEntity.ListEntity> list) {
            if (!FP.empty(list)) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void addList(List<ProgramCateModel.ContentEntity.ListEntity> list) {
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
        public ProgramCateModel.ContentEntity.ListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.program_cate_list_item, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            ProgramCateModel.ContentEntity.ListEntity entity = getItem(position);
            ImageView icon = (ImageView) viewHolder.get(R.id.icon);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView tv_info = (TextView) viewHolder.get(R.id.tv_info);

            BitmapUtils.instance(mContext).display(icon, "http://beauty-api.example" + entity.cate_icon);
            tv_name.setText(entity.cate_name);

            // Child category names are joined with a space after each one, so children A and B
            // give "A B " with a trailing space.
            StringBuilder sb = new StringBuilder();
            for (ProgramCateModel.ContentEntity.ListEntity.ChildListEntity item : entity.child_list) {
                sb.append(item.cate_name);
                sb.append(" ");
            }
            tv_info.setText(sb.toString());
        }
    }
}
