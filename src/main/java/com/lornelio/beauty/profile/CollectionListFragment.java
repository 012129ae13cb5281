/*
 * Shows one category of the user's saved items (hospitals, programs, goods or buyers) as a paged
 * pull-to-refresh list. The tab position given to instance picks the category string from types.
 * That string is sent with every page request to ProfileCore and compared with each
 * onReqCollectList event, so only the tab that asked takes the reply. Row layout, binding and
 * click navigation all branch on the same string, so the four branches must stay in the same
 * order. When the view is destroyed, the loaded rows are kept as JSON in the fragment arguments,
 * and the next onViewCreated rebuilds the list from them instead of requesting again.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.CollectionModel;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CollectionListFragment extends BaseListFragment<CollectionModel> {

    /**
     * Index is the tab position and value is the category sent to the server and matched against
     * events, so order is fixed: position 0 is hospital and 3 is buyer. A position outside 0 to 3
     * throws in onViewCreated.
     */
    private final String[] types = {"hospital", "program", "goods", "buyer"};

    /**
     * The position goes both into the arguments and into the inherited postion field.
     * onViewCreated reads the field, not the argument, to index types.
     */
    public static CollectionListFragment instance(int position) {
        CollectionListFragment result = new CollectionListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        result.postion = position;
        result.setArguments(args);
        return result;
    }

    /**
     * Filled in onViewCreated before the first reqData, whose request needs its user_id.
     */
    private UserInfo userInfo;

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_appoint_list_layout;
    }

    @Override
    protected void initViews(View view) {
        mList = (PullToRefreshListView) findViewById(R.id.listview);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the clicked position because the
                // pull-to-refresh ListView counts its header as row 0. For example, a click on
                // position 1 opens item 0.
                CollectionModel c = itemAdapter.getItem(position - 1);
                if (types[0].equals(type)) {
                    // Hospital rows open the hospital's detail, program rows the project's.
                    NavigationUtil.toHospitalDetail(getActivity(), c.hs_id);
                } else if (types[1].equals(type)) {
                    NavigationUtil.toHosptialProjectDetail(getActivity(), c.p_id);
                } else if (types[2].equals(type)) {
                    NavigationUtil.toGoodsDetailFragment(getActivity(), c.goods_id);
                }else if (types[3].equals(type)) {
                    // Buyer rows pass only the collected user's id; the other two arguments are
                    // null.
                    NavigationUtil.toBuyerProfileFragment(getActivity(), null, null, c.user_id);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before either reqData call below, since reqData reads userInfo.user_id.
        userInfo = CoreManager.getCore(AccountCore.class).getUserInfo();
        Bundle bundle = getArguments();
        // instance always sets arguments, so this branch is reached only by other construction
        // paths, and type is not set from the position here. The loading indicator is shown only
        // for position 0, the first tab.
        if (bundle == null) {
            reqData();
            if (postion == 0) {
                showLoading();
            }
        } else {
            // Set before reqData or addData so that requests, events, layouts and binds all use
            // this tab's category.
            type = types[postion];
            String json = getArguments().getString("data");
            // Empty when the tab is first shown, or when onDestroyView found no rows and removed
            // the key. In both cases the page is fetched.
            if (TextUtils.isEmpty(json)) {
                reqData();
                if (postion == 0) {
                    showLoading();
                }
            } else {
                // Restores the page counter and the rows from the arguments without a network
                // call. The TypeToken keeps the element type as CollectionModel for the JSON
                // parser.
                page = getArguments().getInt("page");
                List<CollectionModel> data = JsonParser.parseJson(json, new TypeToken<List<CollectionModel>>() {
                });
                itemAdapter.addData(data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bundle args = getArguments();
        // Saves the current rows, if any, as JSON in the arguments, so the next onViewCreated can
        // rebuild the list without a request.
        if (itemAdapter.getCount() > 0)
            args.putString("data", JsonParser.toJson(itemAdapter.getList()));
        else
            args.remove("data");
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqCollectList(int result, BasePageModel<CollectionModel> collectPageModel,String type) {
        // Every live tab receives every event, so a reply for "goods" is ignored by the hospital
        // tab and so on.
        if(this.type.equals(type)){
            onRespData(result, collectPageModel);
        }
    }

    @Override
    protected ViewHolderAdapterCompatSimple<CollectionModel> itemAdapter() {
        return new ItemAdapter();
    }

    @Override
    public void reqData() {
        // Sends the current page, page size, user id and category. The reply comes back
        // asynchronously through onReqCollectList.
        CoreManager.getCore(ProfileCore.class).getMyCollection(page, pageSize, userInfo.user_id, type);
    }

    class ItemAdapter extends ViewHolderAdapterCompatSimple<CollectionModel> {

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            // If type matches none of the four, the hospital layout is inflated and onBindView
            // binds nothing into it.
            int resId = R.layout.hospital_list_item;
            if (types[0].equals(type)) {
                resId = R.layout.hospital_list_item;
            } else if (types[1].equals(type)) {
                resId = R.layout.hospital_project_list_item;
            } else if (types[2].equals(type)) {
                resId = R.layout.purchase_list_item;
            }else if (types[3].equals(type)) {
                resId = R.layout.buyer_home_list_item;
            }
            return LayoutInflater.from(mContext).inflate(resId, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            if (types[0].equals(type)) {
                bindHosiptal(viewHolder, position);
            } else if (types[1].equals(type)) {
                bindProgress(viewHolder, position);
            } else if (types[2].equals(type)) {
                bindGoods(viewHolder, position);
            }else if (types[3].equals(type)) {
                bindBuyer(viewHolder, position);
            }
        }

        private void bindHosiptal(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            ImageView iv = (ImageView) viewHolder.get(R.id.iv);
            ImageView icon_hot = (ImageView) viewHolder.get(R.id.icon_hot);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            RatingBar ratingBar = (RatingBar) viewHolder.get(R.id.ratingbar);
            TextView tv_inf = (TextView) viewHolder.get(R.id.tv_info);
            CollectionModel collect = getItem(position);
            // The logo path is relative and gets the image host prefix.
            String url = "http://img.example" + collect.hs_logo;
            BitmapUtils.instance(mContext).display(iv, url);
            // is_hot "1" shows the badge. INVISIBLE rather than GONE keeps the badge's space, so
            // the row layout does not shift.
            if (collect.is_hot.equals("1")) {
                icon_hot.setVisibility(View.VISIBLE);
            } else {
                icon_hot.setVisibility(View.INVISIBLE);
            }
            tv_name.setText(collect.hs_name);
            // hs_status "2" puts an icon at the right of the name. The else branch clears it,
            // since a recycled row would otherwise keep the previous row's icon.
            if ("2".equals(collect.hs_status)) {
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_jia, 0);
            } else {
                tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            tv_inf.setText(collect.city_name);
            // star must be a numeric string such as "4.5", or parseFloat throws.
            ratingBar.setRating(Float.parseFloat(collect.star));
        }

        private void bindProgress(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            // Hides the row's line view in every program row.
            viewHolder.get(R.id.line).setVisibility(View.INVISIBLE);
            ImageView iv = (ImageView) viewHolder.get(R.id.iv);
            ImageView icon_hot = (ImageView) viewHolder.get(R.id.icon_hot);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView tv_info = (TextView) viewHolder.get(R.id.tv_info);
            TextView tv_count = (TextView) viewHolder.get(R.id.tv_count);
            TextView tv_price = (TextView) viewHolder.get(R.id.tv_price);
            TextView tv_origin_price = (TextView) viewHolder.get(R.id.tv_origin_price);
            CollectionModel entity = getItem(position);
            BitmapUtils.instance(getActivity()).display(iv, "http://img.example" + entity.p_thumb);
            //hot
            icon_hot.setVisibility(View.VISIBLE);
            tv_name.setText(entity.p_title);
            tv_info.setText(entity.p_summary);
            // reserve_count must be an integer string. For example, "12" becomes 12 and is
            // formatted into the count text.
            tv_count.setText(getString(R.string.hospital_project_list_item_count, Integer.valueOf(entity.reserve_count)));
            tv_price.setText(entity.p_shop_price);

            // The text is the price label, then ￥, then the hospital price. The strikethrough runs
            // from character index 4 to the end, so the first four characters stay plain. With a
            // four-character label and price 880, only "￥880" is struck.
            String span = getString(R.string.hospital_project_list_item_price) + "￥" + entity.p_hospital_price;
            SpannableString spannableString = new SpannableString(span);
            spannableString.setSpan(new StrikethroughSpan(), 4, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_origin_price.setText(spannableString);
        }

        private void bindGoods(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            ImageView iv = (ImageView) viewHolder.get(R.id.iv_thumb_image);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            RatingBar ratingBar = (RatingBar) viewHolder.get(R.id.ratingbar);
            TextView tv_info = (TextView) viewHolder.get(R.id.tv_info);
            TextView tv_money = (TextView) viewHolder.get(R.id.tv_money);

            CollectionModel entity = getItem(position);
            BitmapUtils.instance(mContext).display(iv, "http://img.example" + entity.thumb_image);
            tv_name.setText(entity.goods_name);
            tv_info.setText("品牌 " + entity.brand_name);
            // Same rule as hospital rows: star must parse as a float.
            ratingBar.setRating(Float.parseFloat(entity.star));
            tv_money.setText(entity.market_price);
        }

        private void bindBuyer(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            CollectionModel entity = getItem(position);
            CircleImageView portrait = (CircleImageView) viewHolder.get(R.id.iv_head_img);
            ImageView flag = (ImageView) viewHolder.get(R.id.iv_flag);
            TextView nickname = (TextView) viewHolder.get(R.id.tv_nick);
            TextView district = (TextView) viewHolder.get(R.id.district);
            TextView sell_count = (TextView) viewHolder.get(R.id.trade_volume);

            // A null item leaves the recycled row's views as they were.
            if (entity != null) {
                // is_hwsfrz "2" shows the flag icon; any other value hides it but keeps its space.
                if ("2".equals(entity.is_hwsfrz)) {
                    flag.setVisibility(View.VISIBLE);
                } else {
                    flag.setVisibility(View.INVISIBLE);
                }
                // The portrait is loaded only when a path is present, with a default image shown
                // while it loads.
                if (!FP.empty(entity.portrait)) {
                    BitmapUtils.instance(mContext).configDefaultLoadingImage(R.drawable.image_default).display(portrait, "http://img.example" + entity.portrait);
                }

                nickname.setText(entity.nickname);
                sell_count.setText(getString(R.string.trade_volume, entity.sell_count));
                // Province and city are appended only when non-empty, each after one space. For
                // example, country "A", province "B" and an empty city give "A B".
                String dis = entity.country_name;
                if (!FP.empty(entity.province_name)) {
                    dis += " ";
                    dis += entity.province_name;
                }
                if (!FP.empty(entity.city_name)) {
                    dis += " ";
                    dis += entity.city_name;
                }
                district.setText(dis);
            }
        }
    }
}
