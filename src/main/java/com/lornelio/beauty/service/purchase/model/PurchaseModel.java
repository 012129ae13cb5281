/*
 * Typed form of the listing response that PurchaseCore caches for both filtered listings and
 * searches. Besides the page of goods, it carries the filter choices a screen can offer:
 * countries, efficacy entries, positions and brands grouped by brand_first. Each choice has an id
 * that getPurchaseList can take back as country_id, ef_id, position_id or brand_id.
 */
package com.lornelio.beauty.service.purchase.model;

import java.util.List;

public class PurchaseModel {

    public int code;

    public ContentEntity content;

    public static class ContentEntity {

        public PageConfigEntity page_config;

        public List<CountryListEntity> country_list;

        /**
         * Brands come grouped: each entry holds a brand_first value and the brands under it, so
         * finding a brand id means walking both levels.
         */
        public List<ZimuListEntity> zimu_list;

        public List<EfficacyListEntity> efficacy_list;

        public List<ListEntity> list;

        public List<PositionListEntity> position_list;

        public static class PageConfigEntity {
            public int total;
            public int perpage;
            public int nowindex;
        }

        public static class CountryListEntity {
            public String country_id;
            public String country_name;
        }

        public static class ZimuListEntity {
            public String brand_first;

            public List<BrandListEntity> brand_list;

            public static class BrandListEntity {
                public String brand_id;
                public String brand_name;
            }
        }

        public static class EfficacyListEntity {
            public String ef_id;
            public String ef_name;
        }

        /**
         * Prices and is_* flags are all strings, so any arithmetic or true/false check has to
         * parse the text first.
         */
        public static class ListEntity {
            public String goods_id;
            public String goods_name;
            public String market_price;
            public String thumb_image;
            public String is_baoyou;
            public String is_guansui;
            public String is_xiaoyang;
            public String brand_name;
            public String buyer_price;
            public String baoyou_price;
            public String guansui_price;
            public String daigou;
            public String wuliu;
            public String wuliu_default;
            public String daigou_default;
            public String star;
        }

        public static class PositionListEntity {
            public String position_id;
            public String position_name;
        }
    }
}
