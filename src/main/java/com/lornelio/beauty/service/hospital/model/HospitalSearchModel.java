/*
 * Maps the paged hospital search response: an int code, then content with page_config and a list
 * of hospitals. Each hospital has the same fields as a HospitalModel list entry, but the response
 * has no category or city lists, and the classes are neither Serializable nor give toString.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class HospitalSearchModel {

    /**
     * code : 0
     * content : {"page_config":{"nowindex":"1","perpage":"15","total":"5"},"list":[{"hs_id":"1","hs_name":"医院名字","hs_logo":"医院logo","q_name":"区域名","star":"4.5","is_hot":"0","hs_status":"1","city_name":"纽约"}]}
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * page_config : {"nowindex":"1","perpage":"15","total":"5"}
         * list : [{"hs_id":"1","hs_name":"医院名字","hs_logo":"医院logo","q_name":"区域名","star":"4.5","is_hot":"0","hs_status":"1","city_name":"纽约"}]
         */

        public PageConfigEntity page_config;
        /**
         * The sample holds one hospital entry in this list while total is 5.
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
            /**
             * These paging values are int while the sample sends them quoted.
             */
            public int total;
        }

        public static class ListEntity {
            /**
             * hs_id : 1
             * hs_name : 医院名字
             * hs_logo : 医院logo
             * q_name : 区域名
             * star : 4.5
             * is_hot : 0
             * hs_status : 1
             * city_name : 纽约
             */

            public String hs_id;
            public String hs_name;
            public String hs_logo;
            public String q_name;
            /**
             * star is a string and can be fractional, as "4.5" in the sample.
             */
            public String star;
            public String is_hot;
            public String hs_status;
            public String city_name;
        }
    }
}
