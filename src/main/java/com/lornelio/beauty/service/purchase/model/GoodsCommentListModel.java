/*
 * Typed form of the paged goods-comment response delivered by getGoodsCommentList. Each comment
 * carries the author's display fields and its star rating and text as strings. It also holds a
 * list of tags with color and type, and a list of attached images with original and thumbnail
 * paths.
 */
package com.lornelio.beauty.service.purchase.model;

import java.util.List;

public class GoodsCommentListModel {

    public int code;

    public ContentEntity content;

    public static class ContentEntity {

        public PageConfigEntity page_config;

        public List<ListEntity> list;

        public static class PageConfigEntity {
            public int total;
            public int perpage;
            public int nowindex;
        }

        public static class ListEntity {
            public String gc_id;
            public String real_name;
            public String nickname;
            public String portrait;
            public String comment_star;
            /**
             * Named like the outer content field, but this one is the comment's text string, not a
             * nested object.
             */
            public String content;
            public String add_time;
            public String text_tag;

            public List<TagListEntity> tag_list;

            public List<EvaluationImageEntity> evaluation_image;

            public static class TagListEntity {
                public String tag_id;
                public String tag_name;
                public String tag_color;
                public String tag_type;
            }

            /**
             * Each image row has its own add_time, separate from the add_time of the comment that
             * holds it.
             */
            public static class EvaluationImageEntity {
                public String evaluation_id;
                public String evaluation_type;
                public String original_image;
                public String thumb_image;
                public String hm_id;
                public String add_time;
            }
        }
    }
}
