/*
 * Order number, id and creation time as public fields; add_time is a long, unlike the string in
 * OrderComfirModel.
 */
package com.lornelio.beauty.service.purchase.model;

public class OrderPay {
    public String order_sn;
    public String order_id;
    public long add_time;

}
