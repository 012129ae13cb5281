/*
 * Reports whether the device's active network is fully connected.
 */
package com.allen.framework.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**描述: 网络状态工具
 */
public class NetworkUtils {

	/**
	 * 当前网络已连接(正在连接不算)
	 */
	public static boolean isNetworkStrictlyAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service or no active network gives false, as does a network that is
		// still connecting.
		return info != null && info.isConnected();
	}
}
