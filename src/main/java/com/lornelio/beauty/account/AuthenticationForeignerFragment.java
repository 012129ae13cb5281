/*
 * Collects a foreign buyer's real name, overseas address, passport photo and overseas residence
 * permit photo, then submits them with the stored buyer profile for real-name verification.
 * Tapping an image view saves its id in selectedId and opens the photo picker. onTakePhoto routes
 * the returned photo to that view and into files under passport_image or address_image. The OK
 * button validates the form, writes the name and address onto buyerBaseInfo and calls
 * AccountCore.registerBuyerBaseInfo with a field map and the files. The result arrives in the
 * registerBuyerBaseInfo event handler.
 */
package com.lornelio.beauty.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.BasicFileUtils;
import com.allen.framework.xutils.BitmapUtils;
import com.allen.framework.xutils.bitmap.BitmapGlobalConfig;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.photo.PhotoController;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.IAccountClient;
import com.lornelio.beauty.service.account.model.BuyerBaseInfo;
import com.lornelio.beauty.service.photo.IPhotoClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 外国公民
 */

public class AuthenticationForeignerFragment extends BaseFragment implements View.OnClickListener {

    TextView tv_look_standard;
    private PhotoController mPhotoManager;
    private EditText real_name_et;
    private ImageView passport_img;         //护照信息页复印件
    private ImageView foreign_address_img;  //海外居住证
    private EditText foreign_address_et;    //海外地址

    private BuyerBaseInfo buyerBaseInfo;
    /**
     * Both keys, passport_image and address_image, must be present before submit; a new photo for
     * a slot replaces the earlier file.
     */
    Map<String, File> files = new HashMap<>();
    /**
     * Set on each image tap and read by onTakePhoto to pick the target view and key.
     */
    int selectedId;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_authenticate_foreigner;
    }

    @Override
    protected void initViews(View view) {
        buyerBaseInfo = CoreManager.getCore(AccountCore.class).getBuyerBaseInfo();

        mPhotoManager = new PhotoController(mContext, false);
        real_name_et = (EditText) findViewById(R.id.real_name_et);
        foreign_address_et = (EditText) findViewById(R.id.foreign_address_et);

        tv_look_standard = (TextView) findViewById(R.id.tv_look_standard);
        // Unlike the citizen form, the standard link goes through onClick here, so it needs its
        // own case there; without it the default branch would open the photo picker.
        tv_look_standard.setOnClickListener(this);

        passport_img = (ImageView) findViewById(R.id.passport_img);
        foreign_address_img = (ImageView) findViewById(R.id.foreign_address_img);

        passport_img.setOnClickListener(this);
        foreign_address_img.setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view without a case, here the two image slots, falls to default and opens the
        // picker.
        switch (v.getId()) {
            case R.id.tv_look_standard:
                NavigationUtil.toCameraStandardFragment(mContext);
                break;
            case R.id.btn_ok:
                String realName = real_name_et.getText().toString();
                String foreignAdress = foreign_address_et.getText().toString();
                // Checks run in order and stop at the first failure: name, address, passport
                // photo, then residence permit photo.
                if (TextUtils.isEmpty(realName)) {
                    toast("请输入身份证姓名");
                } else if (TextUtils.isEmpty(foreignAdress)) {
                    toast("请输入家庭地址");
                } else if (files.get("passport_image") == null) {
                    toast("请上传护照照片");
                } else if (files.get("address_image") == null) {
                    toast("请上传海外居住证照片");
                } else {
                    // Only the name and overseas address come from this form; identity_card is
                    // submitted as the profile already holds it.
                    buyerBaseInfo.real_name = realName;
                    buyerBaseInfo.hw_address = foreignAdress;

                    Map<String, String> maps = new HashMap<>();
                    maps.put("user_id", getUserId());
                    maps.put("nickname", buyerBaseInfo.nickname);
                    maps.put("gender", buyerBaseInfo.gender);
                    maps.put("country", buyerBaseInfo.country);
                    maps.put("country_name", buyerBaseInfo.country_name);
                    maps.put("province", buyerBaseInfo.province);
                    maps.put("province_name", buyerBaseInfo.province_name);
                    maps.put("city", buyerBaseInfo.city);
                    maps.put("city_name", buyerBaseInfo.city_name);
                    maps.put("region_id", buyerBaseInfo.region_id);
                    maps.put("region_name", buyerBaseInfo.region_name);
                    maps.put("member_type", buyerBaseInfo.member_type);
                    maps.put("real_name", buyerBaseInfo.real_name);
                    maps.put("identity_card", buyerBaseInfo.identity_card);
                    maps.put("hw_address", buyerBaseInfo.hw_address);
                    showLoading();
                    CoreManager.getCore(AccountCore.class).registerBuyerBaseInfo(maps, files);
                }
                break;
            default:
                selectedId = v.getId();
                mPhotoManager.show();
                break;
        }
    }

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void registerBuyerBaseInfo(int errno, String message) {
        // errno 0 opens the success screen; any other value shows the returned message.
        if (errno == 0) {
            NavigationUtil.toBuyerInfoCommitSuccessFragment(getActivity());
            hideLoading();
        } else {
            showErrorTips(message);
        }
    }

    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onTakePhoto(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 = taken with the camera, 2 = picked from the album
        if (requestCode == 1) {
            // A null bitmap, for example from a cancelled capture, means nothing is shown or
            // stored.
            Bitmap bitmap = mPhotoManager.onTakePicture(requestCode, resultCode, data);
            if (bitmap != null) {
                String path = BitmapGlobalConfig.getInstance(getActivity(), null).getDiskCachePath();
                // Written to the image disk cache directory under a millisecond timestamp name, so
                // repeated captures do not overwrite each other.
                File file = BasicFileUtils.saveBitmapFile(bitmap, path, "" + System.currentTimeMillis());
                switch (selectedId) {
                    case R.id.passport_img:
                        passport_img.setImageBitmap(bitmap);
                        files.put("passport_image", file);
                        break;
                    case R.id.foreign_address_img:
                        foreign_address_img.setImageBitmap(bitmap);
                        files.put("address_image", file);
                        break;
                }
            }
        } else if (requestCode == 2) {
            // The album file itself is displayed and uploaded; no copy is made.
            String path = mPhotoManager.onPictureAlbum(requestCode, resultCode, data);
            File file = new File(path);
            switch (selectedId) {
                case R.id.passport_img:
                    BitmapUtils.instance(mContext).display(passport_img, path);
                    files.put("passport_image", file);
                    break;
                case R.id.foreign_address_img:
                    BitmapUtils.instance(mContext).display(foreign_address_img, path);
                    files.put("address_image", file);
                    break;
            }
        }
    }

}
