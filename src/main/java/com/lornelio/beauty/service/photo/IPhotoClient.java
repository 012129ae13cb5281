/*
 * Callbacks for photo events: a save to the media store, camera results in
 * requestCode/resultCode/Intent form, chosen picture paths, and album folder selection or
 * dismissal.
 */
package com.lornelio.beauty.service.photo;

import android.content.Intent;

import com.allen.framework.base.ICoreClient;

import java.util.ArrayList;

public interface IPhotoClient extends ICoreClient {
    void onPictureSaveToMediaStore();
    void onTakePhoto(int requestCode, int resultCode, Intent data);
    void onPublishPicture(ArrayList<String> path);
    void onFolderSelected(ImageBucket bucket);
    void onFolderDismiss();
}
