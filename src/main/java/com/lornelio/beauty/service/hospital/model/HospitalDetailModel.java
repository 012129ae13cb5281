/*
 * Maps the hospital detail response. info holds the hospital profile and ratings; there are int
 * counts for team size, reviews and the collect state, and lists of banners, categories, team
 * members and reviews. The nested review class has the same fields as
 * HospitalComment.ContentEntity.ListEntity but is a separate type, so values must be copied to
 * move between them. Its real_name is typed Object rather than String.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class HospitalDetailModel {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * banner_list : [{"img_url":"http://www.baidu.com/aaa.jpg"},{"img_url":"http://www.baidu.com/bbb.jpg"},{"img_url":"http://www.baidu.com/ccc.jpg"}]
         * team_count : 3
         * cate_list : [{"cate_id":"1","cate_icon":"http://www.baidu.com/head.jpg","cate_name":"肚子"},{"cate_id":"1","cate_icon":"http://www.baidu.com/head.jpg","cate_name":"脸"}]
         * team_list : [{"ht_id":"1","ht_portrait":"http://www.baidu.com/d.jpg","ht_name_ch":"张三","ht_name_hw":"zhangsan"},{"ht_id":"2","ht_portrait":"http://www.baidu.com/e.jpg","ht_name_ch":"李四","ht_name_hw":"lisi"},{"ht_id":"3","ht_portrait":"http://www.baidu.com/f.jpg","ht_name_ch":"王五","ht_name_hw":"wangwu"}]
         * is_collect : 0
         * pinglun_count : 1
         */

        public InfoEntity info;
        /**
         * team_count is sent apart from team_list. Both come to 3 in the sample, but nothing here
         * ties the count to the list size.
         */
        public int team_count;
        public int is_collect;
        public int pinglun_count;
        /**
         * Each banner holds a single img_url string.
         */
        public List<BannerListEntity> banner_list;
        /**
         * The sample gives cate_id "1" to two different categories, so cate_id cannot serve as a
         * unique key within this list.
         */
        public List<CateListEntity> cate_list;
        public List<TeamListEntity> team_list;
        /**
         * pinglun_list is absent from the sample, though pinglun_count is present.
         */
        public List<PinglunListEntity> pinglun_list;

        /**
         * The ratings are spread over codition, star, price and service, all strings. The key is
         * spelled codition here but condition in PinglunListEntity, and each field keeps the exact
         * key spelling it is filled from. Values such as "4.5" need decimal parsing.
         */
        public static class InfoEntity {
            /**
             * hs_id : 2
             * hs_password :
             * hs_logo : http://www.baidu.com/logo.jpg
             * hs_name : abc
             * q_name : GA2301001
             * hs_summary : test
             * hs_business_time : 周一至周日8:00-23:00
             * hs_jjfw : 本医院主要提供整形美容服务
             * hs_zzbz :
             * hs_zwdy :
             * hs_qualification :
             * hs_type : 1
             * hs_status : 0
             * add_time : 1480693734
             * hs_city :
             * hs_username :
             * codition : 4.5
             * star : 4
             * price : 4
             * service : 5
             * is_hot : 0
             */

            public String hs_id;
            public String hs_password;
            public String hs_logo;
            public String hs_name;
            public String hs_address;
            public String hs_telephone;
            public String q_name;
            public String hs_summary;
            public String hs_business_time;
            public String hs_jjfw;
            public String hs_zzbz;
            public String hs_zwdy;
            public String hs_qualification;
            public String hs_type;
            public String hs_status;
            public String add_time;
            public String hs_city;
            public String hs_username;
            public String codition;
            public String star;
            public String price;
            public String service;
            public String is_hot;
        }

        public static class BannerListEntity {
            /**
             * img_url : http://www.baidu.com/aaa.jpg
             */

            public String img_url;
        }

        public static class CateListEntity {
            /**
             * cate_id : 1
             * cate_icon : http://www.baidu.com/head.jpg
             * cate_name : 肚子
             */

            public String cate_id;
            public String cate_icon;
            public String cate_name;
        }

        /**
         * Has the same four fields as HospitalProjectDetailModel.ContentEntity.DoctorListEntity,
         * but the two are distinct types.
         */
        public static class TeamListEntity {
            /**
             * ht_id : 1
             * ht_portrait : http://www.baidu.com/d.jpg
             * ht_name_ch : 张三
             * ht_name_hw : zhangsan
             */

            public String ht_id;
            public String ht_portrait;
            public String ht_name_ch;
            public String ht_name_hw;
        }

        public static class PinglunListEntity {
            /**
             * he_id : 2
             * condition : 4
             * service : 5
             * price : 4
             * star : 4.5
             * content_text : 在此进行文字描述，推荐评论的同学，最多加一句话
             * add_time : 1481346932
             * hospital_id : 2
             * user_id : 1
             * nickname : nn
             * real_name : ddd
             * portrait : http://www.baidu.com/image.jpg
             * tag_list : [{"tag_color":"#ffffff","tag_name":"外观好看"}]
             * text_tag : 很好,不好
             */

            public String he_id;
            public String condition;
            public String service;
            public String price;
            public String star;
            public String content_text;
            public String add_time;
            public String hospital_id;
            public String user_id;
            public String nickname;
            /**
             * Declared as Object, unlike the String fields around it, so readers must check its
             * type or call toString before using it as text.
             */
            public Object real_name;
            public String portrait;
            /**
             * Comma-joined labels like those in HospitalComment, with tag_list carrying the
             * coloured tags.
             */
            public String text_tag;
            public List<TagListEntity> tag_list;
            public List<ImageListEntity> image_list;

            public static class TagListEntity {
                /**
                 * tag_color : #ffffff
                 * tag_name : 外观好看
                 */

                public String tag_color;
                public String tag_name;
            }

            /**
             * The image entry matches HospitalComment's ImageListEntity field for field but is a
             * separate nested type.
             */
            public static class ImageListEntity {
                /**
                 * evaluation_id : 2
                 * evaluation_type : 1
                 * add_time : 1481443444
                 * hm_id : 1
                 */

                public String evaluation_id;
                public String evaluation_type;
                public String thumb_image;
                public String original_image;
                public String add_time;
                public String hm_id;
            }
        }
    }



}
