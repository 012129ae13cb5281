/*
 * Main screen with four bottom radio buttons. Each button maps to a tab fragment that is kept in
 * the fragment manager under a fixed tag. Switching tabs hides the current fragment and then
 * attaches, adds or shows the chosen one, so each tab keeps its state. Overlays are placed in
 * R.id.layout_sort through showFragment and hideFragment, and the @CoreEvent methods that
 * CoreManager notifications invoke drive them; these overlays are the hospital and purchase sort
 * lists and the two search views. The fields tag and mCurrentFragment track the active tab, and
 * the two search flags let the back key close an open search instead of leaving the screen.
 */
package com.lornelio.beauty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.ImeUtil;
import com.lornelio.beauty.home.HomeFragment;
import com.lornelio.beauty.hospital.HospitalFragment;
import com.lornelio.beauty.hospital.HospitalSearchFragment;
import com.lornelio.beauty.hospital.HospitalSortFrament;
import com.lornelio.beauty.profile.UserFragment;
import com.lornelio.beauty.purchase.PurchaseFragment;
import com.lornelio.beauty.purchase.PurchaseSearchFragment;
import com.lornelio.beauty.purchase.sort.AreaSortFragment;
import com.lornelio.beauty.purchase.sort.BodyPositionSortFragment;
import com.lornelio.beauty.purchase.sort.BrandSortFragment;
import com.lornelio.beauty.purchase.sort.EfficientSortFragment;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.lornelio.beauty.service.home.IHomeClient;
import com.lornelio.beauty.service.hospital.IHospitalSearchClient;
import com.lornelio.beauty.service.hospital.IHospitalSortClient;
import com.lornelio.beauty.service.im.IIMClient;
import com.lornelio.beauty.service.purchase.IPurchaseClient;

public class MainActivity extends BaseActivity {
    /**
     * These constants serve as fragment-manager tags, and the four tab tags are also the values
     * onNewIntent accepts in its "tag" extra.
     */
    public static final String TAG_HOME = "tag_home";
    public static final String TAG_HOSPITAL = "tag_hospital";
    public static final String TAG_HOSPITAL_SEARCH = "tag_hospital_search";
    public static final String TAG_HOSPITAL_SORT = "tag_hospital_sort";
    public static final String TAG_PURCHASE = "tag_purchase";
    public static final String TAG_PURCHASE_SEARCH = "tag_purchase_search";
    public static final String TAG_PURCHASE_SORT_AREA = "tag_purchase_sort_area";
    public static final String TAG_PURCHASE_SORT_BRAND = "tag_purchase_sort_brand";
    public static final String TAG_PURCHASE_SORT_EFFICIENT = "tag_purchase_sort_efficient";
    public static final String TAG_PURCHASE_SORT_POSITION = "tag_purchase_sort_position";
    public static final String TAG_PROFILE = "tag_profile";
    private RelativeLayout container;// 容器 (在redio底部的的framlayout)

