/*
 * Typed form of the buyer-profile response delivered by reqBuyerProfile. The content pairs one
 * buyer's details with paging numbers and a page of that buyer's goods, each row holding a name,
 * price, thumbnail, star value and brand. Almost everything is kept as strings.
 */
package com.lornelio.beauty.service.purchase.model;

import java.util.List;

public class BuyerProfileModel {

    public int code;

    public ContentEntity content;

    public static class ContentEntity {

        public BuyerInfoEntity buyer_info;

        public PageConfigEntity page_config;

        public List<ListEntity> list;

        public static class BuyerInfoEntity {
            /**
             * Spelled favorate_count here, while reqBuyerList sends its parameter as
             * favorite_count.
             */
            public String favorate_count;
            public String is_hwsfrz;
            public String sell_count;
            public String nickname;
            public String description;
            public String province_name;
            public String portrait;
            public String city_name;
            public String region_name;
            public String is_yhzpbz;
            public String address_info;
            public String country_name;
            public String is_zydjrz;
            /**
             * goods_count is the only numeric field in the buyer info; the other counts, such as
             * sell_count, are strings.
             */
            public int goods_count;
            public String real_name;
        }

        public static class PageConfigEntity {
            public int perpage;
            public int nowindex;
            public int total;
        }

        public static class ListEntity {
            public String goods_id;
            public String goods_name;
            public String market_price;
            public String thumb_image;
            public String star;
            public String brand_name;
        }
    }
}
