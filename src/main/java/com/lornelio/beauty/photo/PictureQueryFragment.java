/*
 * Shows the device's images in a four-column grid where the user checks up to a limit and then
 * previews or publishes them. AlbumCore loads the image buckets in a task. The first bucket fills
 * the grid, and all buckets feed a PictureFolderController opened from the toolbar title. Folder
 * choices and popup dismissal come back as IPhotoClient events handled by onFolderSelected and
 * onFolderDismiss. Checked grid positions are turned into image paths and sent either to
 * PicturePreviewActivity or to IPhotoClient clients as onPublishPicture.
 */
package com.lornelio.beauty.photo;

import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.ResolutionUtils;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.hospital.CommentFragment;
import com.lornelio.beauty.service.photo.AlbumCore;
import com.lornelio.beauty.service.photo.IPhotoClient;
import com.lornelio.beauty.service.photo.ImageBucket;
import com.lornelio.beauty.service.photo.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PictureQueryFragment extends BaseFragment {

    View mBackShadow;
    AlbumCore mAlbumHelper;
    GridView mGridView;
    GridAdapter mAdapter;
    int gridWidth;
    List<ImageBucket> mList;
    /**
     * Stays null until the first non-empty bucket list arrives, so taps on the title do nothing
     * before then.
     */
    PictureFolderController pictureFolderDialog;
    TextView tv_count;
    TextView tv_publish;
    Button btn_preview;


    public static Fragment instance() {
        return new PictureQueryFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_picture_query;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable(true, null);
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        toolBar.setOnCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureFolderDialog != null) {
                    mBackShadow.setVisibility(View.VISIBLE);
                    // The popup drops down below the toolbar, and the shadow view stays visible
                    // until onFolderDismiss hides it.
                    pictureFolderDialog.show(mToobar);
                    mToobar.setDrawableCenter(R.mipmap.icon_arrow_up_white);
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        // Four columns with five gaps, two at the edges and three between columns. A 1080 px
        // screen with 10 px spacing gives (1080 - 50) / 4 = 257 px after integer division.
        gridWidth = (ResolutionUtils.getScreenWidth(mContext) - (getResources().getDimensionPixelOffset(R.dimen.picture_grid_space) * 5)) / 4;
        mAlbumHelper = CoreManager.getCore(AlbumCore.class);
        mAlbumHelper.init(mContext);
        mAlbumHelper.setHandler(mHandler);

        mGridView = (GridView) findViewById(R.id.myGrid);
        mList = new ArrayList<ImageBucket>();
        mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mAdapter = new GridAdapter();
        mGridView.setAdapter(mAdapter);

        // Each non-empty result replaces mList, but the popup is built only from the first such
        // result; an empty result leaves the grid empty.
        mAlbumHelper.getImagesBucketList(true, new AlbumCore.TaskListener() {
            @Override
            public void onTaskFinish(List<ImageBucket> data) {
                if (!FP.empty(data)) {
                    mList.clear();
                    mList.addAll(data);
                    if (pictureFolderDialog == null) {
                        pictureFolderDialog = new PictureFolderController(mContext, data);
                    }
                    // The first bucket is shown at the start, and its name becomes the toolbar
                    // title.
                    ImageBucket bucket = data.get(0);
                    mToobar.setTitle(bucket.bucketName);
                    mToobar.setDrawableCenter(R.mipmap.icon_arrow_down_white);
                    mAdapter.addAll(bucket.imageList);
                }
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.debug(TAG, "onItemClick postion=%d", position);
                SparseBooleanArray array = mGridView.getCheckedItemPositions();
                int num = getCanSelected();
                // unchecked positions stay in the array with a false value
                int checkedCount = 0;
                for (int i = 0; i < array.size(); i++) {
                    if (array.valueAt(i)) {
                        checkedCount++;
                    }
                }
                // The GridView has already checked the tapped item, so going over the limit undoes
                // that check. With a limit of 2, a third tap is reverted and the count keeps
                // showing 2. With a limit of 0, every check is undone.
                if (checkedCount > num) {
                    mGridView.setItemChecked(position, false);
                } else {
                    tv_count.setText(String.valueOf(checkedCount));
                }
            }
        });

        // The grid's click listener reads tv_count only on a tap, and this assignment has run by
        // then.
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText("0");

        mBackShadow = findViewById(R.id.back_shadow);

        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishPicture();
            }
        });
        btn_preview = (Button) findViewById(R.id.btn_preview);
        btn_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray array = mGridView.getCheckedItemPositions();
                ArrayList<String> images = new ArrayList<String>();
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    array.keyAt(i);
                    if (array.valueAt(i)) {
                        // Array keys are adapter positions. Preview receives full image paths,
                        // as does publishPicture.
                        images.add(mAdapter.getItem(array.keyAt(i)).imagePath);
                    }
                }
                // Preview gets the paths in grid position order, and finishActivity then closes
                // this screen.
                NavigationUtil.toPicturePreviewActivity(getActivity(), images);
                finishActivity();
            }
        });
    }

    /**
     * Collects the paths of checked positions, skipping entries kept with false, and sends them as
     * onPublishPicture before closing.
     */
    private void publishPicture() {
        SparseBooleanArray array = mGridView.getCheckedItemPositions();
        ArrayList<String> images = new ArrayList<String>();
        int length = array.size();
        for (int i = 0; i < length; i++) {
            array.keyAt(i);
            if (array.valueAt(i)) {
                images.add(mAdapter.getItem(array.keyAt(i)).imagePath);
            }
        }
        CoreManager.notifyClients(IPhotoClient.class,"onPublishPicture",images);
        finishActivity();
    }

    /**
     * The limit comes from the first registered IPhotoClient context that is a CommentFragment;
     * with no such context, or with no contexts at all, it is 0.
     */
    private int getCanSelected(){
        Set<Object> contexts = CoreManager.getInvokeContexts(IPhotoClient.class);
        if(contexts != null){
            for(Object ctx : contexts){
                if(ctx instanceof CommentFragment){
                    return ((CommentFragment)ctx).getAvaliablePhotoCount();
                }
            }
        }
        return 0;
    }

    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onFolderSelected(ImageBucket bucket) {
        // Choices are cleared before the list is swapped, because checked positions would
        // otherwise point at images in the new folder.
        mGridView.clearChoices();
        tv_count.setText("0");
        mToobar.setTitle(bucket.bucketName);
        mToobar.setDrawableCenter(R.mipmap.icon_arrow_down_white);
        mAdapter.addAll(bucket.imageList);
    }

    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onFolderDismiss() {
        // Resets the title arrow and hides the shadow that was shown when the popup opened.
        mToobar.setDrawableCenter(R.mipmap.icon_arrow_dow_white);
        mBackShadow.setVisibility(View.GONE);
    }

    class GridAdapter extends ViewHolderAdapterCompat {

        List<ImageItem> list = new ArrayList<ImageItem>();

        /**
         * Replaces the current items rather than appending to them.
         */
        public void addAll(List<ImageItem> data) {
            list.clear();
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            // Inflated without a parent; onBindView then forces the image view to the square
            // gridWidth size.
            return View.inflate(mContext,R.layout.fragment_picture_item,null);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            ImageItem imageItem = getItem(position);
            ImageView imageView = (ImageView) viewHolder.get(R.id.iv);
            // The cast needs the image view to sit inside a RelativeLayout in
            // fragment_picture_item.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.height = gridWidth;
            params.width = gridWidth;
            imageView.setLayoutParams(params);
            if(!FP.empty(imageItem.thumbnailPath)) {
                BitmapUtils.instance(mContext).display(imageView, imageItem.thumbnailPath);
            }else{
                BitmapUtils.instance(mContext).display(imageView, imageItem.imagePath);
            }
        }
    }
}
