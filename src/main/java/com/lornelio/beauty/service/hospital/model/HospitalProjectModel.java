/*
 * Maps the paged project list response: page_config, a cate_info category with its child
 * categories, and the list of projects. Each project entry is turned into ProjectItemModel through
 * its first constructor.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class HospitalProjectModel {


    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * page_config : {"nowindex":"1","perpage":"15","total":"5"}
         * cate_info : {"cate_id":"0","cate_name":"全部","child_list":[{"cate_id":"1","cate_name":"肚子","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"肚子","cate_icon":null},{"cate_id":"2","cate_name":"脸","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"脸","cate_icon":null},{"cate_id":"3","cate_name":"手","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"手","cate_icon":null},{"cate_id":"4","cate_name":"腿","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"腿","cate_icon":null}]}
         */

        public PageConfigEntity page_config;
        /**
         * cate_info is a single object, cate_id "0" in the sample, whose child_list holds the
         * sub-categories.
         */
        public CateInfoEntity cate_info;
        /**
         * Each entry becomes a ProjectItemModel through the constructor that copies all eight
         * fields.
         */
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

        public static class CateInfoEntity {
            /**
             * cate_id : 0
             * cate_name : 全部
             * child_list : [{"cate_id":"1","cate_name":"肚子","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"肚子","cate_icon":null},{"cate_id":"2","cate_name":"脸","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"脸","cate_icon":null},{"cate_id":"3","cate_name":"手","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"手","cate_icon":null},{"cate_id":"4","cate_name":"腿","parent_id":"0","is_show":"1","sort_order":"0","cate_path_name":"腿","cate_icon":null}]
             */

            public String cate_id;
            public String cate_name;
            public List<ChildListEntity> child_list;

            public static class ChildListEntity {
                /**
                 * cate_id : 1
                 * cate_name : 肚子
                 * parent_id : 0
                 * is_show : 1
                 * sort_order : 0
                 * cate_path_name : 肚子
                 * cate_icon : null
                 */

                public String cate_id;
                public String cate_name;
                /**
                 * parent_id, is_show and sort_order are strings. Ordering by sort_order needs
                 * numeric parsing, since "10" sorts before "9" as text.
                 */
                public String parent_id;
                public String is_show;
                public String sort_order;
                public String cate_path_name;
                /**
                 * Typed Object because the sample sends null for every cate_icon. Readers must
                 * check its type before using it as a string.
                 */
                public Object cate_icon;
            }
        }

        public static class ListEntity {
            /**
             * p_id : 1
             * p_title : 缩阴项目
             * p_summary : 缩阴项目
             * is_hot : 1
             * p_shop_price : 8000.00
             * p_hospital_price : 8000.00
             * reserve_count : 16
             */

            public String p_id;
            public String p_title;
            public String p_thumb;
            public String p_summary;
            public String is_hot;
            public String p_shop_price;
            public String p_hospital_price;
            /**
             * reserve_count is an int, though the sample shows it unquoted as 16 while the prices
             * are quoted strings.
             */
            public int reserve_count;
        }
    }
}
