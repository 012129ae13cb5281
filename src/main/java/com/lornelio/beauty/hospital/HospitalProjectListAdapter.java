/*
 * Fills a list of project rows from either of two model row types, wrapping each in
 * ProjectItemModel at bind time so one binding path serves both. setData replaces and addData
 * appends to the shared list, and each change calls notifyDataSetChanged so the list redraws. Rows
 * are inflated with the fragment's activity and styled with its font, and the divider under the
 * last row is hidden.
 */
package com.lornelio.beauty.hospital;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.framework.tools.FP;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.hospital.model.DoctorProfileModel;
import com.lornelio.beauty.service.hospital.model.HospitalProjectModel;
import com.lornelio.beauty.service.hospital.model.ProjectItemModel;

import java.util.ArrayList;
import java.util.List;

public class HospitalProjectListAdapter extends ViewHolderAdapterCompat {
    /**
     * Holds raw rows of mixed model types; onBindView converts each one when it is bound rather
     * than when it is added.
     */
    private List<Object> list;
    private BaseFragment mBaseFragment;

    public HospitalProjectListAdapter(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        list = new ArrayList<>();
    }

    /**
     * Replaces all rows. A null or empty list empties the list.
     */
    public void setData(List<? extends Object> list) {
        this.list.clear();
        if (!FP.empty(list)) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows; a null or empty list leaves the rows as they are and skips the
     * redraw.
     */
    public void addData(List<? extends Object> list) {
        if (!FP.empty(list)) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup, int position) {
        // Passing null as the parent means the layout's root parameters are not resolved against
        // viewGroup.
        return LayoutInflater.from(mBaseFragment.getActivity()).inflate(R.layout.hospital_project_list_item, null);
    }

    @Override
    public void onBindView(ViewHolder viewHolder, int position) {
        mBaseFragment.applyFont(viewHolder.getItemView());

        Object object = getItem(position);
        // Stays null for any other row type; then the text, image and badge keep what the recycled
        // row last showed, and only the divider is updated.
        ProjectItemModel entity = null;
        if(object instanceof HospitalProjectModel.ContentEntity.ListEntity){
            entity = new ProjectItemModel((HospitalProjectModel.ContentEntity.ListEntity)object);
        } else if(object instanceof DoctorProfileModel.ContentEntity.ProgramListEntity){
            entity = new ProjectItemModel((DoctorProfileModel.ContentEntity.ProgramListEntity) object);
        }
        ImageView iv = viewHolder.get(R.id.iv);
        ImageView icon_hot = viewHolder.get(R.id.icon_hot);
        TextView tv_name = viewHolder.get(R.id.tv_name);
        TextView tv_info = viewHolder.get(R.id.tv_info);
        TextView tv_count = viewHolder.get(R.id.tv_count);
        TextView tv_price = viewHolder.get(R.id.tv_price);
        TextView tv_origin_price = viewHolder.get(R.id.tv_origin_price);

        View line = viewHolder.get(R.id.line);

        if (entity != null) {
            if (!FP.empty(entity.p_thumb)) {
                // The thumbnail value is a path appended to a fixed image host; an empty path
                // clears the image so a recycled row does not show an old one.
                BitmapUtils.instance(mBaseFragment.getActivity()).display(iv, "http://img.example"+entity.p_thumb);
            } else {
                iv.setImageDrawable(null);
            }

            tv_name.setText(entity.p_title);
            tv_info.setText(entity.p_summary);
            tv_count.setText(mBaseFragment.getString(R.string.hospital_project_list_item_count, entity.reserve_count));
            tv_price.setText(entity.p_shop_price);
            // Builds label + "￥" + hospital price, and the strikethrough runs from character index
            // 4 to the end, so the first four characters stay plain; with a four-character label
            // and price 880, only "￥880" is struck.
            String span = mBaseFragment.getString(R.string.hospital_project_list_item_price) + "￥" + entity.p_hospital_price;
            SpannableString spannableString = new SpannableString(span);
            spannableString.setSpan(new StrikethroughSpan(), 4, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_origin_price.setText(spannableString);

            // Only is_hot equal to "2" shows the badge; any other value, null included, hides it,
            // since "2".equals accepts null.
            if ("2".equals(entity.is_hot)){
                icon_hot.setVisibility(View.VISIBLE);
            } else {
                icon_hot.setVisibility(View.GONE);
            }
        }

        // Compared with getCount() at bind time, so after addData the former last row shows its
        // divider again once it is rebound.
        if(position == getCount()-1){
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
