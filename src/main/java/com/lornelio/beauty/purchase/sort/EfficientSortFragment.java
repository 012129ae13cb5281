/*
 * Shows the efficacy list, led by an "all" entry with an empty id, as a single-choice list with
 * "all" preselected. Tapping a row, the top strip or the background view runs one listener. It
 * reads the checked entry and sends its id and name, with the index given through setIndex, to
 * IPurchaseClient observers. The strip's height comes from the margin argument, which is restored
 * from the saved state like the arguments.
 */
package com.lornelio.beauty.purchase.sort;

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
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

public class EfficientSortFragment extends BaseFragment {
    static final String KEY_MARGIN = "key_margin";
    int margin;

    ListView mListView;
    SortAdapter mAdapter;
    View top_view_background;
    View viewBack;
    /**
     * Passed as the first value of each onCloseEfficientSortList notification; 0 unless setIndex
     * is called before a tap.
     */
    int index = 0;

    public void setIndex(int index){
        this.index = index;
    }

    public static EfficientSortFragment instance(int margin) {
        EfficientSortFragment purchaseSortFragment = new EfficientSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MARGIN, margin);
        purchaseSortFragment.setArguments(bundle);
        return purchaseSortFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = getArguments();
        if (outState != null && bundle != null) {
            outState.putInt(KEY_MARGIN, margin);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority; with neither saved state nor arguments, getArguments() is
        // null, so instances come from instance().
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
        // Single-choice mode lets the click listener read the selection from the list's checked
        // position instead of from the tapped row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new SortAdapter();
        mListView.setAdapter(mAdapter);

        viewBack = view.findViewById(R.id.view_background);
        top_view_background = view.findViewById(R.id.top_view_background);
        // Strip height is margin pixels, e.g. margin 120 gives a 120 px full-width strip.
        top_view_background.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, margin));
        top_view_background.setOnClickListener(mOnBackViewClick);
        viewBack.setOnClickListener(mOnBackViewClick);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView updates the checked position before calling onItemClick, so the
                // listener reports the row just tapped.
                viewBack.performClick();
            }
        });


        // Added before the model's entries so the "all" row holds position 0.
        PurchaseModel.ContentEntity.EfficacyListEntity entiry = new PurchaseModel.ContentEntity.EfficacyListEntity();
        entiry.ef_id = "";
        entiry.ef_name = "全部";
        mAdapter.add(entiry);

        PurchaseModel purchaseModel = CoreManager.getCore(PurchaseCore.class).getModel();
        if (purchaseModel != null) {
            mAdapter.addData(purchaseModel.content.efficacy_list);
        }
        // Preselecting position 0 means a background tap with no other choice reports the "all"
        // row.
        mListView.setItemChecked(0, true);
    }

    class SortAdapter extends ViewHolderAdapterCompatSimple<PurchaseModel.ContentEntity.EfficacyListEntity> {
        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sort_item_right, null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            TextView tv_name = viewHolder.get(R.id.tv_name);
            PurchaseModel.ContentEntity.EfficacyListEntity item = getItem(position);
            tv_name.setText(item.ef_name);
        }
    }


    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int checkedItemPosition = mListView.getCheckedItemPosition();
            PurchaseModel.ContentEntity.EfficacyListEntity efficacyListEntity = mAdapter.getItem(checkedItemPosition);
            if(efficacyListEntity != null) {
                // This renames the adapter's own "all" entry, so its row shows "护肤" once it is
                // bound again.
                if("".equals(efficacyListEntity.ef_id)){
                    efficacyListEntity.ef_name = "护肤";
                }
                CoreManager.notifyClients(IPurchaseClient.class,"onCloseEfficientSortList",index,efficacyListEntity.ef_id,efficacyListEntity.ef_name);
            }
        }
    };
}
