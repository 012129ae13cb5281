/*
 * Shows the album's image folders in a drop-down popup list and reports the user's choice to
 * IPhotoClient clients through CoreManager. The constructor copies the buckets and builds the
 * popup, and show anchors it under a view and attaches a fresh adapter. Picking a row sends
 * onFolderSelected with that bucket and closes the popup. Every dismissal, whether from a
 * selection or from a touch outside, then sends onFolderDismiss.
 */
package com.lornelio.beauty.photo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.photo.IPhotoClient;
import com.lornelio.beauty.service.photo.ImageBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择文件夹Controller
 */
public class PictureFolderController {

    Activity mContext;
    PopupWindow mPopwindow;
    View mContentView;
    /**
     * Filled by addAll in the constructor, so adding to or removing from the caller's list later
     * does not change the rows.
     */
    List<ImageBucket> bucketList = new ArrayList<>();
    FolderAdapter mFolderAdapter;
    private ListView list;

    public PictureFolderController(Activity context,List<ImageBucket> bucketList){
        mContext = context;
        this.bucketList.addAll(bucketList);
        init();
    }

    protected void init(){
        mContentView = View.inflate(mContext,R.layout.folder_dialog_layout,null);
        // Full width, with a fixed height from the popwindow_height dimension rather than a height
        // that wraps the list.
        mPopwindow = new PopupWindow(mContentView,ViewGroup.LayoutParams.MATCH_PARENT,mContext.getResources().getDimensionPixelOffset(R.dimen.popwindow_height));
        mPopwindow.setOutsideTouchable(true);
        mPopwindow.setFocusable(true);
        mPopwindow.setAnimationStyle(R.style.dialog_anim_top);
        // The background drawable works with outside-touchable and focusable so that a touch
        // outside the popup or the back key can close it.
        mPopwindow.setBackgroundDrawable(new ColorDrawable());
        list = (ListView) mContentView.findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clients are reached by method name, so this string must match the client method,
                // such as onFolderSelected in PictureQueryFragment.
                CoreManager.notifyClients(IPhotoClient.class,"onFolderSelected",mFolderAdapter.getItem(position));
                mPopwindow.dismiss();
            }
        });

        // Runs on every dismissal, including the one right after a selection, so clients get
        // onFolderDismiss after onFolderSelected.
        mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CoreManager.notifyClients(IPhotoClient.class,"onFolderDismiss");
            }
        });
    }

    public void show(View archor){
        mPopwindow.showAsDropDown(archor);
        // A new adapter on each show rebinds the rows from bucketList every time the popup opens.
        mFolderAdapter = new FolderAdapter();
        list.setAdapter(mFolderAdapter);
    }

    class FolderAdapter extends ViewHolderAdapterCompat{

        @Override
        public int getCount() {
            return bucketList.size();
        }

        @Override
        public ImageBucket getItem(int position) {
            return bucketList.get(position);
        }

        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            return LayoutInflater.from(mContext).inflate(R.layout.forder_dialog_item, viewGroup, false);
        }

        @Override
        public void onBindView(ViewHolder viewHolder, int position) {
            ImageView iv = (ImageView) viewHolder.get(R.id.iv_forder);
            TextView tv_name = (TextView) viewHolder.get(R.id.tv_name);
            TextView tv_count = (TextView) viewHolder.get(R.id.tv_count);
            ImageBucket imageBucket = getItem(position);
            // The first image of a bucket serves as its cover, so a bucket's image list must not
            // be empty or get(0) throws.
            String path = imageBucket.imageList.get(0).thumbnailPath;
            // Falls back to the full image path when the cover has no thumbnail path.
            if(!FP.empty(path)) {
                BitmapUtils.instance(mContext).display(iv, imageBucket.imageList.get(0).thumbnailPath);
            }else{
                BitmapUtils.instance(mContext).display(iv, imageBucket.imageList.get(0).imagePath);
            }
            tv_name.setText(imageBucket.bucketName);
            tv_count.setText(String.valueOf(imageBucket.count));
        }
    }
}
