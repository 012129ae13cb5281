/*
 * Lets the user create a new delivery address or edit a stored one. initToolbar reads the
 * arguments: with an address_id it asks ProfileCore for that record, and onReqAddressEdit fills
 * the form from the reply; without one the form starts blank. The area picker built in initViews
 * keeps the chosen regions in regins and shows their names in the area field. The toolbar's save
 * action checks the fields in turn, then sends either an add or an edit request and shows loading,
 * which onReqAddAddress hides before it closes the screen on success.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.SlideSwitch;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.purchase.WheelChooseAreaController;
import com.lornelio.beauty.service.address.AddressHandler;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.AddressEditModel;
import com.lornelio.beauty.service.wheel.model.RegionModel;

import java.util.List;

/**
 * 收货地址编辑
 */
public class AddressEditFragment extends BaseFragment {
    private EditText edt_phone, edt_consignee, edt_info, edt_detail, edt_zipcode;
    private SlideSwitch switch_default;
    /**
     * is_default holds "1" when the switch is on and "2" otherwise; phone, consignee and detail
     * hold the field values read at save time.
     */
    private String is_default, phone, consignee, detail;
    private String user_id, address_id;
    /**
     * Regions picked in the wheel, or rebuilt from a loaded record; save is refused while FP.empty
     * reports this list empty.
     */
    private List<RegionModel> regins;

    private WheelChooseAreaController mWheelController;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setRightTitle(getString(R.string.address_save));
        toolBar.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in a fixed order (phone, consignee, detail, area, zip code)
                // and only the first empty one is reported, so a tap shows at most one error. For
                // example, with the phone filled and the consignee empty, the consignee hint shows
                // and nothing is sent.
                phone = edt_phone.getText().toString();
                if (FP.empty(phone))
                    showErrorTips(getString(R.string.address_phone_hint));
                else {
                    consignee = edt_consignee.getText().toString();
                    if (FP.empty(consignee))
                        showErrorTips(getString(R.string.address_consignee_hint));
                    else {
                        detail = edt_detail.getText().toString();
                        if (FP.empty(detail))
                            showErrorTips(getString(R.string.address_detail_hint));
                        else {
                            // The area is checked through regins, not the edt_info text, because
                            // regins is what gets sent.
                            if (FP.empty(regins))
                                showErrorTips(getString(R.string.address_info_hint));
                            else {
                                String zipcode = edt_zipcode.getText().toString();
                                if (FP.empty(zipcode))
                                    showErrorTips(getString(R.string.address_zipcode_hint));
                                else {
                                    // The switch is mapped to "1" or "2", the same code
                                    // onReqAddressEdit reads back with "1".equals.
                                    if (switch_default.isOpen()) is_default = "1";
                                    else is_default = "2";
                                    // An empty address_id means the screen was opened to add an
                                    // address; any id routes the save to submitEditAddress with
                                    // that id.
                                    if (TextUtils.isEmpty(address_id)) {
                                        CoreManager.getCore(ProfileCore.class).addAddress(user_id, consignee, phone,
                                                regins, detail, is_default, zipcode);
                                    } else {
                                        CoreManager.getCore(ProfileCore.class).submitEditAddress(user_id, address_id,
                                                consignee, phone, regins, detail, is_default, zipcode);
                                    }
                                    // Loading is shown after the request is issued;
                                    // onReqAddAddress hides it.
                                    showLoading();
                                }
                            }
                        }
                    }
                }
            }
        });
        // getArguments is used without a null check, so the fragment must be opened with arguments
        // set.
        Bundle bundle = getArguments();
        address_id = bundle.getString("address_id");
        detail = bundle.getString("address");
        user_id = getUserId();
        if (TextUtils.isEmpty(address_id)) {
            toolBar.setTitle(getString(R.string.address_add_new));
        } else {
            toolBar.setTitle(getString(R.string.address_edit));
            // Editing loads the stored record; the form is filled only when onReqAddressEdit gets
            // result 0.
            CoreManager.getCore(ProfileCore.class).getAddresssEdit(user_id, address_id);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_address_edit;
    }

    @Override
    protected void initViews(View view) {
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_consignee = (EditText) findViewById(R.id.edt_consignee);
        edt_info = (EditText) findViewById(R.id.edt_info);
        edt_detail = (EditText) findViewById(R.id.edt_detail);
        edt_zipcode = (EditText) findViewById(R.id.edt_zipcode);
        switch_default = (SlideSwitch) findViewById(R.id.switch_default);
        findViewById(R.id.ll_choose_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWheelController is read when the tap happens, and it is assigned a few lines
                // below, before any tap can occur.
                mWheelController.show(view);
            }
        });

        mWheelController = new WheelChooseAreaController(getActivity());
        mWheelController.setOkClick(new WheelChooseAreaController.OkClickListener() {
            @Override
            public void onOKClick(View v, List<RegionModel> regions) {

                // Each name is added with a leading space, so regions "A" and "B" give " A B".
                // regins is replaced only after the text is set.
                String remark = "";
                for (RegionModel model : regions) {

                    remark += " " + model.name;

                }
                edt_info.setText(remark);
                regins = regions;
            }
        });
    }

    /**
     * Fills the form from a loaded record on result 0, and loading is hidden only in that branch;
     * a failure shows just the error tip. A null info leaves the form as it is. The four region
     * codes are rebuilt into a list by AddressHandler, so a later save sends them just as a fresh
     * pick would.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddressEdit(int result, AddressEditModel listEntityBasePageModel) {
        MLog.debug(this, "onReqBuyerList result=%d", result);
        if (result == 0) {
            hideLoading();
            AddressEditModel.Content.Info info = listEntityBasePageModel.content.info;
            if (info != null) {
                edt_phone.setText(info.phone);
                edt_consignee.setText(info.consignee);
                regins = AddressHandler.getAddressList(info.country, info.province, info.city, info.region);
                edt_info.setText(AddressHandler.getAddress(regins));
                edt_detail.setText(info.detail_address);
                edt_zipcode.setText(info.zipcode);
                // The switch is on only when is_default is exactly "1".
                switch_default.setState("1".equals(info.is_default));
            }
        } else {
            showErrorTips(getString(R.string.state_error));
        }
    }

    /**
     * Hides loading on any result. On success it shows the returned message and finishes the
     * activity after a delay; otherwise it shows a generic save error.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onReqAddAddress(int result, String msg) {
        hideLoading();
        if (result == 0) {
            showSuccessTips(msg);
            finishActivityDelayed();
        } else {
            showErrorTips(getString(R.string.save_error));
        }
    }
}
