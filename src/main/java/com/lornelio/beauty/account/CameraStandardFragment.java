/*
 * Shows a screen with a back-enabled toolbar that only inflates fragment_camera_standard;
 * initViews binds nothing, so the layout is shown as it stands.
 */
package com.lornelio.beauty.account;

import android.view.View;

import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;

/**
 * 拍照规范
 *
 */
public class CameraStandardFragment extends BaseFragment {
	
	@Override
	protected void initToolbar(ToolBar toolBar) {
		toolBar.setHomeBackEnable();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_camera_standard;
	}

	@Override
	protected void initViews(View view) { 
	}
}
