/*
 * Lets the user view and edit portrait, nickname, gender and area. initViews asks ProfileCore for
 * the base info asynchronously, and onGetUserBaseInfo stores the reply in userBaseInfo. That model
 * is shared state: the area picker writes into it, and the toolbar save button submits all of it.
 * A portrait change goes out on its own, through onTakePhoto and submitUserPortrait, and is
 * answered by onSubmitUserPortrait. On success, both answer handlers copy fields into the account
 * core's UserInfo, persist it, and broadcast onUpdateUserInfo so the profile page redraws.
 */
package com.lornelio.beauty.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.BasicFileUtils;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapGlobalConfig;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.photo.PhotoController;
import com.lornelio.beauty.purchase.WheelChooseAreaController;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;
import com.lornelio.beauty.service.account.model.UserBaseInfo;
import com.lornelio.beauty.service.account.model.UserInfo;
import com.lornelio.beauty.service.photo.IPhotoClient;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.wheel.model.RegionModel;

import java.io.File;
import java.util.List;

/**
 * Base user info: portrait, nickname, gender and address.
 */
public class UserBaseInfoFragment extends BaseFragment implements View.OnClickListener{

    private WheelChooseAreaController mWheelChooseAreaController;
    private ImageView baseinfo_head;
    private TextView nickname_tv, sex_tv, address_tv;
    private PhotoController mPhotoManager;


