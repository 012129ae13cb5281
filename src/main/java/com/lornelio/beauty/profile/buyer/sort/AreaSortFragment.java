/*
 * Shows a single-choice dropdown of countries from the shared PurchaseModel, headed by a
 * placeholder row with an empty id, and reports the checked row to IProfileBuyerClient listeners.
 * A row tap only forwards to the background view's click, so both the list and the dimmed
 * background end in mOnBackViewClick. That listener reads the list's checked position rather than
 * the tapped one. The caller sets the height of the strip above the list through instance(), and
 * sets the slot number echoed back in the notification through setIndex().
 */
package com.lornelio.beauty.profile.buyer.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

import java.util.ArrayList;
import java.util.List;

public class AreaSortFragment extends BaseFragment {
    /**
     * Height given to top_view_background; onCreate takes it from saved state when there is one,
     * otherwise from the arguments bundle.
     */
    int margin;
    static final String KEY_MARGIN = "key_margin";
    ListView mListView;
    SortAdapter mAdapter;
    View viewBack, top_view_background;
    /**
     * Sent as the first argument of onCloseAreaSortList so the receiver can tell which filter slot
     * this list serves; stays 0 unless setIndex is called.
     */
    int index = 0;

    public void setIndex(int index)
    {
        this.index =index;
    }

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
        Bundle bundle = getArguments();
        // Margin is written only when the fragment was built with arguments, matching onCreate's
        // fallback to getArguments().
        if (outState != null && bundle != null) {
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
    protected void initViews(View view) {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new SortAdapter();
        mListView.setAdapter(mAdapter);
        viewBack = view.findViewById(R.id.view_background);
        top_view_background = view.findViewById(R.id.top_view_background);
        // -1 is MATCH_PARENT width; the strip's height is the caller's margin.
        top_view_background.setLayoutParams(new RelativeLayout.LayoutParams(-1, margin));
        top_view_background.setOnClickListener(mOnBackViewClick);
        viewBack.setOnClickListener(mOnBackViewClick);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row has already updated the single-choice checked position, so the
                // forwarded click reports this row.
                viewBack.performClick();
            }
        });

        PurchaseModel model = CoreManager.getCore(PurchaseCore.class).getModel();
        if (model != null) {
            mAdapter.setList(model.content.country_list);
        }
        // Row 0 is the placeholder, so closing without a tap reports the empty country id and the
        // placeholder's name.
        mListView.setItemChecked(0, true);
    }

    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getItem returns null for any out-of-range position, and then nothing is sent. This
            // happens when the list is empty because no PurchaseModel was loaded and setList never
            // ran.
            PurchaseModel.ContentEntity.CountryListEntity model = mAdapter.getItem(mListView.getCheckedItemPosition());
            if (model != null) {
                CoreManager.notifyClients(IProfileBuyerClient.class, "onCloseAreaSortList",index,  model.country_id, model.country_name);
            }
        }
    };

    class SortAdapter extends ViewHolderAdapterCompat {
        List<PurchaseModel.ContentEntity.CountryListEntity> list = new ArrayList<PurchaseModel.ContentEntity.CountryListEntity>();

        /**
         * The placeholder is inserted into a copy of the passed list, so the passed list keeps its
         * rows.
         */
        public void setList(List<PurchaseModel.ContentEntity.CountryListEntity> list) {
            this.list = list == null ? null : new ArrayList<>(list);
            PurchaseModel.ContentEntity.CountryListEntity model = new PurchaseModel.ContentEntity.CountryListEntity();
            model.country_id = "";
            model.country_name = "国家";
            // A null input still yields a one-row list holding only the placeholder, so row 0
            // always exists after setList.
            if (this.list == null) this.list = new ArrayList<>();
            this.list.add(0, model);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PurchaseModel.ContentEntity.CountryListEntity getItem(int position) {
            // Bounds-checked so a checked position of -1, or any index past the end, gives null
            // instead of an exception.
            return position >= 0 && position < getCount() ? list.get(position) : null;
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int i) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sort_item_right, null);
        }

        @Override
        public void onBindView(ViewHolder holder, int position) {
            // Rows are recycled, so the font is reapplied on every bind.
            applyFont(holder.getItemView());
            TextView tvLabel = (TextView) holder.get(R.id.tv_name);
            tvLabel.setText(getItem(position).country_name);
        }
    }
}
