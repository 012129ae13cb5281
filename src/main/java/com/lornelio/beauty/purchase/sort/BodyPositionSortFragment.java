/*
 * Shows a single-choice list of body positions from the PurchaseCore model below a strip whose
 * height is the margin passed to instance(). A "全部" placeholder with an empty position_id is
 * inserted at row 0 before the model data and is preselected. Item taps, the strip and the
 * background all run mOnBackViewClick. That handler notifies IPurchaseClient clients through
 * "onClosePositionSortList" with index, the position id and the position name.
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
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

import java.util.ArrayList;
import java.util.List;

public class BodyPositionSortFragment extends BaseFragment {
    View viewBack;
    View top_view_background;
    ListView mListView;
    SortAdapter mAdapter;
    static final String KEY_MARGIN = "key_margin";
    int margin;
    /**
     * Forwarded unchanged in the close notification; it is 0 until setIndex is called.
     */
    int index = 0;

    public void setIndex(int ix) {
        index = ix;
    }

    /**
     * onCreate depends on the arguments set here when there is no saved state.
     */
    public static BodyPositionSortFragment instance(int margin) {
        BodyPositionSortFragment purchaseSortFragment = new BodyPositionSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MARGIN, margin);
        purchaseSortFragment.setArguments(bundle);
        return purchaseSortFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle arg = getArguments();
        // margin is written only when arguments exist, and onCreate prefers this saved value after
        // recreation.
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
        // The strip is full width and margin pixels tall.
        top_view_background.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, margin));
        top_view_background.setOnClickListener(mOnBackViewClick);
        viewBack.setOnClickListener(mOnBackViewClick);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped row is already checked in single-choice mode, so the shared handler
                // reports it.
                viewBack.performClick();
            }
        });
        // The placeholder is added to the adapter's list before any model data, so it occupies row
        // 0 even when the model is null.
        PurchaseModel.ContentEntity.PositionListEntity entity = new PurchaseModel.ContentEntity.PositionListEntity();
        entity.position_id = "";
        entity.position_name = "全部";
        mAdapter.getList().add(0, entity);
        PurchaseModel model = CoreManager.getCore(PurchaseCore.class).getModel();
        if (model != null) {
            // The model's position_list is handed to addData after the placeholder has been
            // inserted.
            mAdapter.addData(model.content.position_list);
        }

        // Preselects the placeholder, so closing without a choice reports the empty position id.
        mListView.setItemChecked(0, true);
    }

    class SortAdapter extends ViewHolderAdapterCompatSimple<PurchaseModel.ContentEntity.PositionListEntity> {

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.sort_item_right, null);
        }

        List<PurchaseModel.ContentEntity.PositionListEntity> list = new ArrayList<PurchaseModel.ContentEntity.PositionListEntity>();

        @Override
        public void onBindView(ViewHolder holder, int position) {
            applyFont(holder.getItemView());
            TextView tvName = (TextView) holder.get(R.id.tv_name);
            // The row label is the entity's position_name.
            tvName.setText(getItem(position).position_name);
        }
    }

    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getCheckedItemPosition returns -1 when nothing is checked; the null check below then
            // skips the notification.
            PurchaseModel.ContentEntity.PositionListEntity entity = mAdapter.getItem(mListView
                    .getCheckedItemPosition());
            if (entity != null) {
                // For the placeholder, the label is changed to "部位" before notifying, so clients
                // receive "部位" instead of "全部" together with the empty id.
                if ("".equals(entity.position_id)) {
                    entity.position_name = "部位";
                }
                CoreManager.notifyClients(IPurchaseClient.class, "onClosePositionSortList", index, entity.position_id,
                        entity.position_name);
            }
        }
    };
}
