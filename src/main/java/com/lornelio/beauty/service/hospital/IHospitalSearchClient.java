/*
 * Declares two argument-free callbacks for opening and closing a search view, on top of
 * ICoreClient.
 */
package com.lornelio.beauty.service.hospital;

import com.allen.framework.base.ICoreClient;

public interface IHospitalSearchClient extends ICoreClient{

    void onOpenSearchView();

    void onCloseSearchView();

}
