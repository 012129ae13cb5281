/*
 * Offers a bottom dialog for getting a picture, either by taking one with the camera or by picking
 * one through the app's picture fragment or the system album picker, and turns the activity result
 * back into a Bitmap or a file path. show builds the dialog once and reuses it. Each action starts
 * an activity for result with TAKE_PICTURE or PICTURE_ALBUM. The host activity must pass its
 * onActivityResult arguments to onTakePicture and onPictureAlbum, and each answers only for its
 * own request code with RESULT_OK, returning null otherwise.
 */
package com.lornelio.beauty.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allen.framework.tools.ResolutionUtils;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;

/**
 * 拍照工具类
 */
public class PhotoController {

    /**
     * Request codes handed to startActivityForResult; the two result methods compare against them
     * to tell the flows apart.
     */
    public final static int TAKE_PICTURE = 1;
    public final static int PICTURE_ALBUM = 2;
    /**
     * Set only by the two-argument constructor; the one-argument constructor keeps true, so Select
     * photo opens the in-app picture fragment instead of the album picker.
     */
    boolean isToPictureFragment = true;
    Context mContext;
    Dialog mDialog;
    View mContentView;

    TextView mTv_select_photo;
    TextView mTv_take_photo;
    TextView mTv_cancel;

    public PhotoController(Context context) {
        mContext = context;
    }
    public PhotoController(Context context,boolean isToPictureFragment) {
        mContext = context;
        this.isToPictureFragment = isToPictureFragment;
    }

    public void show() {
        // The dialog and its listeners are created on the first call only; later calls show the
        // same dialog again.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog_slide_bottom);
            mContentView = View.inflate(mContext, R.layout.layout_select_photo, null);
            mDialog.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTv_select_photo = (TextView) mContentView.findViewById(R.id.tv_select_photo);
            mTv_take_photo = (TextView) mContentView.findViewById(R.id.tv_take_photo);
            mTv_cancel = (TextView) mContentView.findViewById(R.id.tv_cancel);

            mDialog.setCancelable(true);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Widening the window to the screen width lets the bottom-gravity dialog span the
            // whole screen instead of the default dialog width.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ResolutionUtils.getScreenWidth(mContext);
            mDialog.getWindow().setAttributes(params);

            mTv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mTv_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Only an Activity can start an activity for result, so with any other context
                    // the tap does nothing and the dialog stays open.
                    if (mContext instanceof Activity) {
                        mDialog.dismiss();
                        ((Activity) mContext).startActivityForResult(openCameraIntent, TAKE_PICTURE);
                    }
                }
            });

            mTv_select_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isToPictureFragment) {
                        NavigationUtil.toPictureFragment(mContext);
                    }else{
                        getPhotoFromAlbum();
                    }
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    /**
     * Needs mContext to be an Activity because of the cast below; the picked image comes back
     * under PICTURE_ALBUM and is read by onPictureAlbum.
     */
    protected void getPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) mContext).startActivityForResult(intent, PICTURE_ALBUM);
    }

    /**
     * 拍照图片
     */
    public Bitmap onTakePicture(int requestCode, int resultCode, Intent data) {
        // When the capture intent gives no output location, the camera returns a small thumbnail
        // Bitmap in the data extra, which is what is read here.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            return bitmap;
        }
        return null;
    }

    public String onPictureAlbum(int requestCode, int resultCode, Intent data){
        if(requestCode == PICTURE_ALBUM && resultCode == Activity.RESULT_OK){
            return returnGalleryPic(data,(Activity) mContext);
        }
        return null;
    }

    /**
     * Returns null when data is null; otherwise returns the path found in the media store for a
     * content URI, or the URI text without its scheme.
     */
    private String returnGalleryPic(Intent data,Activity context) {
        String lastpath = null;
        if (data != null) {
            Uri originalUri = data.getData();
            // content:// URIs are resolved to a file path through the media store
            if (originalUri.toString().startsWith("content://")) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = context.managedQuery(originalUri, proj, null, null,
                        null);
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The query asks only for the DATA column and reads its first row, which holds the
                // file path of the picked image.
                actualimagecursor.moveToFirst();
                lastpath = actualimagecursor.getString(actual_image_column_index);
            } else {
                lastpath = originalUri.toString().replace("file://", "");
            }
        }
        return lastpath;
    }
}
