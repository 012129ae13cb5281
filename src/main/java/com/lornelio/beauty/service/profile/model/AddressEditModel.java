/*
 * Server reply for editing one address: an int code at top level, with the address fields nested
 * under content.info.
 */
package com.lornelio.beauty.service.profile.model;

/**
 * 从服务器获取地址信息
 */
public class AddressEditModel {
    public int code;
    public Content content;

    public static class Content {
        public Info info;

        public static class Info {
            public String consignee;
            public String region;
            public String city;
            public String country;
            public String province;
            public String detail_address;
            /**
             * The default flag is a String, not a boolean, so callers compare its text.
             */
            public String is_default;
            public String phone;
            public String zipcode;
        }
    }
}
