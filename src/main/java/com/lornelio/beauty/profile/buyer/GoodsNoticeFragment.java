/*
 * Edits a free-text setting of at most 500 characters for one of two types, with a check box that
 * picks the template instead. The result goes to IProfileBuyerClient listeners under the same
 * onSelectCarriage event name and argument order that the carriage screen uses, so listeners can
 * only tell them apart by the type code. initToolbar reads the type and installs the save check.
 * initViews labels the views, wires a live remaining-character counter and restores the saved
 * state from the arguments.
 */
package com.lornelio.beauty.profile.buyer;

import android.text.Editable;
import android.text.TextWatcher;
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

public class GoodsNoticeFragment extends BaseFragment {

	private TextView tvMessage;
	private EditText edtMessage;
	private CheckedTextView ctv;

	public static final int TYPE_NOTICE = 266093348;
	public static final int TYPE_WULIU_METHOD = 266093349;
	public static final String KEY_TYPE = "type";
	public static final String KEY_CONTAIN = "isContain";
	public static final String KEY_MESSAGE = "message";
	private int type;
	private boolean isContain;
	private String message;
	/**
	 * Length cap for the text; the counter shows this minus the current length.
	 */
	private static final int TEXT_COUNT = 500;
	TextView tv_count;

	@Override
	protected void initToolbar(ToolBar toolBar) {
		// Assigned only here, while the switch in initViews also reads it, so initToolbar must run
		// before initViews.
		type = getArguments().getInt(KEY_TYPE);
		switch (type) {
		case GoodsNoticeFragment.TYPE_NOTICE:
			toolBar.setTitle("代购须知设置");
			break;
		case GoodsNoticeFragment.TYPE_WULIU_METHOD:
			toolBar.setTitle("物流方式设置");
			break;
		}

		toolBar.setHomeBackEnable();
		toolBar.setOnRightItemListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isContain = ctv.isChecked();
				message = edtMessage.getText().toString();
				// A checked box alone is enough to save, even with empty text; unchecked needs
				// some text.
				if (!isContain && FP.empty(message)) {
					showErrorTips("请设置");
				} else {
					CoreManager.notifyClients(IProfileBuyerClient.class,
							"onSelectCarriage", type, isContain, message);
					finishActivity();
				}
			}
		});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_goods_notice;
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
		case GoodsNoticeFragment.TYPE_NOTICE:
			tvMessage.setText("使用代购须知模板");
			edtMessage.setHint("请输入代购须知内容");
			break;
		case GoodsNoticeFragment.TYPE_WULIU_METHOD:
			tvMessage.setText("使用物流方式模板");
			edtMessage.setHint("请输入物流方式内容");
			break;
		}

		tv_count = (TextView) findViewById(R.id.tv_count);
		// Starts at the full 500, matching an empty field before any saved text is restored.
		tv_count.setText(getString(R.string.profile_buyer_text_count,
				TEXT_COUNT));

		edtMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text resets the counter to the full 500.
				if (FP.empty(s)) {
					tv_count.setText(getString(
							R.string.profile_buyer_text_count, TEXT_COUNT));
				} else {
					int lenght = FP.length(s);
					// Example: pasting 520 characters cuts the text to its first 500 and shows 0
					// left; 120 characters shows 380 left.
					if (lenght > TEXT_COUNT) {
						// The watcher is removed around setText because setText would otherwise
						// call afterTextChanged again from inside this call.
						edtMessage.removeTextChangedListener(this);
						edtMessage.setText(s.subSequence(0, TEXT_COUNT));
						edtMessage.addTextChangedListener(this);
						tv_count.setText(getString(
								R.string.profile_buyer_text_count, 0));
					} else {
						tv_count.setText(getString(
								R.string.profile_buyer_text_count, TEXT_COUNT
										- lenght));
					}
				}
			}
		});

		// Restored after the watcher is attached, so a saved message also updates the counter and
		// is cut to 500 if it is longer.
		message = getArguments().getString(KEY_MESSAGE);
		if (!FP.empty(message)) {
			edtMessage.setText(message);
		}
		isContain = getArguments().getBoolean(KEY_CONTAIN);
		ctv.setChecked(isContain);
	}

}
