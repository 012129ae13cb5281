/*
 * Edits one cost setting, chosen by the type argument as one of two codes, either as a checked
 * "already included" box or as a typed amount. The result goes to IProfileBuyerClient listeners
 * before the activity closes. initToolbar reads the type, sets the title and installs the save
 * handler. initViews then labels the views for that type and restores the check state and text
 * from the arguments.
 */
package com.lornelio.beauty.profile.buyer;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileBuyerClient;

public class GoodsCarriageFragment extends BaseFragment {

	private TextView tvMessage;
	private EditText edtMessage;
	private CheckedTextView ctv;

	public static final int TYPE_GUANSUI = 0XFDC4;
	public static final int TYPE_WULIU = 0XFDC5;
	public static final String KEY_TYPE = "type";
	public static final String KEY_CONTAIN = "isContain";
	public static final String KEY_MESSAGE = "message";
	/**
	 * Assigned only in initToolbar, but the switch in initViews also reads it, so initToolbar must
	 * run first. Any value other than the two type codes leaves the title, label and hint unset.
	 */
	private int type;
	private boolean isContain;
	private String message;

	@Override
	protected void initToolbar(ToolBar toolBar) {
		type = getArguments().getInt(KEY_TYPE);
		switch (type) {
		case GoodsCarriageFragment.TYPE_GUANSUI:
			toolBar.setTitle("关税设置");
			break;
		case GoodsCarriageFragment.TYPE_WULIU:
			toolBar.setTitle("运费设置");
			break;
		}

		toolBar.setHomeBackEnable();
		toolBar.setOnRightItemListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save handler reads both inputs fresh from the views, so whatever initViews
				// restored is overwritten here.
				isContain = ctv.isChecked();
				message = edtMessage.getText().toString();
				// Saving needs only one of the two: a checked box with empty text passes and sends
				// an empty message, while an unchecked box needs some text.
				if (!isContain && FP.empty(message)) {
					showErrorTips("请设置");
				} else {
					// Listeners receive type, isContain and message in that order and tell the two
					// settings apart by the type code.
					CoreManager.notifyClients(IProfileBuyerClient.class,
							"onSelectCarriage", type, isContain, message);
					finishActivity();
				}
			}
		});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_goods_carriage;
	}

	@Override
	protected void initViews(View view) {
		ctv = (CheckedTextView) findViewById(R.id.ctv);
		findViewById(R.id.ll_ctv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctv.toggle();
			}
		});
		tvMessage = (TextView) findViewById(R.id.tv_ctv);
		edtMessage = (EditText) findViewById(R.id.edt_cost);
		switch (type) {
		case GoodsCarriageFragment.TYPE_GUANSUI:
			tvMessage.setText("已含关税");
			edtMessage.setHint("如商品不含关税，请在此输入关税金额");
			break;
		case GoodsCarriageFragment.TYPE_WULIU:
			tvMessage.setText("已含运费");
			edtMessage.setHint("如商品不含运费，请在此输入运费金额");
			break;
		}
		// Only a non-empty saved message is put into the field, so an empty or missing one keeps
		// the hint visible.
		message = getArguments().getString(KEY_MESSAGE);
		if (!FP.empty(message)) {
			edtMessage.setText(message);
		}
		isContain = getArguments().getBoolean(KEY_CONTAIN);
		ctv.setChecked(isContain);
	}

}