    private RadioGroup rgbottom;// 底部的四个按钮
    // 种类按钮
    private RadioButton rbbuy;// 购买
    private RadioButton rbmy;// 我的
    private RadioButton rbhome;// 首页
    private RadioButton rbhospital;// 找医院
    /**
     * Starts empty, so the first onNewIntent with any known tab tag always passes the comparison.
     */
    String tag = "";// 获取上次碎片的tag
    /**
     * Holds only tab fragments, never overlays, because only switchContent assigns it.
     */
    Fragment mCurrentFragment;// 保存当前的碎片
    /**
     * The two search flags are read by onKeyDown and set by the open and close search handlers.
     */
    boolean isSearchOpen;//搜索医院框
    boolean isPurchaseSearchOpen;//搜索产品框
    /**
     * Stays 0 until setSortMargin is called, and it is read only when a sort fragment is first
     * created, so a later change does not reach an existing fragment.
     */
    private int sortMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, since initialize looks views up in the inflated layout.
        initialize();
    }


    private void initialize() {
        container = (RelativeLayout) findViewById(R.id.container);
        rbhome = (RadioButton) findViewById(R.id.rb_home);
        rbhospital = (RadioButton) findViewById(R.id.rb_hospital);
        rbbuy = (RadioButton) findViewById(R.id.rb_buy);
        rbmy = (RadioButton) findViewById(R.id.rb_my);
        rgbottom = (RadioGroup) findViewById(R.id.rg_bottom);
        rgbottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchContent(checkedId);
            }
        });
        // The listener is registered first, so this setChecked fires switchContent and loads the
        // home tab; checking before registering would leave the container empty.
        rbhome.setChecked(true);

        applyFont(rgbottom);
    }

    /**
     * 切换碎片
     */
    private void switchContent(int id) {
        // Stays null for an id that matches no button, and then nothing is committed.
        Fragment fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (id == rbhome.getId()) {
            tag = MainActivity.TAG_HOME;
            // Reuses a fragment the manager already holds under this tag, for example one restored
            // after recreation, and creates a new one only if none exists.
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = HomeFragment.instance();
            }
        } else if (id == rbhospital.getId()) {
            tag = MainActivity.TAG_HOSPITAL;
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = HospitalFragment.instance();
            }
        } else if (id == rbbuy.getId()) {
            tag = MainActivity.TAG_PURCHASE;
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = PurchaseFragment.instance();
            }
        } else if (id == rbmy.getId()) {
            tag = MainActivity.TAG_PROFILE;
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = UserFragment.instance();
            }
        }
        if (fragment != null) {
            // Hiding rather than removing keeps the old tab's fragment and view state alive for
            // the next switch.
            if (mCurrentFragment != null && mCurrentFragment != fragment) {// 获取当前的碎片如果碎片不一样并且当前的碎片不
                // 为空
                ft.hide(mCurrentFragment);
            }
            // The checks run in order: a detached fragment is re-attached, a fragment not yet
            // added is added with its tag so later lookups find it, and a hidden one is shown; a
            // fragment that is already visible gets no operation.
            if (fragment.isDetached()) {
                ft.attach(fragment);
            } else if (!fragment.isAdded()) {
                ft.add(R.id.container, fragment, tag);
            } else if (fragment.isHidden()) {
                ft.show(fragment);
            }
            mCurrentFragment = fragment;// 保存当前的碎片
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This local shadows the field; this.tag below is the currently active tab.
        String tag = intent.getStringExtra("tag");
        if (tag != null) {
            // Does nothing when the requested tab is already active; unknown tags match no case
            // and are ignored, and checking a button runs switchContent through the listener.
            if (!this.tag.equals(tag)) {
                switch (tag) {
                    case MainActivity.TAG_HOME:
                        rbhome.setChecked(true);
                        break;
                    case MainActivity.TAG_HOSPITAL:
                        rbhospital.setChecked(true);
                        break;
                    case MainActivity.TAG_PURCHASE:
                        rbbuy.setChecked(true);
                        break;
                    case MainActivity.TAG_PROFILE:
                        rbmy.setChecked(true);
                        break;
                }
            }
        }
    }

    public void setSortMargin(int sortMargin) {
        this.sortMargin = sortMargin;
    }

    @CoreEvent(coreClientClass = IHomeClient.class)
    public void toHospital(final String cate_id, final String cate_name) {
        rbhospital.setChecked(true);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreManager.notifyClients(IHomeClient.class, "onReqHospitalCate", cate_id, cate_name);
            }
        }, 500);
    }

    @CoreEvent(coreClientClass = IHospitalSortClient.class)
    public void onShowSortList(final int index, String text) {
        showFragment(MainActivity.TAG_HOSPITAL_SORT, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return HospitalSortFrament.instance(sortMargin);
            }

            @Override
            public void onResume(Fragment fragment) {
                super.onResume(fragment);
                if (fragment instanceof HospitalSortFrament) {
                    HospitalSortFrament hospitalSortFrament = (HospitalSortFrament) fragment;
                    hospitalSortFrament.setIndex(index);
                }
            }
        });
    }

    @CoreEvent(coreClientClass = IHospitalSortClient.class)
    public void onHideSortList(int index, String text) {
        // Only hides the overlay, so the same fragment is found and reused on the next show.
        hideFragment(MainActivity.TAG_HOSPITAL_SORT);
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowAreaSortList(final int index) {
        MLog.debug("MainActivity", "onShowAreaSortList index=%d", index);
        final String tag = MainActivity.TAG_PURCHASE_SORT_AREA;
        showFragment(tag, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return AreaSortFragment.instance(sortMargin);
            }

            @Override
            public void onResume(Fragment fragment) {
                super.onResume(fragment);
                if (fragment instanceof AreaSortFragment) {
                    AreaSortFragment areaSortFragment = (AreaSortFragment) fragment;
                    areaSortFragment.setIndex(index);

                }
            }
        });
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCloseAreaSortList(int index, String country_id, String item) {
        hideFragment(MainActivity.TAG_PURCHASE_SORT_AREA);
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowBrandSortList(final int index) {
        MLog.debug("MainActivity", "onShowBrandSortList index=%d", index);
        final String tag = MainActivity.TAG_PURCHASE_SORT_BRAND;
        // Unlike the other sort lists, this one has no onResume override, so the index is not
        // passed to the fragment.
        showFragment(tag, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return BrandSortFragment.instance(sortMargin);
            }
        });
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCloseBrandSortList(int index, String brand_id, String item) {
        hideFragment(MainActivity.TAG_PURCHASE_SORT_BRAND);
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowEfficientSortList(final int index) {
        MLog.debug("MainActivity", "onShowEfficientSortList index=%d", index);
        final String tag = MainActivity.TAG_PURCHASE_SORT_EFFICIENT;
        showFragment(tag, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return EfficientSortFragment.instance(sortMargin);
            }

            @Override
            public void onResume(Fragment fragment) {
                super.onResume(fragment);
                if (fragment instanceof EfficientSortFragment) {
                    EfficientSortFragment areaSortFragment = (EfficientSortFragment) fragment;
                    areaSortFragment.setIndex(index);
                }
            }
        });
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onCloseEfficientSortList(int index, String country_id, String item) {
        hideFragment(MainActivity.TAG_PURCHASE_SORT_EFFICIENT);
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onShowPositionSortList(final int index) {
        MLog.debug("MainActivity", "onShowPositionSortList index=%d", index);
        final String tag = MainActivity.TAG_PURCHASE_SORT_POSITION;
        showFragment(tag, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return BodyPositionSortFragment.instance(sortMargin);
            }

            @Override
            public void onResume(Fragment fragment) {
                super.onResume(fragment);
                if (fragment instanceof BodyPositionSortFragment) {
                    BodyPositionSortFragment areaSortFragment = (BodyPositionSortFragment) fragment;
                    areaSortFragment.setIndex(index);
                }
            }
        });
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onClosePositionSortList(int index, String position_id, String item) {
        hideFragment(MainActivity.TAG_PURCHASE_SORT_POSITION);
    }

    @CoreEvent(coreClientClass = IHospitalSearchClient.class)
    public void onOpenSearchView() {
        // The flag is set before the fragment is shown, so a back press during the show already
        // closes the search.
        isSearchOpen = true;
        showFragment(MainActivity.TAG_HOSPITAL_SEARCH, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return HospitalSearchFragment.newInstance();
            }
        });
    }

    @CoreEvent(coreClientClass = IHospitalSearchClient.class)
    public void onCloseSearchView() {
        // The keyboard is hidden first, so it does not stay up over the screen once the search
        // overlay is hidden.
        ImeUtil.hideIME(this);
        isSearchOpen = false;
        hideFragment(MainActivity.TAG_HOSPITAL_SEARCH);
    }


    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onOpenPurchaseSearchView() {
        isPurchaseSearchOpen = true;
        showFragment(MainActivity.TAG_PURCHASE_SEARCH, new FragmentCallBack() {
            @Override
            public Fragment onCreate() {
                return PurchaseSearchFragment.newInstance();
            }
        });
    }

    @CoreEvent(coreClientClass = IPurchaseClient.class)
    public void onClosePurchaseSearchView() {
        ImeUtil.hideIME(this);
        isPurchaseSearchOpen = false;
        hideFragment(MainActivity.TAG_PURCHASE_SEARCH);
    }

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void onLogout() {
        rbhome.setChecked(true);
    }

    @CoreEvent(coreClientClass = IIMClient.class)
    public void onToken(String s) {
        // Writes the received token into the account's user info and persists it with
        // saveUserInfo.
        UserInfo userInfo = CoreManager.getCore(AccountCore.class).getUserInfo();
        userInfo.token = s;
        CoreManager.getCore(AccountCore.class).saveUserInfo(this);
    }


    /**
     * Looks the overlay up by tag and creates it through the callback only if it is absent.
     * onResume is called on every show, before the add, attach or show step. Overlays go into
     * R.id.layout_sort, separate from the tab container, so the tab underneath stays in place and
     * any other overlay already shown stays shown.
     */
    private void showFragment(String tag, FragmentCallBack fragmentCallBack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragmentCallBack.onCreate();
        }
        fragmentCallBack.onResume(fragment);
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else if (!fragment.isAdded()) {
            ft.add(R.id.layout_sort, fragment, tag);
        } else if (fragment.isHidden()) {
            ft.show(fragment);
        }
        // commit returns a back-stack id only when addToBackStack was called; this transaction
        // never calls it, so result is negative and executePendingTransactions runs the commit at
        // once.
        int result = ft.commitAllowingStateLoss();
        if (result < 0) {
            fm.executePendingTransactions();
        }
    }


    private void hideFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        // Does nothing for an overlay that was never shown.
        if (fragment != null) {
            ft.hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * onCreate is the factory used only when no fragment exists under the tag, while onResume is
     * an optional per-show hook that does nothing by default.
     */
    abstract class FragmentCallBack {
        public abstract Fragment onCreate();

        public void onResume(Fragment fragment) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a search view is open, back is consumed by returning true and a close event is
        // broadcast instead; hospital search is checked before purchase search.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchOpen) {
                CoreManager.notifyClients(IHospitalSearchClient.class, "onCloseSearchView");
                return true;
            } else if (isPurchaseSearchOpen) {
                CoreManager.notifyClients(IPurchaseClient.class, "onClosePurchaseSearchView");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
