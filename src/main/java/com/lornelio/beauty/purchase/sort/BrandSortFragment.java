/*
 * Builds an alphabetical brand picker from the purchase model held by PurchaseCore. initData
 * flattens each letter group into a header row followed by its brand rows, and puts an "all" row
 * (letter "#", empty id) at the front. It then sorts the rows with CharacterComparator and hands
 * them to IndexAdapter, which draws header and brand rows and serves the fast-scroll section
 * index. Tapping a brand row stores its id and name, then clicks the top strip, whose listener
 * sends both values to IPurchaseClient observers. The strip's height comes from the margin
 * argument, which is kept across recreation through the saved state.
 */
package com.lornelio.beauty.purchase.sort;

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
import com.lornelio.beauty.service.purchase.IPurchaseClient;
import com.lornelio.beauty.service.purchase.PurchaseCore;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandSortFragment extends BaseFragment {
    static final String KEY_MARGIN = "key_margin";
    static final String MATHCES = "[A-Za-z]";
    /**
     * Height of the top strip, applied as a LayoutParams height, so it is in pixels; set in
     * onCreate before initViews reads it.
     */
    int margin;
    IndexableListView mListView;
    IndexAdapter mIndexApater;
    View top_view_background;

    /**
     * Current selection that the strip's click listener reports; both stay empty until a row is
     * tapped.
     */
    String brand_id = "";
    String brand_name = "";
    /**
     * Section labels for the fast scroller: character i of this string is section i in getSections
     * and getPositionForSection.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * The margin goes into the arguments because onCreate reads it from there when there is no
     * saved state.
     */
    public static BrandSortFragment instance(int margin) {
        BrandSortFragment brandSortFragment = new BrandSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MARGIN, margin);
        brandSortFragment.setArguments(bundle);
        return brandSortFragment;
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
        // Saved state wins over the arguments; without either, getArguments() is null and the else
        // branch fails, so the fragment has to be built through instance().
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(KEY_MARGIN);
        } else {
            margin = getArguments().getInt(KEY_MARGIN);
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
        mListView.setFastScrollEnabled(true);//右侧索引
        top_view_background = view.findViewById(R.id.top_view_background);
        // Sets a full-width strip whose height equals margin, e.g. margin 120 gives a strip 120 px
        // tall.
        top_view_background.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin));
        top_view_background.setOnClickListener(mOnBackViewClick);

        mIndexApater = new IndexAdapter();
        mListView.setAdapter(mIndexApater);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for an out-of-range position, so the null check skips the
                // update instead of failing.
                SortModel item = (SortModel) parent.getAdapter().getItem(position);
                if(item != null){
                    brand_id = item.id;
                    brand_name = item.value;
                    // Only the "all" row has an empty id, so choosing it reports the generic label
                    // "品牌" instead of "全部".
                    if("".equals(brand_id)){
                        brand_name = "品牌";
                    }
                }

                // Sending the click through the strip lets a row tap and a strip tap share one
                // notify path in mOnBackViewClick.
                top_view_background.performClick();
            }
        });

        initData();
    }

    private void initData() {
        PurchaseModel purchaseModel = CoreManager.getCore(PurchaseCore.class).getModel();
        if (purchaseModel != null) {
            List<SortModel> items = new ArrayList<>();

            // Expects content and zimu_list to be present whenever the model exists.
            List<PurchaseModel.ContentEntity.ZimuListEntity> zimu_list = purchaseModel.content.zimu_list;
            for (PurchaseModel.ContentEntity.ZimuListEntity zimuListEntity : zimu_list) {
                String brand_first = zimuListEntity.brand_first;
                // Header row: its value is the letter itself, a single character, which is what
                // getItemViewType uses to mark it as a header.
                SortModel first = new SortModel(brand_first,"",brand_first);
                items.add(first);
                List<PurchaseModel.ContentEntity.ZimuListEntity.BrandListEntity> brand_list = zimuListEntity.brand_list;
                for (PurchaseModel.ContentEntity.ZimuListEntity.BrandListEntity brandListEntity : brand_list) {
                    SortModel brand = new SortModel(brandListEntity.brand_name,brandListEntity.brand_id,brand_first);
                    items.add(brand);
                }
            }
            SortModel sortModel = new SortModel();
            sortModel.id = "";
            sortModel.letter = "#";
            sortModel.value = "全部";
            // Inserted at index 0, but its final place comes from the sort, where letter "#" is
            // ordered first.
            items.add(0,sortModel);
            // Within one letter, rows order by value, so header "A" comes before "Avene", because
            // a string sorts before any longer string it is a prefix of.
            Collections.sort(items,new CharacterComparator());
            mIndexApater.setItems(items);
        }
    }

    /**
     * Orders rows by letter, then by value; any row whose letter is "#" is placed ahead of the
     * other row.
     */
    class CharacterComparator implements Comparator<SortModel> {
        @Override
        public int compare(SortModel lhs, SortModel rhs) {

            if(lhs.letter.equals("#")){
                return -1;
            }
            if(rhs.letter.equals("#")) {
                return 1;
            }
            if (lhs.letter.equals(rhs.letter)) {
                return lhs.value.compareTo(rhs.value);
            } else {
                return lhs.letter.compareTo(rhs.letter);
            }
        }
    }

    /**
     * One list row: letter is its section, value its display text, id the brand id (empty for
     * headers and the "all" row).
     */
    public static class SortModel {
        String letter;
        String value;
        String id;

        public SortModel() {
        }

        public SortModel(String value, String id, String letter) {
            this.value = value;
            this.letter = letter;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            SortModel sortModel = (SortModel) o;
            // Equality and the hash both use all three fields, so two rows differing only by id
            // are distinct.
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
            return "SortModel{" +
                    "letter='" + letter + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Adapter that draws rows as headers or brand entries and maps fast-scroll sections to list
     * positions.
     */
    class IndexAdapter extends ViewHolderAdapterCompat implements SectionIndexer {
        static final int TYPE_INDEX = 0;
        static final int TYPE_VALUE = 1;
        private List<SortModel> mItems = new ArrayList<>();

        public IndexAdapter() {

        }

        /**
         * A null list is swapped for an empty one, so getCount and getItem never see null.
         */
        public void setItems(List<SortModel> items) {
            mItems = items;
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public SortModel getItem(int position) {
            // Out-of-range positions yield null rather than an exception.
            if (position >= 0 && position < getCount()) {
                return mItems.get(position);
            }
            return null;
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            View view = null;
            // Row type picks the layout: brand_sort_item_1 for headers, brand_sort_item_2 for
            // entries.
            switch (getItemViewType(position)) {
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
        public void onBindView(ViewHolder viewHolder, int position) {
            SortModel item = getItem(position);
            switch (viewHolder.getViewType()) {
                case TYPE_INDEX: {
                    TextView tv = viewHolder.get(R.id.tv_index);
                    tv.setText(item.value);
                }
                break;
                case TYPE_VALUE: {
                    TextView tv = viewHolder.get(R.id.tv_name);
                    tv.setText(item.value);
                    View line = viewHolder.get(R.id.line);
                    line.setVisibility(View.VISIBLE);
                    // The divider is hidden when the next row is a header, so no line sits just
                    // above a new letter group; the final row keeps its line.
                    if (position + 1 < getCount() && getItemViewType(position + 1) == TYPE_INDEX) {
                        line.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
            applyFont(viewHolder.getItemView());
        }

        @Override
        public int getItemViewType(int position) {
            SortModel value = getItem(position);
            // A one-character value marks a header; "全部" has length 2, so the "all" row is drawn
            // as a clickable entry.
            return value.value.length() == 1 ? TYPE_INDEX : TYPE_VALUE;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object[] getSections() {
            // Yields 27 one-character labels, "#" then "A" to "Z".
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            // Section index becomes a character, e.g. section 1 gives "A", and the scan returns
            // the first row whose letter matches ignoring case, normally that letter's header; no
            // match returns 0.
            char letter = mSections.charAt(section);
            for (int j = 0; j < getCount(); j++) {
                SortModel item = getItem(j);
                if (item.letter.equalsIgnoreCase(String.valueOf(letter))) {
                    return j;
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled, so onItemClick only receives the "all" row and brand rows.
            return getItemViewType(position) != TYPE_INDEX;
        }


    }

    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the stored id and name, which are still empty if the strip is tapped before
            // any row.
            CoreManager.notifyClients(IPurchaseClient.class, "onCloseBrandSortList", 2,brand_id,brand_name);//表示为品牌
        }
    };
}
