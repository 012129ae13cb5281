/*
 * Maps the reservation-confirmation response: an int code and a content object wrapping one
 * program_info entry. Its prices, summary and thumbnail are all strings, so arithmetic on
 * p_shop_price, p_hospital_price or p_reserve_price needs parsing first.
 */
package com.lornelio.beauty.service.hospital.model;

public class ConfirmReservationModel {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {

        public ProgramInfoEntity program_info;

        public static class ProgramInfoEntity {
            public String p_id;
            public String p_title;
            public String p_shop_price;
            public String p_hospital_price;
            public String p_reserve_price;
            public String p_summary;
            public String p_thumb;
        }
    }
}
