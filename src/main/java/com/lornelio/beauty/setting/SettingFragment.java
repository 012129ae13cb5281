/*
 * Builds the settings screen. initViews binds each row to an action: share, open this app's store
 * page, toggle push, open the feedback, password, phone and about screens, clear the image cache,
 * or log out. It also fills in the version, cache size and push state. Cache size is measured and
 * the disk cache emptied on background threads that post back to the UI thread through the
 * activity. The push switch mirrors JPush's stopped state, and its listener starts or stops push.
 */
package com.lornelio.beauty.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.CustomDialogManager;
import com.allen.framework.widget.switchbutton.SwitchButton;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapGlobalConfig;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.hospital.ShareManager;
import com.lornelio.beauty.service.account.AccountCore;

import java.io.File;

/**
 * 设置fragment
 * 
 */
public class SettingFragment extends BaseFragment {

    /**
     * 是否接受系统通知
     */
    SwitchButton switchButton;

    /**
     * 退出登录
     */
    Button logout;

    /**
     * 版本号
     */
    TextView version;

    /**
     * 缓存
     */
    TextView tv_caches;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_setting;
    }
    
    
    @Override
    protected void initViews(View view) {
        // switchButton is bound first because the rl_message row's listener below flips it.
        switchButton = (SwitchButton)findViewById(R.id.sb_ios);
        findViewById(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new ShareManager(getActivity()).show();
            }
        });
        findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent viewIntent = new  
                        Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + getActivity().getPackageName()));  
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    MLog.error(SettingFragment.this, e);
                }
            }
        });
        findViewById(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the switch, so the row works as the switch's
                // larger touch target.
                switchButton.setChecked(!switchButton.isChecked());
            }
        });
        findViewById(R.id.rl_fackback).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NavigationUtil.toFeedbackFragment(getActivity());
            }
        });
        findViewById(R.id.modify_pwd).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NavigationUtil.toEditPasswordFragment(getActivity());
            }
        });
        findViewById(R.id.chanage_phone).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NavigationUtil.toEditPhoneFragment(getActivity());
            }
        });
        findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NavigationUtil.toAboutFragment(getActivity());
            }
        });
        findViewById(R.id.rl_clearn_cache).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final CustomDialogManager mDialogManager = new CustomDialogManager(
                        getActivity());
                mDialogManager.showOkCancelDialog("清除缓存", new SpannableString(
                                "确认清除缓存？"), "确定", "取消",
                                true, new CustomDialogManager.OkCancelDialogListener() {

                                    @Override
                                    public void onOk() {
                                        mDialogManager.dismissDialog();
                                        // BitmapUtils clears its memory and disk caches first;
                                        // clearCaches later also deletes whatever files remain
                                        // inside the disk cache directory.
                                        final BitmapUtils bitmapUtils = BitmapUtils.instance(getActivity());
                                        bitmapUtils.flushCache();
                                        bitmapUtils.clearMemoryCache();
                                        bitmapUtils.clearDiskCache();
                                        bitmapUtils.clearCache();

                                        // The loading view stays for a fixed 3000 ms before the
                                        // label is set to 0MB and file deletion starts. act is
                                        // read when OK is tapped, so the check only skips the
                                        // update if there was no activity at that moment.
                                        showLoading("清理缓存中");
                                        final Activity act = getActivity();
                                        getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (act != null) {
                                                    hideLoading();
                                                    tv_caches.setText("0MB");
                                                    clearCaches();
                                                }
                                            }
                                        }, 3000);
                                    }

                                    @Override
                                    public void onCancel() {
                                        mDialogManager.dismissDialog();
                                    }
                                });
            }
        });
        
        //退出登录
        logout = (Button)findViewById(R.id.btn_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final CustomDialogManager mDialogManager = new CustomDialogManager(
                        getActivity());
                mDialogManager.showOkCancelDialog("退出登录", new SpannableString(
                                "确认退出登录？"), "确定", "取消",
                        true, new CustomDialogManager.OkCancelDialogListener() {

                                    @Override
                                    public void onOk() {
                                        mDialogManager.dismissDialog();
                                        // Logout happens at once; the home screen is opened right
                                        // away and this activity is finished 3000 ms later.
                                        CoreManager.getCore(AccountCore.class).logout(getActivity());
                                        showSuccessTips("退出登录成功");
                                        NavigationUtil.toHomeFragment(getActivity());
                                        getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishActivity();
                                            }
                                        },3000);
                                    }

                                    @Override
                                    public void onCancel() {
                                        mDialogManager.dismissDialog();
                                    }
                                });
            }
        });
        // Visibility is decided once, when the views are built, from the login state at that time.
        if(isLogin()){
                logout.setVisibility(View.VISIBLE);
        }else{
            logout.setVisibility(View.GONE);
        }
        
        //版本
        version = (TextView)findViewById(R.id.tv_verison);
        PackageManager manager = getActivity().getPackageManager();
        // This fallback is shown if the package lookup fails; the NameNotFoundException is only
        // logged.
        String v = "1.0.0";
        try {
            v = manager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.error(this, e);
        }
        // The setting_verson string resource receives the version name as its format argument.
        version.setText(getResources().getString(R.string.setting_verson, v));
        
        //缓存
        tv_caches = (TextView)findViewById(R.id.tv_caches);
        // Called after tv_caches is bound, because the UI runnable it posts writes to that view.
        setCacheSize();
        
        // Set Switch State: checked means push is enabled
        switchButton.setChecked(!JPushInterface.isPushStopped(getActivity()));
        // The listener is attached after the initial setChecked, so setting the starting state
        // calls neither resumePush nor stopPush.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked resumes push and unchecked stops it, matching how the start state was
                // read.
                if(b){
                    JPushInterface.resumePush(getActivity());
                }else{
                    JPushInterface.stopPush(getActivity());
                }
            }
        });
    }
    
    
    
    
    /**
     * Measures the disk cache on a new thread because getFileSize visits every file. For example,
     * 3,145,728 bytes show as 3.00MB.
     */
    private void setCacheSize(){
        new Thread(){
            @Override
            public void run() {
                final Activity act = getActivity();
                BitmapGlobalConfig config = BitmapGlobalConfig.getInstance(act,null);
                String path = config.getDiskCachePath();
                File file = new File(path);
                float cache = getFileSize(file);

                // Dividing by the float 1024 * 1024f keeps the fraction for the two decimals.
                final String sizeStr = String.format("%.2fMB", cache / (1024 * 1024f));

                // Nothing is posted when the fragment had no activity as the thread started.
                if (act != null) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_caches.setText(sizeStr);
                        }
                    });
                }
            }
            }.start();
    }
    
    /**
     * Adds up the lengths of all files, going into each directory; a null or missing path counts
     * as 0.
     */
    private long getFileSize(File file) {
		long size = 0;

		if (file != null && file.exists()) {
			if (file.isFile()) {
				size = file.length();
			} else {
				File[] files = file.listFiles();
				for (File f : files) {
					size += getFileSize(f);
				}
			}
		}

		return size;
	}
    
    /**
     * Deletes every entry inside the cache directory on a background thread, but keeps the
     * directory itself.
     */
    private void clearCaches(){
        new Thread(){
            @Override
            public void run() {
                BitmapGlobalConfig config = BitmapGlobalConfig.getInstance(getActivity(),null);
                String path = config.getDiskCachePath();
                File file = new File(path);
                if(file != null){
                    File[] files = file.listFiles();
                    // listFiles() returns null when the cache directory does not exist
                    if (files != null) {
                        for (File f : files) {
                            delete(f);
                        }
                    }
                }
            }
        }.start();
    }
    
    /**
     * A directory is emptied before its own delete call, because File.delete does nothing to a
     * directory that still has entries.
     */
    private void delete(File file) {
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                for (File f : files) {
                    delete(f);
                }
                file.delete();
            }
        }
    }
}
