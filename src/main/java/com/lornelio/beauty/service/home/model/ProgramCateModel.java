/*
 * Result of getProgramCateList: a page of categories, each with its child categories, plus paging
 * details.
 */
package com.lornelio.beauty.service.home.model;

import java.util.List;

public class ProgramCateModel {


    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        public List<ListEntity> list;
        public PageConfigEntity page_config;

        public static class ListEntity {
            public String cate_id;
            public String cate_name;
            public String cate_icon;
            public List<ChildListEntity> child_list;

            /**
             * Children carry only an id and a name, so the tree stops at two levels.
             */
            public static class ChildListEntity {
                public String cate_id;
                public String cate_name;
            }
        }

        /**
         * perpage and nowindex share their names with the request parameters that
         * getProgramCateList sends.
         */
        public static class PageConfigEntity {
            public int total;
            public int perpage;
            public int nowindex;
        }
    }
}
