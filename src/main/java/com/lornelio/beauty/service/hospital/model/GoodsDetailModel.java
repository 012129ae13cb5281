/*
 * Maps a product detail response. goods_info holds the product's text fields, three int counters
 * cover sales, reviews and the collect state, and lists hold banners, reviews, keywords and specs.
 * Gson fills fields by matching JSON keys to field names unless @SerializedName supplies the key,
 * and it skips keys that have no field. Review entries nest their own tag and image lists,
 * following the JSON nesting.
 */
package com.lornelio.beauty.service.hospital.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsDetailModel {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * goods_info : {"goods_id":"1","goods_name":"测试产品","market_price":"3588.00","brief_desc":"测试产品","seller_note":"测试产品","keywords":"","colors":"","specification":"","share_count":"","country_name":"","package":"","baozhi":""}
         * sell_count : 3
         * pinglun_count : 0
         * is_collect : 0
         * pinglun_list : []
         * keywords_list : ["10ml"]
         * spec_list : [{"spec_first":"10ml","spec_id":"3"},{"spec_first":"220g","spec_id":"1"}]
         */

        public GoodsInfoEntity goods_info;
        public int sell_count;
        public int pinglun_count;
        public int is_collect;
        /**
         * banner_list is not in the sample, so it can be missing; Gson then leaves it null. Each
         * banner holds only img_original.
         */
        public List<BannerListEntity> banner_list;
        public List<PinglunListEntity> pinglun_list;
        /**
         * Plain strings with no wrapper object, such as "10ml" in the sample.
         */
        public List<String> keywords_list;
        public List<SpecList> spec_list;

        public static class GoodsInfoEntity {
            /**
             * goods_id : 1
             * goods_name : 测试产品
             * market_price : 3588.00
             * brief_desc : 测试产品
             * seller_note : 测试产品
             * keywords :
             * colors :
             * specification :
             * share_count :
             * country_name :
             * package :
             * baozhi :
             */

            public String goods_id;
            public String goods_name;
            public String market_price;
            public String brief_desc;
            public String seller_note;
            public String keywords;
            public String colors;
            public String specification;
            public String share_count;
            public String country_name;
            @SerializedName("package")
            public String packageX;
            public String baozhi;
        }

        public static class BannerListEntity {

            public String img_original;
        }

        /**
         * The sample pinglun_list is empty, so readers must handle an empty list as well as a
         * missing one.
         */
        public static class PinglunListEntity {
            /**
             * comment_star : 5
             * gc_id : 1
             * content : asd
             * add_time : 1480656155
             * tag_list : [{"tag_id":"1","text_tag":"contnet1","tag_type":"0","tag_name":"很好","tag_color":"#11BE1F"},{"tag_id":"4","text_tag":"contnet1","tag_type":"0","tag_name":"很好","tag_color":"#11BE1F"},{"tag_id":"3","text_tag":"contnet1","tag_type":"1","tag_name":"不好","tag_color":""}]
             */

            public String comment_star;
            public String nickname;
            public String portrait;
            public String gc_id;
            public String real_name;
            public String content;
            public String add_time;
            /**
             * text_tag is a flat string on the review, while tag_list holds the structured tags.
             */
            public String text_tag;
            public List<TagListEntity> tag_list;
            public List<EvaluationImageEntity> evaluation_image;

            /**
             * The sample tags also carry text_tag, which this class has no field for, so Gson
             * drops that key here.
             */
            public static class TagListEntity {
                /**
                 * tag_id : 1
                 * text_tag : contnet1
                 * tag_type : 0
                 * tag_name : 很好
                 * tag_color : #11BE1F
                 */

                public String tag_id;
                public String tag_name;
                public String tag_type;
                public String tag_color;
            }

            /**
             * The sample shows add_time here as formatted date-time text, not the digit strings
             * other add_time fields carry, so the two cannot be parsed the same way.
             */
            public static class EvaluationImageEntity {
                /**
                 * evaluation_id : 1
                 * evaluation_type : 0
                 * original_image : yj/fff
                 * add_time : 2016-12-14 05:49:55
                 */

                public String hm_id;
                public String evaluation_id;
                public String evaluation_type;
                public String thumb_image;
                public String original_image;
                public String add_time;
            }
        }

        /**
         * Each spec pairs the label spec_first with its spec_id. The sample lists ids 3 then 1,
         * not in ascending order.
         */
        public static class SpecList {
            /**
             * spec_first : 10ml
             * spec_id : 3
             */

            public String spec_first;
            public String spec_id;
        }
    }
}
