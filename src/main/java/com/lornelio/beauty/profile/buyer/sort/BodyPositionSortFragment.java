/*
 * Works like the area dropdown but for body positions. A single-choice list shows an "all"
 * placeholder row with an empty position_id at index 0, followed by the PurchaseModel's
 * position_list. The checked row is reported through onClosePositionSortList. A row tap forwards
 * to the background view's click, and mOnBackViewClick reads ListView's checked position at that
 * moment. Row storage and getItem come from ViewHolderAdapterCompatSimple.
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

import java.util.ArrayList;
import java.util.List;

public class BodyPositionSortFragment extends BaseFragment {
    int margin;
    static final String KEY_MARGIN = "key_margin";
    ListView mListView;
    SortAdapter mAdapter;
    View viewBack, top_view_background;
    /**
     * Sent as the first notification argument so the receiver knows which slot this list fills; 0
     * unless setIndex is called.
     */
    int index = 0;

    public void setIndex(int index)
    {
        this.index =index;
    }

    public static BodyPositionSortFragment instance(int margin) {
        BodyPositionSortFragment brandSortFragment = new BodyPositionSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MARGIN, margin);
        brandSortFragment.setArguments(bundle);
        return brandSortFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = getArguments();
        // Margin is saved only when arguments exist; onCreate reads saved state first and falls
        // back to the arguments.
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
        // -1 is MATCH_PARENT width; margin sets the height of the strip above the list.
        top_view_background.setLayoutParams(new RelativeLayout.LayoutParams(-1, margin));
        top_view_background.setOnClickListener(mOnBackViewClick);
        viewBack.setOnClickListener(mOnBackViewClick);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap has already moved the checked position, so the shared background
                // listener reports this row.
                viewBack.performClick();
            }
        });

        PurchaseModel.ContentEntity.PositionListEntity entity = new PurchaseModel.ContentEntity.PositionListEntity();
        entity.position_id = "";
        entity.position_name  = "全部";
        // The placeholder is inserted at index 0 through getList() before addData runs. If no
        // PurchaseModel is loaded, the list holds this row alone.
        mAdapter.getList().add(0,entity);

        PurchaseModel model = CoreManager.getCore(PurchaseCore.class).getModel();
        if (model != null) {

            mAdapter.addData(model.content.position_list);
        }
        // The placeholder is checked by default, so an untouched list reports an empty
        // position_id.
        mListView.setItemChecked(0, true);
    }

    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PurchaseModel.ContentEntity.PositionListEntity model = mAdapter.getItem(mListView.getCheckedItemPosition());
            if (model != null) {
                // An empty id marks the placeholder, and its name is replaced with the label sent
                // back. The entity is the adapter's own row object, so the row shows that label
                // the next time it is bound.
                if("".equals(model.position_id))
                {
                    model.position_name ="部位";
                }
                CoreManager.notifyClients(IProfileBuyerClient.class, "onClosePositionSortList",index, model.position_id, model.position_name);
            }
        }
    };


    class SortAdapter extends ViewHolderAdapterCompatSimple<PurchaseModel.ContentEntity.PositionListEntity> {

        List<PurchaseModel.ContentEntity.PositionListEntity> list = new ArrayList<PurchaseModel.ContentEntity.PositionListEntity>();


        @Override
        public View onCreateView(ViewGroup viewGroup, int i) {
            // Inflated with a null parent, so the row layout's root layout params from XML are not
            // applied.
            return LayoutInflater.from(getActivity()).inflate(R.layout.sort_item_right, null);
        }

        @Override
        public void onBindView(ViewHolder holder, int position) {
            applyFont(holder.getItemView());
            TextView tvLabel = (TextView) holder.get(R.id.tv_name);
            // The font is reapplied on each bind because row views are recycled.
            tvLabel.setText(getItem(position).position_name);
        }
    }
}
