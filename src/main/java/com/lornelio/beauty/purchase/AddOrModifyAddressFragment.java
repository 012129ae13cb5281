/*
 * Form for adding or editing a delivery address, with the mode taken from a boolean argument.
 * getLayoutResId stores that flag, and initToolbar and initViews read it to pick the title and to
 * prefill fixed sample values in the fields. The area line is filled from a
 * WheelChooseAreaController, whose OK callback joins the chosen region names. The soft keyboard is
 * hidden on back, before the area wheel opens, and whenever an input loses focus, all through one
 * shared InputMethodManager. The save action only shows a toast.
 */
package com.lornelio.beauty.purchase;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.framework.widget.switchbutton.SwitchButton;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.wheel.model.RegionModel;

import java.util.List;

public class AddOrModifyAddressFragment extends BaseFragment implements View.OnFocusChangeListener{

    /**新增、修改地址界面*/
    public static final String KEY_IS_MODIFY_ADDRESS_FRAGMENT = "ismodifyaddressfragment";
    private TextView mChooseAreaTv;
    private EditText mInputAddress;
    private EditText mInputName;
    private EditText mInputPhoneNumber;
    private EditText mInputPostCode;
    private SwitchButton mIosSwitchBtn;
    /**是否是新增、修改地址界面*/
    private boolean mIsModifyAddressFragment;
    /**
     * Fetched on first use, either in initToolbar or in onFocusChange, whichever runs first.
     */
    private InputMethodManager im;

    @Override
    public int getLayoutResId() {
        // Sets the mode flag that initToolbar and initViews branch on. getArguments() must be
        // non-null.
        mIsModifyAddressFragment = getArguments().getBoolean(KEY_IS_MODIFY_ADDRESS_FRAGMENT);
        return R.layout.fragment_add_address;
    }

    @Override
    protected void initToolbar(final ToolBar toolBar) {
        if (im==null){
            im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Back hides the keyboard first, then finishes the activity.
        toolBar.setHomeBackEnable(false,new Runnable() {
            @Override
            public void run() {
                // The no-argument isActive() is true when any view is active for the input method.
                if(im.isActive()){
                    im.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finishActivity();
            }
        });
        if(mIsModifyAddressFragment){
            toolBar.setTitle("修改地址");
        }else{
            toolBar.setTitle("新增地址");
        }

        toolBar.setRightTitle("保存");
        // The save action reads none of the fields. It only shows a toast.
        toolBar.setOnRightItemListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toast("保存成功");
            }
        });
    }

    @Override
    protected void initViews(View view) {
        mChooseAreaTv = (TextView) findViewById(R.id.tv_choose_area);
        // In modify mode the area starts filled and is drawn in the common_font3 colour. In add
        // mode the layout's own text and colour stay.
        if(mIsModifyAddressFragment){
            mChooseAreaTv.setTextColor(getResources().getColor(R.color.common_font3));
            mChooseAreaTv.setText("广东省  深圳市  南山区");
        }
        mChooseAreaTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard so it does not cover the wheel. mWheelController already
                // exists by the time a click arrives, because it is created further down in this
                // method.
                if(im.isActive()){
                    im.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mWheelController.show(mChooseAreaTv);
            }
        });
        // Created once and reused if initViews runs again for the same instance.
        if(mWheelController == null) {
            mWheelController = new  WheelChooseAreaController(mContext);
        }
        mWheelController.setOkClick(new WheelChooseAreaController.OkClickListener() {

            @Override
            public void onOKClick(View v, List<RegionModel> regions) {
                // Each name gets a leading space, so regions A and B give " A B". An empty list
                // gives an empty string.
                String area = "";
                for(RegionModel r : regions) {
                    area =area + " " +  r.name;
                }
                mChooseAreaTv.setText(area);
                mChooseAreaTv.setTextColor(getResources().getColor(R.color.common_font3));
            }
        });

        mInputAddress = (EditText) findViewById(R.id.et_address);
        if(mIsModifyAddressFragment){
            mInputAddress.setText("示例路1号示例大厦101");
        }
        // All four inputs share this fragment as their focus listener.
        mInputAddress.setOnFocusChangeListener(this);
        mInputName = (EditText) findViewById(R.id.et_name);
        if(mIsModifyAddressFragment){
        mInputName.setText("陈女士");
        }
        mInputName.setOnFocusChangeListener(this);
        mInputPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        if(mIsModifyAddressFragment){
            mInputPhoneNumber.setText("13000000000");
        }
        mInputPhoneNumber.setOnFocusChangeListener(this);
        mInputPostCode = (EditText) findViewById(R.id.et_post_code);
        if(mIsModifyAddressFragment){
            mInputPostCode.setText("518000");
        }
        mInputPostCode.setOnFocusChangeListener(this);
        mIosSwitchBtn = (SwitchButton) findViewById(R.id.sb_ios);
        // The switch starts on in both add and modify mode.
        mIosSwitchBtn.setChecked(true);

    }

    private WheelChooseAreaController mWheelController;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus is handled. The null check covers a focus change that happens before
        // initToolbar has fetched the manager.
        if(!hasFocus){
            if(im==null){
                im=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            //隐藏软键盘
            im.hideSoftInputFromWindow(getView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
