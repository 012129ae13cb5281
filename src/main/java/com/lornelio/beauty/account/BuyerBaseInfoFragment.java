/*
 * Collects a buyer's nickname, gender and location into the BuyerBaseInfo object that AccountCore
 * returns, then opens the authentication screen. onCreate fetches that object and presets gender,
 * and initViews wires three inputs that all write into it: the gender radio group, an area wheel
 * picker opened from the city text, and the next button. The picker's OK callback fills the region
 * codes and names and the displayed area text. The next button checks nickname, gender and that
 * text, and only then stores the nickname and navigates.
 */
package com.lornelio.beauty.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.purchase.WheelChooseAreaController;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.account.model.BuyerBaseInfo;
import com.lornelio.beauty.service.wheel.model.RegionModel;

import java.util.List;

public class BuyerBaseInfoFragment extends BaseFragment{

	public static BuyerBaseInfoFragment instance(){
		return new BuyerBaseInfoFragment();
	}

	public BuyerBaseInfoFragment(){
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The object comes from AccountCore, so every field set in this fragment lands on whatever
		// instance the core hands out.
		buyerBaseInfo=CoreManager.getCore(AccountCore.class).getBuyerBaseInfo();
		// "2" is the same value the female button writes, so gender is already set before the user
		// touches the radio group.
		buyerBaseInfo.gender="2";
	}
	
	@Override
	protected void initToolbar(ToolBar toolBar) {
		toolBar.setHomeBackEnable();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_buyer_base_info;
	}

	private EditText et_nick;
	private RadioGroup radioGroup;
	@Override
	protected void initViews(View view) {
		mTv_city=(TextView)findViewById(R.id.tv_city);
		et_nick=(EditText) findViewById(R.id.et_nick);
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two button ids change gender; any other id leaves the current value as
				// it was.
				switch(checkedId){
				case R.id.male_bt:
					buyerBaseInfo.gender="1";
					break;
				case R.id.female_bt:
					buyerBaseInfo.gender="2";
					break;
				}
			}
		});
		
		mWheelChooseAreaController =new WheelChooseAreaController(mContext);
		mWheelChooseAreaController.setOkClick(new WheelChooseAreaController.OkClickListener() {
			@Override
			public void onOKClick(View v, List<RegionModel> regions) {
				// Names are joined with no separator, and each level copies its code and name into
				// its own field pair. Example: regions at level 2 "A" and level 3 "B" give text
				// "AB" and set province and city, while country and region_id keep their old
				// values. A level outside 1-4 still adds its name to the text but sets no field.
				String area="";
				for(RegionModel r:regions){
					area+=r.name;
					switch(r.levle){
				    	case 1:
				    		buyerBaseInfo.country=r.code;
				    		buyerBaseInfo.country_name=r.name;
				    		break;
					
				    	case 2:
				    		buyerBaseInfo.province=r.code;
				    		buyerBaseInfo.province_name=r.name;
				    		break;
				    		
				    	case 3:
				    		buyerBaseInfo.city=r.code;
				    		buyerBaseInfo.city_name=r.name;
				    		break;
				    		
				    	case 4:
				    		buyerBaseInfo.region_id=r.code;
				    		buyerBaseInfo.region_name=r.name;
				    		break;
					}
				}
				mTv_city.setText(area);
			}
		});
		mTv_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the picker is shown, anchored on the city text
				// view.
				hideSoftInput();
				mWheelChooseAreaController.show(mTv_city);
			}
		});
		mBtn_next=(Button)findViewById(R.id.btn_next);
		mBtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Checks run in order and stop at the first failure. Location is judged by the
            	// displayed text, which the picker's OK callback fills.
            	String name=et_nick.getText().toString();
    			if (TextUtils.isEmpty(name)) {
    				toast("请输入昵称");
    			}else if(TextUtils.isEmpty(buyerBaseInfo.gender)){
    				toast("请选择性别");
    			}else if(TextUtils.isEmpty(mTv_city.getText().toString())){
    				toast("请选择所在地");
    			}else{
    				// The nickname is written to the shared object only once all three checks
    				// pass.
    				buyerBaseInfo.nickname=name;
    				NavigationUtil.toAuthenticationFragment(mContext);
    			}
            }
        });
	}
	
	BuyerBaseInfo buyerBaseInfo;
	TextView mTv_city;
	Button mBtn_next;
	WheelChooseAreaController mWheelChooseAreaController;
}
