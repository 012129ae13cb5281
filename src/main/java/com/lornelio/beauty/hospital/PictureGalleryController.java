/*
 * Builds and shows a screen-wide dialog at the bottom of the screen with save and cancel actions
 * for the gallery. The dialog is created on the first call to show and kept, so later calls only
 * show it again. Save dismisses the dialog and then broadcasts onPictureSaveToMediaStore to
 * IPhotoClient receivers through CoreManager, which is how the gallery activity learns to save its
 * current image; this class holds no reference to the image itself.
 */
package com.lornelio.beauty.hospital;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.ResolutionUtils;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.photo.IPhotoClient;

public class PictureGalleryController {

    Dialog mDialog;
    View mContentView;
    TextView mTv_save_photo;
    TextView mTv_cancel;
    Context mContext;

    public PictureGalleryController(Context context) {
        mContext = context;
    }


    public void show() {
        // Views and listeners are set up once, and a non-null mDialog marks that setup is done.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialog_slide_bottom);
            mContentView = View.inflate(mContext, R.layout.layout_save_photo, null);
            mDialog.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTv_save_photo = (TextView) mContentView.findViewById(R.id.tv_save_photo);
            mTv_cancel = (TextView) mContentView.findViewById(R.id.tv_cancel);

            mDialog.setCancelable(true);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets the window width to the full screen width so the sheet spans edge to edge along
            // the bottom.
            params.width = ResolutionUtils.getScreenWidth(mContext);
            mDialog.getWindow().setAttributes(params);

            mTv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only hides the dialog, which stays built for the next show.
                    mDialog.dismiss();
                }
            });

            mTv_save_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Notifies by method name, so a receiver must declare
                    // onPictureSaveToMediaStore with no parameters for the call to match.
                    CoreManager.notifyClients(IPhotoClient.class, "onPictureSaveToMediaStore");
                }
            });
        }

        mDialog.show();
    }
}