    private UserBaseInfo userBaseInfo;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setRightTitle("保存");
        toolBar.setOnRightItemListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_userbaseinfo;
    }

    @Override
    protected void initViews(View view) {
        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.nickname_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);

        baseinfo_head = (ImageView)findViewById(R.id.baseinfo_head);
        nickname_tv = (TextView)findViewById(R.id.nickname_tv);
        sex_tv = (TextView)findViewById(R.id.sex_tv);
        address_tv = (TextView)findViewById(R.id.address_tv);

        mPhotoManager=new PhotoController(mContext,false);
        mWheelChooseAreaController=new WheelChooseAreaController(mContext);

        mWheelChooseAreaController.setOkClick(new WheelChooseAreaController.OkClickListener() {
            @Override
            public void onOKClick(View v, List<RegionModel> regionModels) {
                // The shown area (kept as address_info) is the region names joined in list order
                // with no separator.
                // Levels 1 to 4 set country, province, city and region code and name; any other
                // level only adds its name.
                if(userBaseInfo==null){
                    // Until the base info has loaded there is no model to write the choice into,
                    // so the choice is dropped.
                    return;
                }
                // For example, regions named "X" at level 2 and "Y" at level 3 give the area "XY"
                // and set only the province and city fields.
                String area="";
                for(RegionModel r:regionModels){
                    area+=r.name;
                    switch (r.levle){
                        case 1:
                            userBaseInfo.country=r.code;
                            userBaseInfo.country_name=r.name;
                            break;
                        case 2:
                            userBaseInfo.province=r.code;
                            userBaseInfo.province_name=r.name;
                            break;
                        case 3:
                            userBaseInfo.city=r.code;
                            userBaseInfo.city_name=r.name;
                            break;
                        case 4:
                            userBaseInfo.region_id=r.code;
                            userBaseInfo.region_name=r.name;
                            break;
                    }
                }
                userBaseInfo.address_info=area;
                address_tv.setText(area);
            }
        });

        // The reply arrives later in onGetUserBaseInfo.
        CoreManager.getCore(ProfileCore.class).getUserBaseInfo(getUserId());
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onGetUserBaseInfo(int stateCode, UserBaseInfo userBaseInfo){
        // Only code 0 counts as success. Otherwise userBaseInfo and the text fields keep their
        // current values.
        if(stateCode==0){
            this.userBaseInfo = userBaseInfo;
            refreshUserInfo(userBaseInfo);
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onSubmitUserBaseInfo(int resultCode, String msg){
        if(resultCode==0){
            showSuccessTips("修改成功");
            // Only nickname, gender and portrait are copied into the account's UserInfo; the area
            // fields stay in the submitted base info only. The info is saved before the broadcast
            // so that listeners see the persisted state.
            UserInfo userInfo = CoreManager.getCore(AccountCore.class).getUserInfo();
            userInfo.nickname = userBaseInfo.nickname;
            userInfo.gender = userBaseInfo.gender;
            userInfo.portrait = userBaseInfo.portrait;
            CoreManager.getCore(AccountCore.class).saveUserInfo(getActivity());
            CoreManager.notifyClients(IAccountClient.class,"onUpdateUserInfo",userInfo);
        }else{
            showErrorTips("修改失败");
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onSubmitUserPortrait(int stateCode, UserBaseInfo userBaseInfo){
        if(stateCode==0){
            showSuccessTips("修改头像成功");
            UserInfo userInfo = CoreManager.getCore(AccountCore.class).getUserInfo();
            // The portrait path comes from the model returned with the response, not from this
            // fragment's userBaseInfo.
            userInfo.portrait = userBaseInfo.portrait;
            CoreManager.getCore(AccountCore.class).saveUserInfo(getActivity());
            CoreManager.notifyClients(IAccountClient.class,"onUpdateUserInfo",userInfo);
        }else{
            showErrorTips("修改失败");
        }
    }

    private void refreshUserInfo(UserBaseInfo userBaseInfo) {
        BitmapUtils.instance(mContext).display(baseinfo_head, "http://img.example"+userBaseInfo.portrait);
        // A null or empty value shows the placeholder text.
        if(TextUtils.isEmpty(userBaseInfo.nickname)) {
            nickname_tv.setText("待完善");
        }else{
            nickname_tv.setText(userBaseInfo.nickname);
        }
        if(TextUtils.isEmpty(userBaseInfo.gender)) {
            sex_tv.setText("待完善");
        }else{
            // Gender "1" shows one label, and any other non-empty value shows the other.
            sex_tv.setText(userBaseInfo.gender.equals("1")?"男":"女");
        }
        if(TextUtils.isEmpty(userBaseInfo.address_info)) {
            address_tv.setText("待完善");
        }else{
            address_tv.setText(userBaseInfo.address_info);
        }
    }

    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onTakePhoto(int requestCode,int resultCode,Intent data){
        // Request code 1 is turned into a Bitmap through onTakePicture. Request code 2 is turned
        // into a file path through onPictureAlbum.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            Bitmap bitmap = mPhotoManager.onTakePicture(requestCode, resultCode, data);
            if (bitmap != null) {
                MLog.debug(TAG,"onActivityResult get bitmap width=%d,height=%d",bitmap.getWidth(),bitmap.getHeight());
                baseinfo_head.setImageBitmap(bitmap);
                // The bitmap is written to a file in the image disk cache directory, named by the
                // current time in milliseconds, so the upload has a File to send.
                String basePath= BitmapGlobalConfig.getInstance(getActivity(),null).getDiskCachePath();
                File file= BasicFileUtils.saveBitmapFile(bitmap,basePath,System.currentTimeMillis()+"");
                showLoading();
                CoreManager.getCore(ProfileCore.class).submitUserPortrait(getUserId(),file);
            }
        }else if(requestCode == 2) {
            String picturePath = mPhotoManager.onPictureAlbum(requestCode, resultCode, data);
            BitmapUtils.instance(mContext).display(baseinfo_head,picturePath);
            showLoading();
            CoreManager.getCore(ProfileCore.class).submitUserPortrait(getUserId(),new File(picturePath));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_layout:
                mPhotoManager.show();
                break;
            case R.id.nickname_layout:
                NavigationUtil.toEditUserBaseInfoFragment(getActivity(),"type_name");
                break;
            case R.id.sex_layout:
                NavigationUtil.toEditUserBaseInfoFragment(getActivity(),"type_sex");
                break;
            case R.id.address_layout:
                mWheelChooseAreaController.show(address_tv);
                break;
            // The toolbar's right item is the save action set up in initToolbar. It submits the
            // whole model, including any area picked since loading.
            case R.id.toolbar_right:
                showLoading();
                CoreManager.getCore(ProfileCore.class).submitUserBaseInfo(getUserId(),userBaseInfo);
                break;
        }
    }
}
