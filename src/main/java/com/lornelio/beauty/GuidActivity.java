/*
 * Shows a swipeable pager of guide images with an enter button that appears only on the last page.
 * The adapter makes one cropped ImageView per page and uses that view itself as the page key;
 * tapping enter opens the main screen and closes this one.
 */
package com.lornelio.beauty;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首次启动的引导页: 三张引导图,最后一页的进入按钮进入主页面
 */
public class GuidActivity extends BaseActivity {
    private final int[] images = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final View enter = findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toMainActivity(GuidActivity.this);
                // Finished so that Back from the main screen does not return here.
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(GuidActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(images[position]);
                // The view added to the container is the one returned, matching isViewFromObject.
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view the pager discarded for this position.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Visible only while the last page is selected; hidden on every other page.
                enter.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // The pager opens on the first page, so the button starts hidden.
        enter.setVisibility(View.GONE);
    }

    @Override
    protected boolean isStatusBarTintEnable() {
        return false;
    }
}
