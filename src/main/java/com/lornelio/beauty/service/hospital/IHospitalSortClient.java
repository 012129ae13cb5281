/*
 * Declares paired callbacks for showing and hiding a sort list, each given an int type and a
 * string hid.
 */
package com.lornelio.beauty.service.hospital;

import com.allen.framework.base.ICoreClient;

public interface IHospitalSortClient extends ICoreClient{

    void onShowSortList(int type,String hid);

    void onHideSortList(int type,String hid);
}
