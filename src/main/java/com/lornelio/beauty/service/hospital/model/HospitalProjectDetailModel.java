/*
 * Maps a program detail response. program_info holds the program's text, prices, ratings and
 * dates, and hospital_info gives a short summary of its hospital. There are int counts for the
 * collect state and reviews, plus lists of the program's doctors and of hot programs.
 */
package com.lornelio.beauty.service.hospital.model;

import java.util.List;

public class HospitalProjectDetailModel {

    /**
     * code : 0
     */

    public int code;
    public ContentEntity content;

    public static class ContentEntity {
        /**
         * doctor_list : [{"ht_id":"2","ht_portrait":"http://www.baidu.com/d.jpg","ht_name_ch":"张三","ht_name_hw":"zhangsan"},{"ht_id":"5","ht_portrait":"http://www.baidu.com/f.jpg","ht_name_ch":"王五","ht_name_hw":"wangwu"}]
         * is_collect : 0
         * pinglun_count : 0
         */

        public ProgramInfoEntity program_info;
        /**
         * hospital_info holds only six hospital fields, not the full InfoEntity that
         * HospitalDetailModel uses.
         */
        public HospitalInfoEntity hospital_info;
        public int is_collect;
        public int pinglun_count;
        /**
         * The sample doctor_list holds ht_id "2" and "5", the same ids listed in
         * program_info.p_doctors.
         */
        public List<DoctorListEntity> doctor_list;
        /**
         * program_hot entries have the same fields as
         * HospitalProjectModel.ContentEntity.ListEntity. ProjectItemModel has no constructor that
         * takes this type.
         */
        public List<ProgramHotEntity> program_hot;

        /**
         * p_doctors is a comma-joined id string, "5,2" in the sample, while doctor_list gives
         * those doctors in the order 2 then 5. Match doctors by id, not by position.
         */
        public static class ProgramInfoEntity {
            /**
             * p_id : 1
             * p_title : 缩阴项目
             * p_type : 项目类型
             * p_date_start : 1479370106
             * p_date_end : 1479370106
             * p_doctors : 5,2
             * p_shop_price : 50.0
             * p_hospital_price : 100.0
             * p_reserve_price : 50.0
             * condition : 4.5
             * service : 5
             * price : 4
             * star : 4.5
             * is_hot : 1
             * hospital_id : 1
             * p_summary : 缩阴项目
             * p_liucheng : 手术流程
             * p_rsms : 注意事项
             * p_sstk : 实施退款的方式
             * p_jgsh : 围观手术会过
             * p_tuikuan : 退款政策
             * add_time : 1480320354
             */

            public String p_id;
            public String p_title;
            public String p_type;
            /**
             * p_date_start and p_date_end are digit strings, equal in the sample, and need parsing
             * before any comparison.
             */
            public String p_date_start;
            public String p_date_end;
            public String p_doctors;
            /**
             * The sample prices here have one decimal, like "50.0", while other models show two,
             * like "8000.00", so compare them numerically, not as text.
             */
            public String p_shop_price;
            public String p_hospital_price;
            public String p_reserve_price;
            public String condition;
            public String service;
            public String price;
            public String star;
            public String is_hot;
            public String hospital_id;
            public String p_thumb;
            public String p_summary;
            public String p_liucheng;
            public String p_rsms;
            public String p_sstk;
            public String p_jgsh;
            public String p_tuikuan;
            public String add_time;
            /**
             * reserve_count is an int and is not in the sample, so it stays 0 when absent.
             */
            public int reserve_count;
        }

        public static class HospitalInfoEntity {
            /**
             * hs_id : 1
             * hs_name : 医院名字
             * hs_logo : 医院logo
             * q_name : 区域名
             * hs_status : 1
             */

            public String hs_id;
            public String hs_name;
            public String hs_logo;
            public String q_name;
            public String hs_address;
            public String hs_status;
        }

        public static class DoctorListEntity {
            /**
             * ht_id : 2
             * ht_portrait : http://www.baidu.com/d.jpg
             * ht_name_ch : 张三
             * ht_name_hw : zhangsan
             */

            public String ht_id;
            public String ht_portrait;
            public String ht_name_ch;
            public String ht_name_hw;
        }

        public static class ProgramHotEntity {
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
            public int reserve_count;
        }
    }
}
