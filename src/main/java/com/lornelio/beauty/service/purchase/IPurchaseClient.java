/*
 * Callback contract for purchase screens: implementers receive list, search, goods detail,
 * comment, buyer profile and buyer list results, outcomes of collecting goods or buyers, and show
 * or close events for several sort lists.
 */
package com.lornelio.beauty.service.purchase;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.hospital.model.GoodsDetailModel;
import com.lornelio.beauty.service.purchase.model.BuyerListModel;
import com.lornelio.beauty.service.purchase.model.BuyerProfileModel;
import com.lornelio.beauty.service.purchase.model.GoodsCommentListModel;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

public interface IPurchaseClient extends ICoreClient {
    void onGetPurchaseList(int errcode, PurchaseModel purchaseList);

    void onGetProfilePurchaseList(int errcode, PurchaseModel purchaseList);

    void onGetGoodsDetail(int errcode, GoodsDetailModel goodsDetail);

    void onGetGoodsComment(int errcode, GoodsCommentListModel goodsComments);

    void onCollectGoods(int errcode);

    void onCollectBuyer(int errcode);

    void onShowAreaSortList(int errcode);

    void onShowPositionSortList(int errcode);

    void onShowBrandSortList(int errcode);

    void onShowEfficientSortList(int errcode);

    /**
     * Each close callback for the area, position, brand and efficient lists carries a sort id and
     * name, while the matching show callback carries only errcode.
     */
    void onCloseAreaSortList(int errcode, String sortId, String sortName);

    void onClosePositionSortList(int errcode, String sortId, String sortName);

    void onCloseBrandSortList(int errcode, String sortId, String sortName);

    void onCloseEfficientSortList(int errcode, String sortId, String sortName);

    /**
     * The purchase sort pair differs: both show and close pass a sort name, and neither passes an
     * id.
     */
    void onShowPurchaseSortList(int errcode, String sortName);

    void onClosePurchaseSortList(int errcode, String sortName);

    void onGetPurchaseSearchList(int errcode, PurchaseModel purchaseList);

    /**
     * The search view pair takes no arguments at all, not even an error code.
     */
    void onOpenPurchaseSearchView();

    void onClosePurchaseSearchView();

    void onReqBuyerProfile(int errcode, BuyerProfileModel buyerProfile);

    void onReqBuyerList(int errcode, BuyerListModel buyersList);
}
