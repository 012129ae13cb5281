/*
 * Lays out a titled page with a back-enabled toolbar and one button; the fragment itself listens
 * for clicks and sends that button's clicks to the home page.
 */
package com.lornelio.beauty.hospital;

import android.view.View;
import android.widget.Button;

import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;

/**
 * Shown after a comment is published (NavigationUtil.toCommentSuccess, with the comment's "type"
 * and "id"); its button goes back home.
 */
public class CommentSuccessFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected void initToolbar(ToolBar toolBar) {
        // The title means "review successful".
        toolBar.setTitle("点评成功");
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_comment_success;
    }

    @Override
    protected void initViews(View view) {
        Button mBackHomeBtn = (Button) findViewById(R.id.btn_back_home);
        mBackHomeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back-home button navigates; clicks from any other view are ignored.
        if (v.getId() == R.id.btn_back_home) {
            NavigationUtil.toHomeFragment(getActivity());
        }
    }
}
