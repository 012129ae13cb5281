/*
 * A main-thread Handler whose dispatch catches and logs any throwable from messages or posted
 * Runnables.
 */
package com.allen.framework.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allen.framework.log.MLog;

/**描述: 主线程Handler,消息或Runnable抛出的异常被记录而不使程序崩溃
 */
public class SafeDispatchHandler extends Handler {

	public SafeDispatchHandler() {
		// Bound to the main looper whichever thread creates it.
		super(Looper.getMainLooper());
	}

	@Override
	public void dispatchMessage(Message msg) {
		try {
			super.dispatchMessage(msg);
		} catch (Throwable e) {
			// Tagged with this handler's class name; the throwable is not rethrown.
			MLog.error(this, e);
		}
	}
}
