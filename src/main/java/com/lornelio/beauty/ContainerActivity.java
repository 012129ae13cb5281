/*
 * Activity that hosts one fragment picked by class name from the "tag" intent extra, in a
 * full-size FrameLayout it builds in code. The three payment fragments are added with known tags
 * so onBackPressed can find them and pass the back press to them instead of closing the activity.
 * Activity results go out to IPhotoClient clients through CoreManager.
 */
package com.lornelio.beauty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.account.BuyerInfoCommitSuccessFragment;
import com.lornelio.beauty.hospital.PayMoneyFragment;
import com.lornelio.beauty.purchase.PayOrderFragment;
import com.lornelio.beauty.purchase.PaySuccessFragment;
import com.lornelio.beauty.service.photo.IPhotoClient;

import java.util.ArrayList;

public class ContainerActivity extends BaseActivity {
    /**
     * Rebuilt on each back press from the fragments found by tag; null entries are kept and
     * skipped in the loop.
     */
    ArrayList<BaseFragment> fragmentArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout view = new FrameLayout(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The container needs an id because the fragment transaction places the fragment by view
        // id.
        view.setId(R.id.root_container);
        setContentView(view);

        // The tag is a fragment class name, and all intent extras become the fragment's arguments.
        String tag = getIntent().getStringExtra("tag");
        Bundle args = getIntent().getExtras();
        MLog.debug("ContainerActivity", "tag=" + tag);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // a second one would be added over it.
        if (savedInstanceState == null && !FP.empty(tag)) {
            Fragment fragment;
            if (args != null) {
                fragment = Fragment.instantiate(this, tag, args);
            } else {
                fragment = Fragment.instantiate(this, tag);
            }
            // Stays empty when the class is none of the three payment fragments, and then the
            // fragment is added without a tag.
            String strFragmentTag="";
            if (tag.equals(PayMoneyFragment.class.getCanonicalName())) {
                strFragmentTag = PayMoneyFragment.PAY_MONEY_FRAGMENT_TAG;
            } else if (tag.equals(PayOrderFragment.class.getCanonicalName())) {
                strFragmentTag = PayOrderFragment.PAY_ORDER_FRAGMENT_TAG;
            } else if (tag.equals(PaySuccessFragment.class.getCanonicalName())) {
                strFragmentTag = "PAY_SUCCESS_FRAGMENT";
            }
            if (FP.empty(strFragmentTag)) {
                // commitAllowingStateLoss lets the commit go through even after the state has been
                // saved.
                getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(view.getId(), fragment, strFragmentTag).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, for example from the camera, to IPhotoClient clients as
        // onTakePhoto with the same three values.
        CoreManager.notifyClients(IPhotoClient.class, "onTakePhoto", requestCode, resultCode, data);
    }

    /**
     * Each payment fragment found by tag handles the press: PaySuccessFragment goes back home and
     * the others run their toolbar's back action. For example, with PayOrderFragment shown, its
     * toolbar's doBackClick runs and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        boolean isWithTag = false;
        // only look at the fragments present for this back press
        fragmentArrayList.clear();
        PayMoneyFragment payMoneyFragment = (PayMoneyFragment) getSupportFragmentManager().findFragmentByTag(PayMoneyFragment.PAY_MONEY_FRAGMENT_TAG);
        fragmentArrayList.add(payMoneyFragment);
        PayOrderFragment payOrderFragment = (PayOrderFragment) getSupportFragmentManager().findFragmentByTag(PayOrderFragment.PAY_ORDER_FRAGMENT_TAG);
        fragmentArrayList.add(payOrderFragment);
        PaySuccessFragment paySuccessFragment = (PaySuccessFragment) getSupportFragmentManager().findFragmentByTag("PAY_SUCCESS_FRAGMENT");
        fragmentArrayList.add(paySuccessFragment);
        for (BaseFragment fragment : fragmentArrayList) {
            if (fragment != null) {
                if (fragment instanceof PaySuccessFragment) {
                    ((PaySuccessFragment) fragment).doBackHome();
                } else if (fragment instanceof BuyerInfoCommitSuccessFragment) {
                    ((BuyerInfoCommitSuccessFragment) fragment).doBackHome();
                } else {
                    // Needs the fragment's layout to have had a toolbar, since mToobar is only set
                    // then.
                    fragment.mToobar.doBackClick();
                }
                isWithTag = true;
            }
        }
        // The default back behaviour runs only when none of the tagged fragments is present.
        if (!isWithTag) {
            super.onBackPressed();
        }

    }
}
