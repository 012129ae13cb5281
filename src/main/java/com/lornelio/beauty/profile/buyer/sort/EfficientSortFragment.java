/*
 * Shows a single-choice list of efficacy entries and reports the chosen one to listeners.
 * initViews puts a leading "全部" entry with an empty ef_id first, then appends the efficacy_list
 * from PurchaseCore's model. A row tap, a tap on the background view and a tap on the top strip
 * all run mOnBackViewClick. That listener reads the checked row and calls onCloseEfficientSortList
 * on IProfileBuyerClient clients, passing index, the id and the name. The top strip's height comes
 * from the margin argument set by instance(), which is kept across recreation through saved state.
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
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

public class EfficientSortFragment  extends BaseFragment {
    /**
     * One key names the margin in both the arguments bundle and the saved-state bundle, so
     * onCreate can read it from either.
     */
    static final String KEY_MARGIN = "key_margin";
    ListView mListView;
    SortAdapter mAdapter;
    View  top_view_background;
    /**
     * Height in pixels for top_view_background. It is read in onCreate before initViews applies
     * it.
     */
    int margin;
    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the checked row, not a tapped view. initViews checks row 0, so a row is checked
            // from the start.
            PurchaseModel.ContentEntity.EfficacyListEntity entity = mAdapter.getItem(mListView.getCheckedItemPosition());
            if (entity!=null){
                // The leading entry is recognised by its empty ef_id. A different name is reported
                // for it, while the adapter's own object keeps its label.
                String name = entity.ef_name;
                if("".equals(entity.ef_id)){
                    name="护肤";
                }
                // Sends the event by method name to registered IProfileBuyerClient
                // implementations. The fragment does not remove itself here.
                CoreManager.notifyClients(IProfileBuyerClient.class, "onCloseEfficientSortList",index,
                        entity.ef_id,name		);
            }

        }
    };
    /**
     * Value supplied by the caller through setIndex. It is only forwarded, unchanged, in the
     * notification.
     */
    int index=0;
    public void setIndex(int index) {
        this.index = index;
    }
    /**
     * Stores margin in the arguments so that onCreate can still read it after the system recreates
     * the fragment.
     */
    public static EfficientSortFragment instance(int margin) {
        EfficientSortFragment purchaseSortFragment=new EfficientSortFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(KEY_MARGIN,margin);
        purchaseSortFragment.setArguments(bundle);
        return purchaseSortFragment;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        Bundle args = getArguments();
        // Saves the current margin only when arguments exist, matching onCreate, which falls back
        // to the arguments when there is no saved state.
        if(outState != null && args != null) {
            outState.putInt(KEY_MARGIN, margin);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Saved state takes precedence. Otherwise the arguments are read, so the fragment must be
        // created through instance() or getArguments() returns null.
        if(savedInstanceState != null) {
            margin = savedInstanceState.getInt(KEY_MARGIN);
        } else {
            margin = getArguments().getInt(KEY_MARGIN);
        }
    }

    View viewBack;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_purchase_sort;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {

    }

    @Override
    protected void initViews(View view) {
        mListView=(ListView) findViewById(R.id.list);
        // Single choice mode keeps one checked position, which the click listener reads.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mAdapter=new SortAdapter();
        mListView.setAdapter(mAdapter);
        viewBack=view.findViewById(R.id.view_background);
        top_view_background=view.findViewById(R.id.top_view_background);
        // The top strip's height is set to margin. RelativeLayout params are used here, so the
        // strip is expected to sit in a RelativeLayout.
        top_view_background.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,margin));
        top_view_background.setOnClickListener(mOnBackViewClick);
        viewBack.setOnClickListener(mOnBackViewClick);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView updates the checked row before calling this listener, so the shared
                // path reports the row that was just tapped.
                viewBack.performClick();;
            }
        });
        // Leading "all" entry. Its empty ef_id is how the click listener recognises it.
        PurchaseModel.ContentEntity.EfficacyListEntity entiry=new PurchaseModel.ContentEntity.EfficacyListEntity();
        entiry.ef_id="";
        entiry.ef_name="全部";
        mAdapter.add(entiry);
        PurchaseModel model = CoreManager.getCore(PurchaseCore.class).getModel();
        // While PurchaseCore has no model yet, the list holds only the leading entry.
        if(model != null) {
           mAdapter.addData(model.content.efficacy_list);
        }
        // Pre-selects the leading entry, so closing the list without a tap reports it.
        mListView.setItemChecked(0,true);
    }
    class SortAdapter extends ViewHolderAdapterCompatSimple<PurchaseModel.ContentEntity.EfficacyListEntity> {

        @Override
        public View onCreateView(ViewGroup viewGroup,int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sort_item_right,null);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder holder,int position) {
            // Applies the fragment's font to each row as it is bound.
            applyFont(holder.getItemView());
            TextView tv=(TextView) holder.get(R.id.tv_name);
            tv.setText(getItem(position).ef_name);
        }
    }
}
