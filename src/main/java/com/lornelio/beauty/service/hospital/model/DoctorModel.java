/*
 * Maps the doctor-team list response: an int code, then content with page_config and a list of
 * doctors. Each doctor carries its own cate_list of category names.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class DoctorModel {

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
            /**
             * These paging values are int although the sample shows them quoted.
             */
            public int perpage;
            public int total;
        }

        public static class ListEntity {
            /**
             * ht_id : 3
             * ht_type : 1
             * cate_list : [{"cate_name":"整形手术"}]
             */

            public String ht_id;
            public String ht_name_ch;
            public String ht_name_hw;
            public String ht_portrait;
            public String ht_type;
            /**
             * One doctor can belong to several categories, and each category is reduced to just a
             * cate_name string.
             */
            public List<CateListEntity> cate_list;

            public static class CateListEntity {
                /**
                 * cate_name : 整形手术
                 */

                public String cate_name;
            }
        }
    }
}
