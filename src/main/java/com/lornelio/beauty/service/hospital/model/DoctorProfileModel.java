/*
 * Maps a single doctor's profile response. doctor_info holds the doctor's own fields, cate_list
 * holds category names, and program_list holds that doctor's programs. Entries of program_list are
 * turned into ProjectItemModel by its second constructor, which copies each field across.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class DoctorProfileModel {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * cate_list : [{"cate_name":"牙科"}]
         */

        public DoctorInfoEntity doctor_info;
        public List<CateListEntity> cate_list;
        /**
         * ProjectItemModel's copy constructor reads every ProgramListEntity field by name.
         * Removing or retyping one of them breaks that constructor at compile time.
         */
        public List<ProgramListEntity> program_list;

        public static class DoctorInfoEntity {
            /**
             * ht_id : 1
             * hospital_id : 1
             * ht_number : XMMM0001
             * ht_summary : 总经理,牙科
             * ht_status : 1
             * add_time : 1479603828
             * ht_type : 1
             */

            public String ht_id;
            public String hospital_id;
            public String ht_portrait;
            public String ht_name_ch;
            public String ht_name_hw;
            public String ht_number;
            public String ht_summary;
            public String ht_status;
            public String add_time;
            public String ht_type;
        }

        public static class CateListEntity {
            /**
             * cate_name : 牙科
             */

            public String cate_name;
        }

        public static class ProgramListEntity {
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
             * reserve_count is the only int in this entity. The prices stay strings such as
             * "8000.00".
             */
            public int reserve_count;
        }
    }
}
