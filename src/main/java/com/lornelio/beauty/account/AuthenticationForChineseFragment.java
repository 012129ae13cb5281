/*
 * Collects a mainland citizen's real name, ID card number and up to five photos, then submits them
 * with the stored buyer profile for real-name verification. Tapping an image view records its id
 * in selectedId and opens the photo picker. The captured or picked photo comes back through
 * onTakePhoto, which shows it and stores its file in files under an upload key. The OK button
 * validates the inputs, copies them onto buyerBaseInfo, builds a field map and calls
 * AccountCore.registerBuyerBaseInfo. The outcome arrives later in the registerBuyerBaseInfo event
 * handler, which navigates on success or shows the returned message.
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
 * 中国公民
 */
public class AuthenticationForChineseFragment extends BaseFragment implements View.OnClickListener {

    TextView tv_look_standard;
    private PhotoController mPhotoManager;
    private EditText real_name_et;
    private EditText id_number_et;
    private ImageView identity_img;          //身份证扫描件照面
    private ImageView foreign_protection_img;
    private ImageView foreign_student_img;
    private ImageView foreign_work_img;
    private ImageView foreign_residence_img;

    /**
     * Profile object from AccountCore; the name and ID number typed here are written into it
     * before submission, and every other submitted field is read from it as it stands.
     */
    private BuyerBaseInfo buyerBaseInfo;
    /**
     * Photo files keyed by upload name (identity_image, passport_image, student_image, work_image,
     * address_image); a new photo for the same slot replaces the entry, and only identity_image is
     * required on submit.
     */
    Map<String, File> files = new HashMap<>();
    /**
     * Id of the image view tapped last; onTakePhoto uses it to choose which view and key receive
     * the returned photo, so it must be set before the picker is shown.
     */
    int selectedId;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_authenticate_china;
    }

    @Override
    protected void initViews(View view) {
        buyerBaseInfo = CoreManager.getCore(AccountCore.class).getBuyerBaseInfo();

        // One controller serves all five image slots; its results are handled in onTakePhoto.
        mPhotoManager = new PhotoController(mContext, false);
        real_name_et = (EditText) findViewById(R.id.real_name_et);
        id_number_et = (EditText) findViewById(R.id.id_number_et);

        tv_look_standard = (TextView) findViewById(R.id.tv_look_standard);
        tv_look_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.toCameraStandardFragment(mContext);
            }
        });

        identity_img = (ImageView) findViewById(R.id.identity_img);
        foreign_protection_img = (ImageView) findViewById(R.id.foreign_protection_img);
        foreign_student_img = (ImageView) findViewById(R.id.foreign_student_img);
        foreign_work_img = (ImageView) findViewById(R.id.foreign_work_img);
        foreign_residence_img = (ImageView) findViewById(R.id.foreign_residence_img);

        // All five image views share this fragment as listener and fall into the default branch of
        // onClick.
        identity_img.setOnClickListener(this);
        foreign_protection_img.setOnClickListener(this);
        foreign_student_img.setOnClickListener(this);
        foreign_work_img.setOnClickListener(this);
        foreign_residence_img.setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_ok has its own case; every other view routed here is an image slot, because the
        // standard link uses its own listener.
        switch (v.getId()) {
            case R.id.btn_ok:
                String realName = real_name_et.getText().toString();
                String idNumber = id_number_et.getText().toString();
                // Checks run in order and stop at the first failure: name, then ID number, then
                // the identity photo; the other four photos are optional, and only emptiness is
                // checked, not format.
                if (TextUtils.isEmpty(realName)) {
                    toast("请输入真实姓名");
                } else if (TextUtils.isEmpty(idNumber)) {
                    toast("请输入身份证号码");
                } else if (files.get("identity_image") == null) {
                    toast("请选择一张证件照");
                } else {
                    // Written into the profile before the map is built, so the map's real_name and
                    // identity_card reflect the form.
                    buyerBaseInfo.real_name = realName;
                    buyerBaseInfo.identity_card = idNumber;

                    // Text fields sent alongside the files; a field the profile holds as null goes
                    // in as null.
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
                // Remembers the tapped slot, e.g. R.id.foreign_work_img, so the returned photo is
                // stored under work_image.
                selectedId = v.getId();
                mPhotoManager.show();
                break;
        }
    }

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void registerBuyerBaseInfo(int errno, String message) {
        // errno 0 means success and opens the submission-success screen; any other value shows the
        // message returned with it.
        if (errno == 0) {
            NavigationUtil.toBuyerInfoCommitSuccessFragment(getActivity());
            hideLoading();
        } else {
            showErrorTips(message);
        }
    }

    @CoreEvent(coreClientClass = IPhotoClient.class)
    public void onTakePhoto(int requestCode, int resultCode, Intent data) {
        // Passes the result to the fragment's own activity-result handling first; request codes
        // other than 1 and 2 go no further.
        super.onActivityResult(requestCode, resultCode, data);
        // 1 = taken with the camera, 2 = picked from the album
        if (requestCode == 1) {
            // A null bitmap, for example from a cancelled capture, leaves the view and files
            // unchanged.
            Bitmap bitmap = mPhotoManager.onTakePicture(requestCode, resultCode, data);
            if (bitmap != null) {
                String path = BitmapGlobalConfig.getInstance(getActivity(), null).getDiskCachePath();
                // Saves the bitmap into the image disk cache directory, named by the current time
                // in milliseconds, so each capture gets its own file.
                File file = BasicFileUtils.saveBitmapFile(bitmap, path, "" + System.currentTimeMillis());
                // If selectedId matches no slot case, nothing is stored, even though the file has
                // already been written.
                switch (selectedId) {
                    case R.id.identity_img:
                        identity_img.setImageBitmap(bitmap);
                        files.put("identity_image", file);
                        break;
                    case R.id.foreign_protection_img:
                        foreign_protection_img.setImageBitmap(bitmap);
                        files.put("passport_image", file);
                        break;
                    case R.id.foreign_student_img:
                        foreign_student_img.setImageBitmap(bitmap);
                        files.put("student_image", file);
                        break;
                    case R.id.foreign_work_img:
                        foreign_work_img.setImageBitmap(bitmap);
                        files.put("work_image", file);
                        break;
                    case R.id.foreign_residence_img:
                        foreign_residence_img.setImageBitmap(bitmap);
                        files.put("address_image", file);
                        break;
                }
            }
        } else if (requestCode == 2) {
            // The album path is used directly, both for display and as the uploaded file, without
            // copying.
            String path = mPhotoManager.onPictureAlbum(requestCode, resultCode, data);
            File file = new File(path);
            switch (selectedId) {
                case R.id.identity_img:
                    BitmapUtils.instance(mContext).display(identity_img, path);
                    files.put("identity_image", new File(path));
                    break;
                case R.id.foreign_protection_img:
                    BitmapUtils.instance(mContext).display(foreign_protection_img, path);
                    files.put("passport_image", file);
                    break;
                case R.id.foreign_student_img:
                    BitmapUtils.instance(mContext).display(foreign_student_img, path);
                    files.put("student_image", file);
                    break;
                case R.id.foreign_work_img:
                    BitmapUtils.instance(mContext).display(foreign_work_img, path);
                    files.put("work_image", file);
                    break;
                case R.id.foreign_residence_img:
                    BitmapUtils.instance(mContext).display(foreign_residence_img, path);
                    files.put("address_image", file);
                    break;
            }
        }
    }
}
