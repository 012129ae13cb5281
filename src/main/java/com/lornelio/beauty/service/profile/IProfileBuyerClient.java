/*
 * Callback contract for the buyer side of the profile: buyer info, approval status, purchase and
 * order lists, shipping and closing orders, wallet and withdrawals, adding goods, carriage and
 * notice templates, and several sort-list panels. Most methods report an int code, usually with a
 * message or a model. Paged results come wrapped in BasePageModel. Implementers receive every
 * method, so adding one here means updating each implementing class.
 */
package com.lornelio.beauty.service.profile;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.model.BuyerModel;
import com.lornelio.beauty.service.profile.model.FundsModel;
import com.lornelio.beauty.service.profile.model.MemInfoModel;
import com.lornelio.beauty.service.profile.model.OrderDetailModel;
import com.lornelio.beauty.service.profile.model.OrderModel;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

public interface IProfileBuyerClient extends ICoreClient {
    void onReqBuyerInfo(int code, BuyerModel buyer);

    void onMyApprove(int code, MemInfoModel memInfo);

    void onExitApprove(int ret_code, String ret_msg);

    void onGetPurchaseList(int code, PurchaseModel purchase);

    void onGetMyPurchaseList(int code, PurchaseModel purchase);

    void onShipOrder(int code, String ret_msg);

    void onClosePurchaseSortList(int code, String ret_msg);

    void onShowPurchaseSortList(int code, String ret_msg);

    void onGetOrderDetail(int code, OrderDetailModel orderDetail);

    /**
     * Carries only the chosen list entry, with no result code.
     */
    void onGoodsSelect(PurchaseModel.ContentEntity.ListEntity goods);

    void onMyWallet(int code, BasePageModel<FundsModel> basePageModel, String ret_msg);

    /**
     * Besides the code and message, the withdrawal result reports an alipay_account string.
     */
    void onFundsWithdraw(int code, String ret_msg, String alipay_account);

    void onSubmitWithdraw(int code, String ret_msg);

    void onAddGoods(int code, String ret_msg);

    void onGetMyOrderList(int code, BasePageModel<OrderModel> orderModelBasePageModel, String ret_msg);

    void onGetCarriageTemplate(int code, String ret_msg);

    void onSubmitCarriageTemplate(int code, String ret_msg);

    void onGetNoticeTemplate(int code, String ret_msg);

    void onSubmitNoticeTemplate(int code, String ret_msg);

    void onCloseOrder(int ret_code, String ret_msg);

    /**
     * Unlike the others, the first argument here is a requestCode, and it comes with an isClose
     * flag and an area string.
     */
    void onSelectCarriage(int requestCode, boolean isClose, String area);

    /**
     * Sort lists come in show/close pairs (area, position, efficient, brand, brand1). Show passes
     * only a code, while close also passes recom_temp and send_template.
     */
    void onShowAreaSortList(int code);

    void onCloseAreaSortList(int code, String recom_temp, String send_template);

    void onShowPositionSortList(int code);

    void onClosePositionSortList(int code, String recom_temp, String send_template);

    void onShowEfficientSortList(int code);

    void onCloseEfficientSortList(int code, String recom_temp, String send_template);

    void onShowBrandSortList(int code);

    void onCloseBrandSortList(int code, String recom_temp, String send_template);

    /**
     * A second brand pair with the same signatures as onShowBrandSortList and
     * onCloseBrandSortList. It is a separate callback, so each pair must be handled on its own.
     */
    void onShowBrandSortList1(int code);

    void onCloseBrandSortList1(int code, String recom_temp, String send_template);
}
