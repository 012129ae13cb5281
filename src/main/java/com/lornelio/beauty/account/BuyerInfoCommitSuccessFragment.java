/*
 * Offers two ways back into MainActivity from this screen. Each button starts MainActivity with a
 * "tag" extra, "tag_profile" or "tag_home", and then finishes the hosting activity so this screen
 * does not stay on the back stack.
 */
package com.lornelio.beauty.account;

import android.content.Intent;
import android.view.View;

import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.MainActivity;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;

public class BuyerInfoCommitSuccessFragment extends BaseFragment{

	public static BuyerInfoCommitSuccessFragment instance(){
		return new BuyerInfoCommitSuccessFragment();
	}

	public BuyerInfoCommitSuccessFragment(){
		super();
	}
	
	@Override
	protected void initToolbar(ToolBar toolBar) { 
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_buyer_info_commit_success;
	}

	@Override
	protected void initViews(View view) {
		findViewById(R.id.btn_user).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same start-then-finish sequence as doBackHome; only the tag value differs.
				Intent intent = new Intent(mContext,MainActivity.class);
				intent.putExtra("tag", "tag_profile");
				startActivity(intent);
				finishActivity();
			}
		});
		
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				doBackHome(); 
			}
		});
	}
	
	/**
	 * Starts MainActivity tagged "tag_home" and then finishes the host activity; the home button
	 * calls it.
	 */
	public void doBackHome(){
		Intent intent = new Intent(mContext,MainActivity.class);
		intent.putExtra("tag", "tag_home");
		startActivity(intent);
		finishActivity();
	}
}
