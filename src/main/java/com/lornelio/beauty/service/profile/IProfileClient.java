/*
 * Callback contract for the user profile center: base info and portrait, orders and order detail,
 * cart, collections, addresses, coupons, reservations, evaluations and messages. Results follow
 * two conventions: some methods report a boolean success, others an int code, and paged lists come
 * wrapped in BasePageModel. Implementers get every method, so a new one here must be added to each
 * implementing class.
 */
package com.lornelio.beauty.service.profile;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.account.model.UserBaseInfo;
import com.lornelio.beauty.service.profile.model.AddressEditModel;
import com.lornelio.beauty.service.profile.model.AddressModel;
import com.lornelio.beauty.service.profile.model.AppointmentDetailModel;
import com.lornelio.beauty.service.profile.model.CartModel;
import com.lornelio.beauty.service.profile.model.CollectionModel;
import com.lornelio.beauty.service.profile.model.CommentModel;
import com.lornelio.beauty.service.profile.model.CouponModel;
import com.lornelio.beauty.service.profile.model.MessageModel;
import com.lornelio.beauty.service.profile.model.OrderDetailModel;
import com.lornelio.beauty.service.profile.model.OrderModel;
import com.lornelio.beauty.service.profile.model.ReservationModel;
import com.lornelio.beauty.service.profile.model.SystemMessageModel;

public interface IProfileClient extends ICoreClient {

    /**
     * Boolean-result callbacks like this one carry success plus a model or message, not a server
     * code.
     */
    void onGetUserBaseInfo(boolean success, UserBaseInfo userInfo);

    void onSubmitUserBaseInfo(boolean b, String msg);

    void onSubmitUserPortrait(boolean success, UserBaseInfo userBaseInfo);

    /**
     * comment() and changeUserCent pass no result model at all.
     */
    void comment();

    /**
     * Shares its name and signature with IProfileBuyerClient.onGetMyOrderList, so a class
     * implementing both interfaces handles both through one method.
     */
    void onGetMyOrderList(int code, BasePageModel<OrderModel> orderModel, String ret_msg);

    void onMyCart(int code, BasePageModel<CartModel> baseModel);

    void changeUserCent(boolean success);

    void onGetOrderDetail(boolean success, OrderDetailModel orderDetail);

    void onCancelOrder(boolean success, String ret_msg);

    /**
     * The second argument is a send_status string, not a message.
     */
    void confirmReceive(boolean success, String send_status);

    void onCancelProgramReserve(boolean success, String ret_msg);

    void onDeleteEvaluation(boolean success, String ret_msg);

    void onReqCollectList(int code, BasePageModel<CollectionModel> collectionModelBasePageModel, String ret_msg);

    void onReqAddAddress(int ret_code, String ret_msg);

    void onReqAddressEdit(int ret_code, AddressEditModel address);

    /**
     * The address list reports a code and a page but no message, unlike the coupon and reservation
     * lists.
     */
    void onReqAddressList(int ret_code, BasePageModel<AddressModel> basePageModel);

    void onReqCouponList(int ret_code, BasePageModel<CouponModel> couponModelBasePageModel, String ret_msg);

    void onReqUserBaseInfo(int ret_code, UserBaseInfo userBaseInfo);

    /**
     * The reservation and evaluation lists each pass a code, a page and a message.
     */
    void onReqReservationList(int ret_code, BasePageModel<ReservationModel> reservationModelBasePageModel,
                              String ret_msg);

    void onReqMyEvaluationList(int ret_code, BasePageModel<CommentModel> commentModelBasePageModel,
                               String ret_msg);

    /**
     * System messages come as one model, while notice messages below come as a paged list.
     */
    void onGetSystemMessage(boolean success, SystemMessageModel systemMessageModel);

    void onGetNoticeMessage(boolean success, BasePageModel<MessageModel> basePageModel);

    void onCleanNoticeMessage(boolean success, String msg);

    void onGetReservationDetail(boolean success, AppointmentDetailModel appointmentDetailModel);

    void onReservationRefund(boolean success, String msg);
}
