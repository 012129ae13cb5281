/*
 * Tracks whether the device is offline, on wifi or on another connected network, and tells
 * connectivity clients when that changes. The constructor reads the starting state and registers a
 * receiver for connectivity broadcasts. Each broadcast re-reads the state through update, which
 * notifies only on a real change. destory unregisters the receiver.
 */
package com.allen.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allen.framework.log.MLog;

/**描述: 网络监听core,网络状态变化时通知IConnectivityClient
 */
public class ConnectivityCore implements IBaseCore {
	private static final String TAG = "ConnectivityCore";

	public enum ConnectivityState {
		NetworkUnavailable, ConnectedViaWifi, ConnectedViaMobile
	}

	/**
	 * Stays NetworkUnavailable when CoreManager has no context at construction, since then nothing
	 * is read or registered.
	 */
	private ConnectivityState mState = ConnectivityState.NetworkUnavailable;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(context);
		}
	};

	public ConnectivityCore() {
		Context context = CoreManager.getContext();
		if (context != null) {
			// Reading before registering means a broadcast that reports an unchanged state sends
			// no notification.
			mState = readState(context);
			context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public ConnectivityState getConnectivityState() {
		return mState;
	}

	/**
	 * 读取当前网络状态,与上次不同则通知客户端
	 */
	public void update(Context context) {
		ConnectivityState old = mState;
		mState = readState(context);
		// Clients hear only transitions, passed as old state then new state.
		if (old != mState) {
			MLog.debug(TAG, "connectivity %s -> %s", old, mState);
			CoreManager.notifyClients(IConnectivityClient.class, "onConnectivityChange", old, mState);
		}
	}

	private static ConnectivityState readState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is still connecting counts as unavailable.
		if (info == null || !info.isConnected()) {
			return ConnectivityState.NetworkUnavailable;
		}
		// Any connected type other than wifi, such as ethernet, is reported as ConnectedViaMobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectivityState.ConnectedViaWifi
				: ConnectivityState.ConnectedViaMobile;
	}

	public void destory() {
		Context context = CoreManager.getContext();
		if (context != null) {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example on a second call; it is logged instead.
			try {
				context.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				MLog.error(TAG, e);
			}
		}
	}
}
