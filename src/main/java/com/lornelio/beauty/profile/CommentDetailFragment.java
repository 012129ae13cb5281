/*
 * Shows one saved comment, passed in the arguments as the serializable "commentModel" together
 * with a "type" string, and offers delete and edit actions from the toolbar. Delete asks for
 * confirmation, shows loading and calls ProfileCore.deleteEvaluation. The result comes back
 * through onDeleteEvaluation, which closes the screen on success. Edit sends guests to login and
 * logged-in users to the comment editor with the same model.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.CustomDialogManager;
import com.allen.framework.tools.StringUtils;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.NineGridLayout;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.CommentModel;

import java.util.ArrayList;

public class CommentDetailFragment extends BaseFragment {

    CommentModel commentModel;
    String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before the view callbacks, so initToolbar and initViews
        // find the model and type already set.
        commentModel = (CommentModel) getArguments().getSerializable("commentModel");
        type = getArguments().getString("type");
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.addRightItem(R.mipmap.icon_delete_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogManager customDialogManager = new CustomDialogManager(getActivity());
                // Cancel does nothing; only onOk starts the delete.
                customDialogManager.showOkCancelDialog("删除点评",
                        new SpannableString("确认要删除点评吗？删除后无法恢复，请谨慎操作！"),
                        "确定",
                        "取消",
                        true,
                        new CustomDialogManager.OkCancelDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                // The loading indicator stays up until onDeleteEvaluation reports
                                // back.
                                showLoading();
                                // The comment is identified by he_id, and is sent along with the
                                // current user id and this screen's type.
                                CoreManager.getCore(ProfileCore.class).deleteEvaluation(getUserId(), type, commentModel.he_id);
                            }
                        });
            }
        });
        toolBar.setOnRightItemListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is checked at click time, not when the screen opens.
                if (!isLogin()) {
                    NavigationUtil.toLoginActivity(getActivity());
                } else {
                    NavigationUtil.toComment(getActivity(), type, commentModel);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_comment_detail;
    }

    @Override
    protected void initViews(View view) {
        refreshView(commentModel);
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onDeleteEvaluation(int result, String msg) {
        // Result 0 means success. The success tip is shown, and then the hosting activity
        // finishes.
        if (result == 0) {
            hideLoading();
            showSuccessTips("删除成功");
            finishActivity();
        } else {
            showErrorTips("删除失败");
        }
    }

    private void refreshView(final CommentModel entity) {
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        RatingBar rate = (RatingBar) findViewById(R.id.ratingbar);
        tv_name.setText(entity.hs_name);
        // add_time is in seconds and is multiplied by 1000 to get milliseconds. For example, "60"
        // becomes 60000.
        tv_time.setText(TimeUtils.getTimeStringFromMillis(StringUtils.safeParseLong(entity.add_time) * 1000));
        // A null star shows as an empty rating (0).
        rate.setRating(Float.parseFloat(entity.star != null ? entity.star : "0"));

        TextView tag_text = (TextView) findViewById(R.id.tag_text);
        // Shows three tag/value pairs separated by three spaces. For example, tags A, B and C with
        // values 5, 4 and 3 give "A(5)   B(4)   C(3)".
        tag_text.setText(entity.tag_1 + "(" + entity.tag_value_1 + ")   "
                + entity.tag_2 + "(" + entity.tag_value_2 + ")   "
                + entity.tag_3 + "(" + entity.tag_value_3 + ")");

        TextView tv_info = (TextView) findViewById(R.id.tv_comment_info);
        tv_info.setText(entity.content_text);

        NineGridLayout nineGrid = (NineGridLayout) findViewById(R.id.ninegrid);
        NineGridLayout.Adapter adapter = new NineGridLayout.Adapter() {
            @Override
            public int getCount() {
                // The grid size follows image_list, which must be non-null here.
                return entity.image_list.size();
            }

            @Override
            public CommentModel.Image getItem(int position) {
                return entity.image_list.get(position);
            }

            @Override
            public View getView(ViewGroup viewGroup, int position) {
                // A new ImageView is made for each cell, showing the default image until the
                // thumbnail loads.
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.image_default);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                CommentModel.Image entity = getItem(position);
                if (entity != null) {
                    // Grid cells show the thumbnails; the gallery opened on click gets the
                    // original images.
                    BitmapUtils.instance(mContext).display(imageView, "http://img.example" + getItem(position).thumb_image);
                }
                return imageView;
            }
        };
        nineGrid.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
            @Override
            public void onItemClickListener(ViewGroup viewGroup, View itemView, int position) {
                // A tap on any cell opens the gallery with all originals in list order. The tapped
                // position is not passed on.
                ArrayList<String> list = new ArrayList<>();
                for (CommentModel.Image ent : entity.image_list) {
                    list.add("http://img.example" + ent.original_image);
                }
                NavigationUtil.toPictureGalleryActivity(mContext, list);
            }
        });
        nineGrid.setAdapter(adapter);
    }
}
