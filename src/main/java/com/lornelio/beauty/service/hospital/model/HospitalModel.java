/*
 * Maps the hospital list response, which carries filter data too: nested categories with child
 * categories, a city list, and page_config beside the hospital entries. Every class in the graph
 * implements Serializable, so a whole HospitalModel can go through Java serialization. A nested
 * class added without it would make writing the graph throw NotSerializableException. The toString
 * overrides give readable dumps of entries, categories and cities.
 */
package com.lornelio.beauty.service.hospital.model;

import java.io.Serializable;
import java.util.List;

public class HospitalModel implements Serializable{

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity implements Serializable {
        /**
         * cate_list : [{"cate_id":"0","cate_name":"全部医院","child_list":[]},{"cate_id":"1","cate_name":"肚子","child_list":[{"cate_id":"0","cate_name":"全部"},{"cate_id":"4","cate_name":"妇产科"},{"cate_id":"5","cate_name":"内科"},{"cate_id":"6","cate_name":"儿科"}]},{"cate_id":"2","cate_name":"脸","child_list":[{"cate_id":"0","cate_name":"全部"},{"cate_id":"7","cate_name":"皮肤科"},{"cate_id":"8","cate_name":"五官科"},{"cate_id":"9","cate_name":"中心"}]},{"cate_id":"3","cate_name":"手","child_list":[{"cate_id":"0","cate_name":"全部"},{"cate_id":"10","cate_name":"湖南"},{"cate_id":"11","cate_name":"安徽"},{"cate_id":"12","cate_name":"浙江"},{"cate_id":"13","cate_name":"上海"},{"cate_id":"14","cate_name":"四川"}]}]
         * city_list : [{"city_id":"0","city_name":"全部城市"},{"city_id":"","city_name":""},{"city_id":"1","city_name":"纽约"},{"city_id":"2","city_name":"弗吉尼亚"},{"city_id":"3","city_name":"苏州"},{"city_id":"5","city_name":"石家庄"},{"city_id":"6","city_name":"邯郸"},{"city_id":"7","city_name":"秦皇岛"},{"city_id":"8","city_name":"张家口"},{"city_id":"9","city_name":"沧州"},{"city_id":"10","city_name":"衡水"},{"city_id":"11","city_name":"长沙"},{"city_id":"12","city_name":"株洲"},{"city_id":"13","city_name":"湘潭"},{"city_id":"14","city_name":"衡阳"},{"city_id":"15","city_name":"邵阳"},{"city_id":"16","city_name":"岳阳"},{"city_id":"17","city_name":"常德"},{"city_id":"18","city_name":"张家界"},{"city_id":"19","city_name":"益阳"},{"city_id":"20","city_name":"郴州"},{"city_id":"21","city_name":"永州"},{"city_id":"22","city_name":"怀化"},{"city_id":"23","city_name":"娄底"},{"city_id":"24","city_name":"潭深"}]
         * page_config : {"nowindex":"1","perpage":"15","total":"5"}
         */

        public List<ListEntity> list;

        /**
         * In the sample the first category has cate_id "0" and an empty child_list, and every
         * other category's child_list starts with its own cate_id "0" entry named 全部. So id 0
         * marks the all option at both levels there.
         */
        public List<CateListEntity> cate_list;

        /**
         * city_list in the sample also starts with city_id "0", the 全部城市 entry.
         */
        public List<CityListEntity> city_list;

        public PageConfigEntity page_config;

        /**
         * Holds the same eight fields as HospitalSearchModel.ContentEntity.ListEntity, but only
         * this class is Serializable and overrides toString.
         */
        public static class ListEntity implements Serializable {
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
            public String star;
            public String is_hot;
            public String hs_status;
            public String city_name;

            @Override
            public String toString() {
                // Prints hs_name before hs_id, which differs from the declaration order, and wraps
                // each value in single quotes. A null field prints as 'null', which looks the same
                // as the text "null".
                return "ListEntity{" +
                        "hs_name='" + hs_name + '\'' +
                        ", hs_id='" + hs_id + '\'' +
                        ", hs_logo='" + hs_logo + '\'' +
                        ", q_name='" + q_name + '\'' +
                        ", star='" + star + '\'' +
                        ", is_hot='" + is_hot + '\'' +
                        ", hs_status='" + hs_status + '\'' +
                        ", city_name='" + city_name + '\'' +
                        '}';
            }
        }

        public static class CateListEntity implements Serializable {
            /**
             * cate_id : 0
             * cate_name : 全部医院
             * child_list : []
             */

            public String cate_id;
            public String cate_name;
            /**
             * The sample's all-hospitals category has an empty child_list, so readers must handle
             * zero children.
             */
            public List<ChildListEntity> child_list;

            @Override
            public String toString() {
                // child_list is rendered by List.toString, which calls each
                // ChildListEntity.toString. For cate_id "1", cate_name 肚子 and one child with
                // cate_id "4" and cate_name 妇产科, the output is CateListEntity{cate_id='1',
                // cate_name='肚子', child_list=[ChildListEntity{cate_id='4', cate_name='妇产科'}]}. A
                // null child_list prints as null.
                return "CateListEntity{" +
                        "cate_id='" + cate_id + '\'' +
                        ", cate_name='" + cate_name + '\'' +
                        ", child_list=" + child_list +
                        '}';
            }

            public static class ChildListEntity implements Serializable {
                /**
                 * toString sits above the fields it reads; Java resolves members regardless of
                 * their order in the class.
                 */
                @Override
                public String toString() {
                    return "ChildListEntity{" +
                            "cate_id='" + cate_id + '\'' +
                            ", cate_name='" + cate_name + '\'' +
                            '}';
                }

                /**
                 * cate_id : 0
                 * cate_name : 全部
                 */

                public String cate_id;
                public String cate_name;
            }
        }

        public static class CityListEntity implements Serializable {
            /**
             * city_id : 0
             * city_name : 全部城市
             */

            public String city_id;
            public String city_name;

            @Override
            public String toString() {
                // For city_id "3" and city_name 苏州 this returns CityListEntity{city_id='3',
                // city_name='苏州'}.
                return "CityListEntity{" +
                        "city_id='" + city_id + '\'' +
                        ", city_name='" + city_name + '\'' +
                        '}';
            }
        }

        public static class PageConfigEntity implements Serializable {
            /**
             * nowindex : 1
             * perpage : 15
             * total : 5
             */

            public int nowindex;
            /**
             * These paging values are int while the sample sends them quoted, as in the other
             * paging classes.
             */
            public int perpage;
            public int total;
        }
    }


}
