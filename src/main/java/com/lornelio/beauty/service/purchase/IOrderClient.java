/*
 * Callback contract for order and reservation results; OrderCore reaches the first four methods by
 * name, passing errcode 0 on success and 1 on any failure, with a null model argument whenever
 * errcode is 1.
 */
package com.lornelio.beauty.service.purchase;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.hospital.model.PayMoneyModel;
import com.lornelio.beauty.service.hospital.model.SubmitReservationModel;
import com.lornelio.beauty.service.profile.model.AddressModel;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;
import com.lornelio.beauty.service.purchase.model.OrderComfirModel;
import com.lornelio.beauty.service.purchase.model.OrderPay;

public interface IOrderClient extends ICoreClient {
    void onAddCart(int errcode, String message);

    /**
     * On success the message is null; on failure it holds the parsed server error text, or null
     * after a parse or network failure.
     */
    void onConfirmOrder(int errcode, ConfirmOrderInfo confirmOrderInfo, String message);

    /**
     * Used by both single and cart submission; a code-0 call with a null OrderPay comes from the
     * cart path.
     */
    void onSubmitOrder(int errcode, OrderPay orderConfirm, String message);

    void onOrderPay(int errcode, OrderComfirModel orderMessage, String message);

    /**
     * Carries no error code, unlike the result callbacks around it.
     */
    void onAddressUpdate(AddressModel addressModel);

    void onAreaChose(String addressInfo);

    /**
     * 提交预约订单
     *
     * @param errcode
     * @param confirmOrderInfo
     * @param message
     */
    void onRspSubmitReservation(int errcode, SubmitReservationModel confirmOrderInfo, String message);

    /**
     * 确认支付
     *
     * @param errcode
     * @param order
     * @param message
     */
    void onRspPayMoney(int errcode, PayMoneyModel order, String message);

    /**
     * 取消订单
     *
     * @param errcode
     * @param order_sn
     */
    void onCancelReservationOrder(int errcode, String order_sn);

    /**
     * 选择折扣
     *
     * @param reserveMoney
     * @param id
     */
    void onReservationDiscountSelected(String reserveMoney, String id);
}
