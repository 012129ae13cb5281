/*
 * Receives PayCore's payment outcome as a result code and a display message.
 */
package com.lornelio.beauty.service.pay;

import com.allen.framework.base.ICoreClient;

public interface IPayClient extends ICoreClient {
    void onPayResult(int code, String retMsg);
}
