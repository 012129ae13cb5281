/*
 * Shows a drop-down filter panel for a hospital list in one of three modes chosen by index: 0 is a
 * two-level category picker (parent categories on the left, their children on the right), 2 is a
 * city list and 4 is a sort-order list. swichContent rebuilds the adapters from the HospitalModel
 * held by HospitalCore and re-checks the stored selection. A tap records cate_id, city_id or
 * sort_id. A left-list tap broadcasts "load" at once. A right-list tap, or a tap on either
 * background view, hides the panel through IHospitalSortClient "onHideSortList" with the mode and
 * a label, then broadcasts "load" with all three ids. RightAdapter keeps a separate checked index
 * per mode, so switching modes does not lose the other selections.
 */
package com.lornelio.beauty.hospital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.IHospitalSortClient;
import com.lornelio.beauty.service.hospital.model.HospitalModel;

import java.util.ArrayList;
import java.util.List;

public class HospitalSortFrament extends BaseFragment {
    /**
     * Selects the mode; swichContent handles only 0, 2 and 4, and with any other value the lists
     * are left as they were and no id is recorded.
     */
    int index;
    /**
     * Height in pixels of the top strip view, read from the arguments or from saved state.
     */
    int margin;

    ListView mListLeft;
    ListView mListRight;
    LeftAdapter mLeftAdapter;
    RightAdapter mRightAdapter;

    View viewBack;
    /**
     * Ids sent with every "load" notification; the empty string is the id of the "all" rows,
     * meaning no filter.
     */
    String cate_id = "", city_id = "", sort_id = "";

    /**
     * When the view does not exist yet, only the index is stored; initViews later calls
     * swichContent, so this may be called before the fragment is attached.
     */
    public void setIndex(int index) {
        this.index = index;
        if (getView() != null) {
            swichContent();
        }
    }

    static final String KEY_MARGIN = "key_margin";

