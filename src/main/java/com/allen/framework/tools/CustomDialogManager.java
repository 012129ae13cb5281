/*
 * Adds a title to DialogManager's ok/cancel dialog by using a layout with a title view and closing
 * the dialog before either button's callback.
 */
package com.allen.framework.tools;

import android.content.Context;
import android.widget.TextView;

import com.allen.framework.R;

/**描述: 带标题的确定/取消对话框;点击任一按钮先关闭对话框再回调listener
 * (OkCancelDialogListener即DialogManager.OkCancelDialogListener)
 */
public class CustomDialogManager extends DialogManager {

	public CustomDialogManager(Context context) {
		super(context);
	}

	/**
	 * The layout must contain a title view besides the message and button ids that showDialog
	 * looks up.
	 */
	public void showOkCancelDialog(String title, CharSequence message, String okLabel, String cancelLabel,
			boolean cancelable, OkCancelDialogListener listener) {
		((TextView) showDialog(R.layout.layout_custom_dialog, message, okLabel, cancelLabel, cancelable, listener, true)
				.findViewById(R.id.title)).setText(title);
	}
}
