/*
 * Maps a paged hospital review list: an int code, then content with page_config and list. Each
 * review carries rating strings, text, author fields, a tag list and an image list.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class HospitalComment {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * page_config : {"nowindex":"1","perpage":"15","total":"5"}
         */

        public PageConfigEntity page_config;
        public List<ListEntity> list;

        public static class PageConfigEntity {
            /**
             * nowindex : 1
             * perpage : 15
             * total : 5
             */

            public int nowindex;
            public int perpage;
            public int total;
        }

        /**
         * condition, service, price and star are strings. star can be fractional, as "4.5" in the
         * sample, so parse it as a decimal, not an integer.
         */
        public static class ListEntity {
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
            public String real_name;
            public String portrait;
            /**
             * Holds several labels joined by commas, as in "很好,不好"; splitting on the comma gives
             * the separate labels. tag_list carries tags with colors separately.
             */
            public String text_tag;
            public List<TagListEntity> tag_list;
            /**
             * image_list is absent from the sample, so a response may omit it.
             */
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
             * Each image has both thumb_image and original_image as strings, and neither appears
             * in the sample.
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
