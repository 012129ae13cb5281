/*
 * Shows a two-button confirmation screen. The comment button broadcasts a comment event to profile
 * clients and then closes the hosting activity.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.view.View;

import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileClient;

public class ReceiveSuccessFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ReceiveSuccessFragment instance() {
        return new ReceiveSuccessFragment();
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_receive_success;
    }

    @Override
    protected void initViews(View view) {
        findViewById(R.id.btn_order_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification is sent before finishActivity() so that listeners get it while
                // this screen still exists.
                CoreManager.notifyClients(IProfileClient.class,"comment");
                finishActivity();
            }
        });
    }
}
