/*
 * One reservation in a list: every String field also appears by name in
 * AppointmentDetailModel.AppointmentInfo, and it adds its own int status.
 */
package com.lornelio.beauty.service.profile.model;

public class ReservationModel {

    public String reserve_order_sn;
    public String p_reserve_price;
    public String add_time;
    public String hs_name;
    public String reserve_status;

    public String finish_status;
    public String p_summary;
    public String p_title;
    public String evaluation_status;
    public String pr_id;
    public String pe_id;
    public String reserve_money;

    public String mobile;
    public int status;
    public String p_thumb;

}
