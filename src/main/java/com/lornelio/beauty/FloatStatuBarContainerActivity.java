/*
 * Hosts one fragment inside a full-size RelativeLayout built in code, with the status bar colour
 * set to transparent. The fragment's class name comes from the "tag" intent extra, and the
 * intent's extras become its arguments. The fragment is created only on a fresh start; after
 * recreation the fragment manager restores the earlier one instead.
 */
package com.lornelio.beauty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;

/**
 * 显示是没有StatuBar
 */
public class FloatStatuBarContainerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RelativeLayout content = new RelativeLayout(this);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(p);
        // The id is needed because the fragment transaction below targets the container by this
        // id.
        content.setId(R.id.root_container);
        setContentView(content);//setContentView之前不能调用findViewById();
        final String tag = getIntent().getStringExtra("tag");// 请求参数
        Bundle args = getIntent().getExtras();
        MLog.debug("ContainerActivity", "tag=" + tag);
        setStatusBarColorRes(R.color.transparent);//去除此行查看设置statubar结果
        // Skipping creation when saved state exists avoids stacking a second copy on top of the
        // restored fragment, and an empty tag means there is nothing to instantiate.
        if (savedInstanceState == null && !FP.empty(tag)) {//保存fragment状态,(现只需要单个Fragment即可)
            final Fragment fragment = args != null ? Fragment.instantiate(this, tag, args) :
                    Fragment.instantiate(this, tag);
            final String place = "";
            if (FP.empty(place)) {
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved, at the cost of that change being lost if the activity is then recreated.
                getSupportFragmentManager().beginTransaction().replace(content.getId
                        (), fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(content.getId
                        (), fragment, place).commitAllowingStateLoss();
            }
        }
    }
}
