/*
 * Shows a swipeable, zoomable gallery of the image URIs passed in the launching intent under
 * "images", with a dot indicator that follows the current page. Tapping any photo opens the save
 * sheet from PictureGalleryController. Choosing save there broadcasts onPictureSaveToMediaStore
 * through CoreManager, and this activity receives it as a CoreEvent. The handler takes the current
 * page's URI from MyPageAdapter, finds the file the bitmap loader already cached for it, and
 * inserts that file into the device photo library.
 */
package com.lornelio.beauty.hospital;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.CircleIndicator;
import com.allen.framework.widget.zoom.PhotoView;
import com.allen.framework.widget.zoom.PhotoViewAttacher;
import com.allen.framework.widget.zoom.ViewPagerFixed;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapDisplayConfig;
import com.lornelio.beauty.BaseActivity;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.photo.IPhotoClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PictureGalleryActivity extends BaseActivity {

    static final String TAG = "PictureGalleryActivity";
    ViewPagerFixed viewPagerEx;
    MyPageAdapter myPageAdapter;
    CircleIndicator mCircleIndicator;
    PictureGalleryController mPictureGalleryController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_gallery_activity);

        viewPagerEx = (ViewPagerFixed) findViewById(R.id.viewpager);
        ArrayList<String> list = getIntent().getStringArrayListExtra("images");
        mCircleIndicator = (CircleIndicator) findViewById(R.id.indicator_default);

        // The adapter and indicator are wired only when the extra holds at least one URI; with a
        // null or empty list the pager stays empty and myPageAdapter stays null.
        if (!FP.empty(list)) {
            myPageAdapter = new MyPageAdapter(list);
            viewPagerEx.setAdapter(myPageAdapter);
            mCircleIndicator.setViewPager(viewPagerEx);
        }

        // One controller is built here and shared by every photo's tap listener, so its dialog is
        // inflated at most once per activity.
        mPictureGalleryController = new PictureGalleryController(this);
    }

    @Override
    protected boolean isStatusBarTintEnable() {
        return false;
    }

    /**
     * Runs when the save sheet's save button calls CoreManager.notifyClients for IPhotoClient with
     * this method name.
     */
    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onPictureSaveToMediaStore() {
        // The page shown now picks the URI; for example, current item 2 in a list of five saves
        // the third URI.
        String uri = myPageAdapter.getItem(viewPagerEx.getCurrentItem());
        MLog.debug(TAG, "onPictureSaveToMediaStore uri=%s", uri);
        // Reads the file the loader in getView already cached on disk instead of downloading
        // again; if the image is not cached yet this is null and nothing is saved.
        File imageFile = BitmapUtils.instance(this).getBitmapFileFromDiskCache(uri);

        if (imageFile != null) {
            try {
                MLog.debug(TAG, "file path=%s", imageFile.getPath());
                // Copies the cached file into the media store under a fixed title and description;
                // an unreadable path throws FileNotFoundException, which is logged below.
                String saved = MediaStore.Images.Media.insertImage(PictureGalleryActivity.this.getContentResolver(),
                        imageFile.getPath(), "来自享美app", "来自享美app");
                // A null result means the insert failed, so neither the scan broadcast nor the
                // success toast follows.
                if (saved == null) {
                    MLog.debug(TAG, "insertImage returned null for path=%s", imageFile.getPath());
                    return;
                }
                // Asks the media scanner to index the cached file's path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

                Toast success = Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT);
                success.setGravity(Gravity.CENTER, 0, 0);
                success.show();

            } catch (FileNotFoundException e) {
                MLog.error(TAG, e);
            }

        }

    }

    /**
     * Pages over the URI list given at construction, with one PhotoView built by getView per page.
     */
    class MyPageAdapter extends PagerAdapter {

        ArrayList<String> data;

        public MyPageAdapter(ArrayList<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return arg0 == arg1;
        }

        /**
         * Removes the view that instantiateItem added when the pager drops that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPagerFixed) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView img = getView(data.get(position));
            ((ViewPagerFixed) container).addView(img);
            return img;
        }
    }

    /**
     * Builds one full-width zoomable page for url; an empty url yields a blank view that still
     * opens the save sheet on tap.
     */
    private PhotoView getView(String url) {
        PhotoView img = new PhotoView(this);
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!FP.empty(url)) {
            // Loads through the shared BitmapUtils instance, which also fills the disk cache that
            // onPictureSaveToMediaStore later reads.
            BitmapUtils.instance(this).display(img, url, BitmapDisplayConfig.FULL);
        }
        img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                mPictureGalleryController.show();
            }
        });
        return img;
    }

}
