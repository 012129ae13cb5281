/*
 * Callback for network-state changes, given the previous and the new ConnectivityCore state.
 */
package com.allen.framework.base;

/**描述: 用于监听网络变化的接口
 */
public interface IConnectivityClient extends ICoreClient {
	void onConnectivityChange(ConnectivityCore.ConnectivityState oldState, ConnectivityCore.ConnectivityState newConnectivity);
}
