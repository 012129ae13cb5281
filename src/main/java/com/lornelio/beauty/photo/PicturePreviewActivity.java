/*
 * Pages through the image paths passed in the images extra, lets the user unselect or reselect
 * each one, and sends the selected paths to IPhotoClient clients as onPublishPicture before
 * finishing. mSelected maps each page index to its selected state and starts with every image
 * selected. The check toggle, the page listener and the publish button all read it. Each page is a
 * zoomable PhotoView, and its zoom changes fade the top and bottom bars.
 */
package com.lornelio.beauty.photo;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.widget.CheckableLinearLayout;
import com.allen.framework.widget.zoom.PhotoView;
import com.allen.framework.widget.zoom.PhotoViewAttacher;
import com.allen.framework.widget.zoom.ViewPagerFixed;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseActivity;
import com.lornelio.beauty.R;
import com.lornelio.beauty.service.photo.IPhotoClient;
import com.handmark.pulltorefresh.library.observable.ScrollUtils;

import java.util.ArrayList;

public class PicturePreviewActivity extends BaseActivity {

    static final String TAG = "PicturePreviewActivity";
    ViewPagerFixed viewPagerEx;
    ImageView btn_back;
    CheckableLinearLayout ckl_select;
    CheckedTextView ckv;
    /**
     * Keys are page indexes 0 to n-1, all inserted in onCreate, so an index passed to valueAt
     * equals the page index and also the index into images.
     */
    SparseBooleanArray mSelected = new SparseBooleanArray();
    RelativeLayout bottom_bar;
    RelativeLayout tool_bar;
    TextView tv_count;
    TextView tv_publish;
    ArrayList<String> images;
    MyPageAdapter myPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_preview_activity);
        viewPagerEx = (ViewPagerFixed) findViewById(R.id.viewpager);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        ckl_select = (CheckableLinearLayout) findViewById(R.id.ckl_select);
        ckv = (CheckedTextView) findViewById(R.id.ckv);
        bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
        tool_bar = (RelativeLayout) findViewById(R.id.toolbar);
        applyFont(bottom_bar);

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_publish = (TextView) findViewById(R.id.tv_publish);

        // With no extra the pager stays empty and the count keeps the text from the layout.
        images = getIntent().getStringArrayListExtra("images");
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                mSelected.put(i, true);
            }
            myPageAdapter = new MyPageAdapter(images);
            viewPagerEx.setAdapter(myPageAdapter);
            // Every image starts selected, so the count begins at the list size, for example 3 for
            // three paths.
            tv_count.setText(images.size() + "");
        }

        ckl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the box first and then stores its new state for the current page; the
                // count is rebuilt by scanning all entries rather than changed by one.
                ckv.toggle();
                mSelected.put(viewPagerEx.getCurrentItem(), ckv.isChecked());
                int count = 0;
                for (int j = 0; j < mSelected.size(); j++) {
                    if (mSelected.valueAt(j)) {
                        count++;
                    }
                }
                tv_count.setText(String.valueOf(count));
            }
        });

        viewPagerEx.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Sets the check box to the stored state of the newly shown page; get returns
                // false for a missing key.
                ckv.setChecked(mSelected.get(i));
                int count = 0;
                for (int j = 0; j < mSelected.size(); j++) {
                    if (mSelected.valueAt(j)) {
                        count++;
                    }
                }
                tv_count.setText(String.valueOf(count));
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> tmpList = new ArrayList<String>();
                int length = mSelected.size();
                // Walks the entries in key order, so the published paths keep the order they had
                // in images.
                for (int i = 0; i < length; i++) {
                    if (mSelected.valueAt(i)) {
                        tmpList.add(images.get(i));
                    }
                }
                CoreManager.notifyClients(IPhotoClient.class,"onPublishPicture",tmpList);
                finish();
            }
        });
    }

    @Override
    protected boolean isStatusBarTintEnable() {
        return false;
    }

    /**
     * Builds one pager page: loads the path into a full-size PhotoView and recolors the bars each
     * time zooming or panning moves the displayed image.
     */
    private PhotoView getView(String path) {
        PhotoView img = new PhotoView(this);
        BitmapUtils.instance(this).display(img, path);
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );
        img.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rectF) {
                int height = tool_bar.getHeight();
                // rectF.top is the top edge of the displayed image. While it lies within the
                // toolbar height, both bars get black_bar with alpha top/height, so top 60 and
                // height 120 give 0.5. Below that, both bars are transparent.
                if (rectF.top <= tool_bar.getHeight()) {
                    tool_bar.setBackgroundColor(ScrollUtils.getColorWithAlpha(rectF.top * 1.0f / tool_bar.getHeight(), getResources().getColor(R.color.black_bar)));
                    bottom_bar.setBackgroundColor(ScrollUtils.getColorWithAlpha(rectF.top * 1.0f / tool_bar.getHeight(), getResources().getColor(R.color.black_bar)));
                } else {
                    tool_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    bottom_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                MLog.debug(TAG, "onMatrixChanged rect=" + rectF + ",toolbar.height=%d", height);
            }
        });
        return img;
    }

    class MyPageAdapter extends PagerAdapter {

        ArrayList<String> data;

        public MyPageAdapter(ArrayList<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and recreate it.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPagerFixed) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // If building or adding the page throws, the error is logged and null is returned for
            // that position.
            try {
                view = getView(data.get(position));
                ((ViewPagerFixed) container).addView(view);
            } catch (Exception e) {
                MLog.error(TAG, "instantiateItem error=" + e);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page is identified by its own view, because instantiateItem returns the view
            // itself.
            return arg0 == arg1;
        }
    }

}