    /**
     * onCreate reads the margin from these arguments when there is no saved state, so the fragment
     * must be created through this factory.
     */
    public static HospitalSortFrament instance(int margin) {
        HospitalSortFrament hospitalSortFrament = new HospitalSortFrament();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MARGIN, margin);
        hospitalSortFrament.setArguments(bundle);
        return hospitalSortFrament;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_hospital_sort;
    }

    View top_view_background;

    @Override
    protected void initToolbar(ToolBar toolBar) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle args = getArguments();
        if (outState != null && args != null) {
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
    protected void initViews(View view) {
        viewBack = view.findViewById(R.id.view_background);
        top_view_background = view.findViewById(R.id.top_view_background);
        // The top strip spans the full width and is margin pixels tall; it and the background view
        // share one click listener that closes the panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin);
        top_view_background.setLayoutParams(params);
        top_view_background.setOnClickListener(mOnBackViewClick);
        viewBack.setOnClickListener(mOnBackViewClick);
        mListLeft = (ListView) view.findViewById(R.id.left_list);
        mListRight = (ListView) view.findViewById(R.id.right_list);
        mLeftAdapter = new LeftAdapter();
        mRightAdapter = new RightAdapter();
        mListLeft.setAdapter(mLeftAdapter);
        mListRight.setAdapter(mRightAdapter);
        // Single-choice mode makes getCheckedItemPosition in the click handlers return the row
        // just tapped.
        mListLeft.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListLeft.setItemsCanFocus(false);
        mListRight.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListRight.setItemsCanFocus(false);
        mListLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = mListLeft.getCheckedItemPosition();
                MLog.debug(TAG, "onItemClick pos=%d", pos);
                mLeftAdapter.setCheckedIndex(pos);
                // Choosing a parent resets the child selection to -1, so getCheckItem returns null
                // and the close label falls back to the parent's name.
                mRightAdapter.setType(0);
                mRightAdapter.setCheckedIndexCate(-1);
                mListRight.clearChoices();
                // For the "all" row at position 0 the child list holds only that row itself.
                mRightAdapter.setData(mLeftAdapter.getItem(position).subLists);
                Item item = mLeftAdapter.getItem(mLeftAdapter.getCheckedIndex());
                cate_id = item.id;
                // Reloads immediately but leaves the panel open; the panel closes only on a
                // right-list tap or a background tap.
                CoreManager.notifyClients(IHospitalClient.class, "load", cate_id, city_id, sort_id);
            }
        });
        mListRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = mListRight.getCheckedItemPosition();
                MLog.debug(TAG, "onItemClick pos=%d", pos);
                // Each mode stores the tapped row in its own slot and sets the adapter type first,
                // so getCheckItem reads the matching index.
                if (HospitalSortFrament.this.index == 0) {
                    mRightAdapter.setType(0);
                    mRightAdapter.setCheckedIndexCate(pos);
                    Item item = mRightAdapter.getCheckItem();
                    cate_id = item.id;
                } else if (HospitalSortFrament.this.index == 2) {
                    mRightAdapter.setType(1);
                    mRightAdapter.setCheckedIndexCity(pos);
                    Item item = mRightAdapter.getCheckItem();
                    city_id = item.id;
                } else if (HospitalSortFrament.this.index == 4) {
                    mRightAdapter.setType(2);
                    mRightAdapter.setCheckedIndexSort(pos);
                    Item item = mRightAdapter.getCheckItem();
                    sort_id = item.id;
                }
                // Runs mOnBackViewClick, which hides the panel and issues the reload with the
                // updated ids.
                viewBack.performClick();
            }
        });
        swichContent();
    }

    /**
     * Chooses the label for the closed panel: the checked right-list item's name, or, when none is
     * checked, the checked parent's name in category mode (the "all" string when the left list is
     * empty) or a fixed string in city and sort mode. Example: tap parent 3 and then the
     * background; checkedIndexCate is -1, getItem(-1) returns null, so the label is parent 3's
     * name.
     */
    private View.OnClickListener mOnBackViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MLog.debug(TAG, "mOnBackViewClick");
            Item item = mRightAdapter.getCheckItem();
            String name = "";
            if (item == null) {
                if (mRightAdapter.getType() == 0) {
                    name = mLeftAdapter.getCount() > 0
                            ? mLeftAdapter.getItem(mLeftAdapter.getCheckedIndex()).name
                            : getString(R.string.hospital_sort_all);
                } else if (mRightAdapter.getType() == 1) {
                    name = getString(R.string.hospital_sort_item2);
                } else if (mRightAdapter.getType() == 2) {
                    name = getString(R.string.hospital_sort_item3);
                }
            } else {
                name = item.name;
            }
            // Sends the mode index along with the label.
            CoreManager.notifyClients(IHospitalSortClient.class, "onHideSortList", index, name);
            CoreManager.notifyClients(IHospitalClient.class, "load", cate_id, city_id, sort_id);
        }
    };

    private void swichContent() {
        // When the model is null, the lists are shown or hidden but not filled.
        HospitalModel hospitalModel = CoreManager.getCore(HospitalCore.class).getHospitalModel();
        switch (index) {
            case 0:
                mListLeft.setVisibility(View.VISIBLE);
                mListRight.setVisibility(View.VISIBLE);
                if (hospitalModel != null) {
                    // Synthetic "all" row with an empty id whose only child is itself, so picking
                    // it in either list yields an empty cate_id.
                    Item all = new Item();
                    all.name = getString(R.string.hospital_sort_all);
                    all.id = "";
                    all.subLists = new ArrayList<>();
                    all.subLists.add(all);

                    ArrayList<Item> allSubLists = new ArrayList<>();
                    List<Item> items = new ArrayList<>();
                    Item item = null;
                    for (HospitalModel.ContentEntity.CateListEntity cate : hospitalModel.content.cate_list) {
                        item = new Item();
                        item.name = cate.cate_name;
                        item.id = cate.cate_id;
                        ArrayList<Item> subLists = new ArrayList<>();
                        Item sub = null;
                        for (HospitalModel.ContentEntity.CateListEntity.ChildListEntity child : cate.child_list) {
                            sub = new Item();
                            sub.name = child.cate_name;
                            sub.id = child.cate_id;
                            subLists.add(sub);
                        }
                        item.subLists = subLists;
                        items.add(item);
                        allSubLists.addAll(subLists);
                    }
                    // Inserted after the loop, so position 0 of the left list is always "all" and
                    // the real categories move down one place.
                    items.add(0, all);
                    mLeftAdapter.setData(items);
                    // checkedIndex survives rebuilds, so the earlier parent is checked again; it
                    // must still be within the new list because LeftAdapter.getItem has no bounds
                    // check.
                    mListLeft.setItemChecked(mLeftAdapter.getCheckedIndex(), true);
                    mRightAdapter.setType(0);
                    mRightAdapter.setData(items.get(mLeftAdapter.getCheckedIndex()).subLists);
                    mListRight.setItemChecked(mRightAdapter.getCheckIndex(), true);
                }
                break;
            case 2:
                mListLeft.setVisibility(View.GONE);
                mListRight.setVisibility(View.VISIBLE);
                if (hospitalModel != null) {
                    List<Item> items = new ArrayList<>();
                    // Leading row with an empty id, standing for no city filter.
                    Item regin = new Item();
                    regin.id = "";
                    regin.name = getString(R.string.hospital_sort_item2);
                    items.add(regin);
                    Item item = null;
                    for (HospitalModel.ContentEntity.CityListEntity city : hospitalModel.content.city_list) {
                        item = new Item();
                        item.name = city.city_name;
                        item.id = city.city_id;
                        items.add(item);
                    }
                    mRightAdapter.setType(1);
                    mRightAdapter.setData(items);
                    mListRight.setItemChecked(mRightAdapter.getCheckIndex(), true);
                }
                break;
            case 4:
                mListLeft.setVisibility(View.GONE);
                mListRight.setVisibility(View.VISIBLE);
                if (hospitalModel != null) {
                    List<Item> items = new ArrayList<>();
                    Item item = null;
                    // Two parallel resource arrays, names and values, paired by index; the values
                    // array must be at least as long as the names array.
                    String[] sorts = getResources().getStringArray(R.array.sort_item);
                    String[] sorts_value = getResources().getStringArray(R.array.sort_item_value);
                    for (int i = 0; i < sorts.length; i++) {
                        item = new Item();
                        item.name = sorts[i];
                        item.id = sorts_value[i];
                        items.add(item);
                    }
                    // checkedIndexSort starts at 0, so the first sort option is checked by
                    // default, while category and city start at -1.
                    mRightAdapter.setType(2);
                    mRightAdapter.setData(items);
                    mListRight.setItemChecked(mRightAdapter.getCheckIndex(), true);
                }
                break;
        }
    }

    /**
     * One row in either list; subLists is filled only for top-level categories and the "all" row.
     */
    class Item {
        String id;
        String name;
        ArrayList<Item> subLists;
    }

    class LeftAdapter extends ViewHolderAdapterCompat {

        /**
         * Starts at 0, the "all" row added by swichContent.
         */
        int checkedIndex = 0;

        /**
         * No range check; getItem throws for a position outside the data, unlike RightAdapter.
         */
        public void setCheckedIndex(int checkedIndex) {
            this.checkedIndex = checkedIndex;
        }

        public int getCheckedIndex() {
            return checkedIndex;
        }

        List<Item> data = new ArrayList<>();

        /**
         * Copies the entries into the adapter's own list, so the caller's list is not held; the
         * Item objects themselves are shared.
         */
        public void setData(List<Item> d) {
            data.clear();
            data.addAll(d);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Item getItem(int position) {
            return data.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(getActivity())
                    .inflate(R.layout.sort_item_left, null);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            TextView tv = (TextView) viewHolder.get(R.id.tv_name);
            Item item = getItem(position);
            tv.setText(item.name);
        }
    }

    class RightAdapter extends ViewHolderAdapterCompat {

        List<Item> data = new ArrayList<>();

        public void setData(List<Item> d) {
            data.clear();
            data.addAll(d);
            notifyDataSetChanged();
        }

        /**
         * 0 is category, 1 is city and 2 is sort; it picks which checked index getCheckItem and
         * getCheckIndex use.
         */
        int type = 0;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * -1 means nothing has been chosen in that mode.
         */
        int checkedIndexCate = -1;
        int checkedIndexCity = -1;
        int checkedIndexSort = 0;

        public void setCheckedIndexCate(int checkedIndexCate) {
            this.checkedIndexCate = checkedIndexCate;
        }

        public void setCheckedIndexCity(int checkedIndexCity) {
            this.checkedIndexCity = checkedIndexCity;
        }

        public void setCheckedIndexSort(int checkedIndexSort) {
            this.checkedIndexSort = checkedIndexSort;
        }

        /**
         * Returns null when the current mode's index is -1 or past the end of the data, through
         * getItem's bounds check, and also for a type outside 0 to 2.
         */
        public Item getCheckItem() {
            Item item = null;
            switch (type) {
                case 0:
                    item = getItem(checkedIndexCate);
                    break;
                case 1:
                    item = getItem(checkedIndexCity);
                    break;
                case 2:
                    item = getItem(checkedIndexSort);
                    break;
            }
            return item;
        }

        /**
         * Returns 0 for a type outside 0 to 2.
         */
        public int getCheckIndex() {
            int item = 0;
            switch (type) {
                case 0:
                    item = checkedIndexCate;
                    break;
                case 1:
                    item = checkedIndexCity;
                    break;
                case 2:
                    item = checkedIndexSort;
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Item getItem(int position) {
            // The bounds check lets -1 stand for "no selection" without throwing.
            return position >= 0 && position < getCount() ? data.get(position) : null;
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(getActivity())
                    .inflate(R.layout.sort_item_right, null);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            TextView tv = (TextView) viewHolder.get(R.id.tv_name);
            Item item = getItem(position);
            tv.setText(item.name);
        }
    }
}
