/*
 * Shows one ok/cancel dialog at a time from a layout and keeps it in mDialog, so a new call or
 * dismissDialog can close it. In the base class the buttons only call the listener and the caller
 * dismisses. Subclasses can pass dismissOnClick to close the dialog first.
 */
package com.allen.framework.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.allen.framework.R;

/**描述: 确定/取消对话框;点击按钮只回调listener,由调用方决定何时dismissDialog
 */
public class DialogManager {

	public interface OkCancelDialogListener {
		void onOk();

		void onCancel();
	}

	protected final Context mContext;
	protected Dialog mDialog;

	public DialogManager(Context context) {
		mContext = context;
	}

	/**
	 * cancelable为true时可用返回键或点击外部关闭;再次调用会先关闭上一个对话框
	 */
	public void showOkCancelDialog(CharSequence message, String okLabel, String cancelLabel, boolean cancelable,
			OkCancelDialogListener listener) {
		showDialog(R.layout.layout_ok_cancel_dialog, message, okLabel, cancelLabel, cancelable, listener, false);
	}

	protected Dialog showDialog(int layoutId, CharSequence message, String okLabel, String cancelLabel,
			boolean cancelable, final OkCancelDialogListener listener, final boolean dismissOnClick) {
		// Closes any previous dialog so only one shows at a time.
		dismissDialog();
		mDialog = new Dialog(mContext);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layoutId);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(cancelable);
		((TextView) mDialog.findViewById(R.id.message)).setText(message);
		TextView ok = (TextView) mDialog.findViewById(R.id.btn_ok);
		ok.setText(okLabel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dismissOnClick) {
					// Dismissing before the callback means a dialog the listener opens is not
					// closed right afterwards.
					dismissDialog();
				}
				// The listener must not be null; the back key or an outside touch closes the
				// dialog without calling it.
				listener.onOk();
			}
		});
		TextView cancel = (TextView) mDialog.findViewById(R.id.btn_cancel);
		cancel.setText(cancelLabel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dismissOnClick) {
					dismissDialog();
				}
				listener.onCancel();
			}
		});
		mDialog.show();
		return mDialog;
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
