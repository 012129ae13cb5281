/*
 * Shows a single-choice list of countries from the PurchaseCore model below a strip whose height
 * is the margin passed to instance(). When the model exists, setList puts a "国家" placeholder with
 * an empty id at row 0, and initViews preselects that row. Tapping a row, the strip or the
 * background all run mOnBackViewClick. That handler reads the checked row and notifies
 * IPurchaseClient clients through "onCloseAreaSortList" with index, the country id and the country
 * name.
 */
package com.lornelio.beauty.purchase.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

import java.util.ArrayList;
import java.util.List;

public class AreaSortFragment extends BaseFragment {
    View viewBack;
    View top_view_background;
    ListView mListView;
    SortAdapter mAdapter;
    static final String KEY_MARGIN = "key_margin";
    int margin;
    /**
     * Passed through unchanged in the close notification so clients can tell which caller the list
     * belongs to; it is 0 until setIndex is called.
     */
    int index = 0;

    public void setIndex(int ix) {
        index = ix;
    }

    /**
     * onCreate reads margin from the arguments set here when there is no saved state, so the
     * fragment must be created through this factory.
     */
    public static AreaSortFragment instance(int margin) {
        AreaSortFragment purchaseSortFragment = new AreaSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MARGIN, margin);
        purchaseSortFragment.setArguments(bundle);
        return purchaseSortFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle arg = getArguments();
        // margin is saved only when arguments exist; after recreation, onCreate takes it from this
        // saved state instead of the arguments.
        if (outState != null && arg != null) {
            outState.putInt(KEY_MARGIN, margin);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(KEY_MARGIN);
        } else {
            margin = getArguments().getInt(KEY_MARGIN);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_purchase_sort;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    protected void initViews(View viewRoot) {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mAdapter = new SortAdapter();
        mListView.setAdapter(mAdapter);
        viewBack = viewRoot.findViewById(R.id.view_background);
        top_view_background = viewRoot.findViewById(R.id.top_view_background);
        // The strip spans the full width and is exactly margin pixels tall; for example, margin
        // 120 gives a 120 px strip above the list.
        top_view_background.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, margin));
        top_view_background.setOnClickListener(mOnBackViewClick);
        viewBack.setOnClickListener(mOnBackViewClick);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // In single-choice mode the list has already checked the tapped row when this
                // runs, so routing through viewBack reports that row.
                viewBack.performClick();
            }
        });
        PurchaseModel model = CoreManager.getCore(PurchaseCore.class).getModel();
        if (model != null) {
            // Without a model, setList is never called, the adapter list stays empty and no
            // placeholder row exists.
            mAdapter.setList(model.content.country_list);
        }

        // Preselects the placeholder, so closing without picking a country reports its empty id
        // and the name "国家".
        mListView.setItemChecked(0, true);
    }

    class SortAdapter extends ViewHolderAdapterCompat {

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sort_item_right, null);
        }

        /**
         * Backing rows read by getCount and getItem; setList replaces the whole list.
         */
        List<PurchaseModel.ContentEntity.CountryListEntity> list = new ArrayList<PurchaseModel.ContentEntity.CountryListEntity>();

        /**
         * Always inserts a placeholder with an empty country_id at position 0. A null list is
         * replaced first; otherwise the placeholder goes into a copy, so the passed list keeps its
         * rows.
         */
        public void setList(List<PurchaseModel.ContentEntity.CountryListEntity> list) {

            this.list = list == null ? null : new ArrayList<PurchaseModel.ContentEntity.CountryListEntity>(list);
            if (list == null) {
                this.list = new ArrayList<PurchaseModel.ContentEntity.CountryListEntity>();
            }
            PurchaseModel.ContentEntity.CountryListEntity entity = new PurchaseModel.ContentEntity.CountryListEntity();
            entity.country_id = "";
            entity.country_name = "国家";
            this.list.add(0, entity);
            // Notifies through the fragment's mAdapter field, which is this adapter when setList
            // is called from initViews.
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PurchaseModel.ContentEntity.CountryListEntity getItem(int position) {
            // Out-of-range positions give null; for example, getCheckedItemPosition returns -1
            // when nothing is checked.
            return position >= 0 && position < getCount() ? list.get(position) : null;
        }

        @Override
        public void onBindView(ViewHolder holder, int position) {
            applyFont(holder.getItemView());
            TextView tvName = (TextView) holder.get(R.id.tv_name);
            tvName.setText(getItem(position).country_name);
        }
    }

    /**
     * Shared by the strip, the background and the item clicks, so every way of closing reports the
     * current choice.
     */
    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PurchaseModel.ContentEntity.CountryListEntity entity = mAdapter.getItem(mListView
                    .getCheckedItemPosition());
            // When no row is checked or the list is empty, getItem returns null and no
            // notification is sent.
            if (entity != null) {
                CoreManager.notifyClients(IPurchaseClient.class, "onCloseAreaSortList", index, entity.country_id,
                        entity.country_name);
            }
        }
    };
}
