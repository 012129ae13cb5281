/*
 * Builds an alphabetical brand picker with letter header rows, a leading "all" row and a letter
 * index for fast scrolling, then reports the chosen brand to IProfileBuyerClient listeners.
 * initData flattens the model's zimu_list into SortModel rows, one header per letter followed by
 * its brands. It adds the placeholder and sorts the rows so "#" comes first and each header
 * precedes its brands. A row tap stores brand_id and brand_name and then clicks the top strip,
 * whose listener sends them with the action string as the notification method name.
 */
package com.lornelio.beauty.profile.buyer.sort;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.widget.IndexableListView;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;
import com.lornelio.beauty.service.profile.IProfileBuyerCore;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandSortFragment extends BaseFragment {
    int margin;
    static final String KEY_MARGIN = "key_margin";
    /**
     * The action is both the client method notified on close and the switch in initData that picks
     * which core supplies the model.
     */
    static final String KEY_ACTION = "key_action";
    IndexableListView mListView;
    IndexAdapter mIndexApater;
    View top_view_background;
    /**
     * Fast-scroll letters: character i of this string is section i in both getSections and
     * getPositionForSection.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static final String MATHCES = "[A-Za-z]";
    private String action;
    /**
     * Last selection, sent on every close; both stay empty until a row is tapped, so closing
     * through the strip alone sends empty values.
     */
    String brand_id = "", brand_name = "";

    public static BrandSortFragment instance(int margin, String action) {
        BrandSortFragment brandSortFragment = new BrandSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MARGIN, margin);
        bundle.putString(KEY_ACTION, action);
        brandSortFragment.setArguments(bundle);
        return brandSortFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = getArguments();
        if (outState != null && bundle != null) {
            outState.putInt(KEY_MARGIN, margin);
            outState.putString(KEY_ACTION, action);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(KEY_MARGIN);
            action = savedInstanceState.getString(KEY_ACTION);
        } else {
            margin = getArguments().getInt(KEY_MARGIN);
            action = getArguments().getString(KEY_ACTION);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_brand_sort;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {

    }

    @Override
    protected void initViews(View view) {
        mListView = (IndexableListView) findViewById(R.id.list);
        mListView.setFastScrollEnabled(true);

        top_view_background = view.findViewById(R.id.top_view_background);
        // The strip's parent is a LinearLayout here; -1 is MATCH_PARENT width and margin sets its
        // height.
        top_view_background.setLayoutParams(new LinearLayout.LayoutParams(-1, margin));
        top_view_background.setOnClickListener(mOnBackViewClick);


        mIndexApater = new IndexAdapter();
        mListView.setAdapter(mIndexApater);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortModel model = (SortModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    brand_id = model.id;
                    brand_name = model.value;

                    // Among rows that can be clicked, only the placeholder has an empty id. Header
                    // rows also carry "", but isEnabled disables them, so ListView never delivers
                    // their clicks.
                    if ("".equals(brand_id)) {
                        brand_name = "品牌";
                    }

                }
                top_view_background.performClick();
            }
        });
        initData();
    }


    private void initData() {
        // Opened from the purchasing manager, the brands come with the manager's own list.
        PurchaseModel purchaseModel = "onCloseBrandSortList1".equals(action) ? CoreManager.getCore(IProfileBuyerCore.class).getModel()
                : CoreManager.getCore(PurchaseCore.class).getModel();
        if (purchaseModel != null) {
            List<SortModel> items = new ArrayList<>();
            List<PurchaseModel.ContentEntity.ZimuListEntity> list = purchaseModel.content.zimu_list;
            for (PurchaseModel.ContentEntity.ZimuListEntity zimuModel : list) {
                // brand_first becomes the letter of the header and of every brand under it. The
                // header's value is that same string, which getItemViewType uses to draw it as a
                // header.
                String index = zimuModel.brand_first;
                // Constructor arguments are value, id, letter, so this header has value = letter
                // and an empty id.
                SortModel model = new SortModel(index, "", index);
                items.add(model);
                for (PurchaseModel.ContentEntity.ZimuListEntity.BrandListEntity brand : zimuModel.brand_list) {
                    SortModel sortModel = new SortModel(brand.brand_name, brand.brand_id, index);
                    items.add(sortModel);
                }
            }
            SortModel model = new SortModel();
            model.id = "";
            model.letter = "#";
            model.value = "全部";
            // Given letter "#", so the comparator moves this "all" row to the front whatever its
            // value.
            items.add(0, model);
            // Example: the header "A" and a brand "Avene" share letter "A" and are ordered by
            // value, and "A" sorts first because it is a prefix of "Avene". Every "A" row then
            // precedes every "B" row.
            Collections.sort(items, new CharacterComparator());
            mIndexApater.setItems(items);

        }
    }

    class CharacterComparator implements Comparator<SortModel> {
        @Override
        public int compare(SortModel o1, SortModel o2) {
            // "#" outranks every other letter regardless of value; two "#" rows fall through to
            // the value comparison.
            if (o1.letter.equals("#") && !o2.letter.equals("#")) {
                return -1;
            } else if (o2.letter.equals("#") && !o1.letter.equals("#")) {
                return 1;
            } else if (o1.letter.equals(o2.letter)) {
                return o1.value.compareTo(o2.value);
            } else {
                return o1.letter.compareTo(o2.letter);
            }
        }
    }

    class IndexAdapter extends ViewHolderAdapterCompat implements SectionIndexer {
        static final int TYPE_INDEX = 0;
        static final int TYPE_VALUE = 1;
        private List<SortModel> mItems = new ArrayList<>();

        public void setItems(List<SortModel> items) {
            // The given list is kept rather than copied; a null argument becomes an empty list.
            this.mItems = items;
            if (this.mItems == null) {
                this.mItems = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public IndexAdapter() {

        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public SortModel getItem(int position) {
            return position >= 0 && position < getCount() ? mItems.get(position) : null;
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int i) {
            View view = null;
            switch (getItemViewType(i)) {
                case TYPE_INDEX:
                    view = View.inflate(mContext, R.layout.brand_sort_item_1, null);
                    break;
                case TYPE_VALUE:
                    view = View.inflate(mContext, R.layout.brand_sort_item_2, null);
                    break;
            }
            return view;
        }

        @Override
        public void onBindView(ViewHolder holder, int position) {
            SortModel model = getItem(position);
            switch (holder.getViewType()) {
                case TYPE_INDEX:
                    TextView tv = (TextView) holder.get(R.id.tv_index);
                    tv.setText(model.value);
                    break;
                case TYPE_VALUE:
                    TextView tvValue = (TextView) holder.get(R.id.tv_name);
                    tvValue.setText(model.value);
                    View view = holder.get(R.id.line);
                    view.setVisibility(View.VISIBLE);
                    // The divider is hidden under the last brand of a group, when the next row is
                    // a header; the final row keeps it visible.
                    if (position + 1 < getCount()) {
                        if (getItemViewType(position + 1) == TYPE_INDEX) {
                            view.setVisibility(View.INVISIBLE);
                        }

                    }

                    break;
            }
            applyFont(holder.getItemView());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows return false, so ListView treats them as unselectable and skips their
            // clicks.
            return getItemViewType(position) != TYPE_INDEX;
        }

        @Override
        public int getItemViewType(int position) {
            SortModel value = getItem(position);
            // A one-character value is the only test for a header. Any brand whose name is one
            // character long is therefore drawn as a header and cannot be picked.
            if (value.value.length() == 1) {
                return TYPE_INDEX;
            } else {
                return TYPE_VALUE;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object[] getSections() {
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getPositionForSection(int i) {
            // Example: section 0 is "#" and matches the sorted placeholder at position 0. The
            // match ignores case, and a letter with no rows returns 0, the top of the list.
            char letter = mSections.charAt(i);
            int position = 0;
            for (int j = 0; j < getCount(); j++) {
                SortModel model = getItem(j);
                if (model.letter.equalsIgnoreCase(String.valueOf(letter))) {
                    position = j;
                    break;
                }
            }
            return position;
        }

        @Override
        public int getSectionForPosition(int i) {
            // Always section 0, whatever the position.
            return 0;
        }
    }

    public static class SortModel {
        String letter, value, id;

        public SortModel() {

        }

        /**
         * Arguments come in the order value, id, letter, unlike the field declaration.
         */
        public SortModel(String value, String id, String letter) {
            this.value = value;
            this.letter = letter;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SortModel sortModel = (SortModel) o;

            // equals and hashCode need all three fields non-null; the no-arg constructor leaves
            // them null until they are assigned.
            return letter.equals(sortModel.letter) && value.equals(sortModel.value) && id.equals(sortModel.id);

        }

        @Override
        public int hashCode() {
            int result = letter.hashCode();
            result = 31 * result + value.hashCode();
            result = 31 * result + id.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // id is left out of the text form.
            return "SortModel{" +
                    "letter='" + letter + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The second argument is always 2 here, and brand_id and brand_name hold the values of
            // the last tapped row.
            CoreManager.notifyClients(IProfileBuyerClient.class, action, 2, brand_id, brand_name);
        }
    };

}
