/*
 * Lets an entity being uploaded report progress through a RequestCallBackHandler.
 */
package com.allen.framework.xutils.http.client.entity;

import com.allen.framework.xutils.http.callback.RequestCallBackHandler;

public interface UploadEntity {
    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
