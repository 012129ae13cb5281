/*
 * Flattens a project from either of two source entities into one type, so both sources can feed a
 * single list. Each constructor copies the same eight fields across one by one.
 */
package com.lornelio.beauty.service.hospital.model;

public class ProjectItemModel {
    public String p_id;
    public String p_title;
    public String p_thumb;
    public String p_summary;
    public String p_hospital_price;
    public String p_shop_price;
    public String is_hot;
    public int reserve_count;

    /**
     * A null argument throws NullPointerException at the first field read.
     */
    public ProjectItemModel(HospitalProjectModel.ContentEntity.ListEntity listEntity) {
        p_id= listEntity.p_id;
        p_title= listEntity.p_title;
        p_thumb= listEntity.p_thumb;
        p_summary= listEntity.p_summary;
        p_hospital_price= listEntity.p_hospital_price;
        p_shop_price= listEntity.p_shop_price;
        is_hot= listEntity.is_hot;
        reserve_count= listEntity.reserve_count;
    }

    /**
     * Any field added here must be assigned in both constructors, or it keeps its default of null
     * or 0.
     */
    public ProjectItemModel(DoctorProfileModel.ContentEntity.ProgramListEntity listEntity) {
        p_id= listEntity.p_id;
        p_title= listEntity.p_title;
        p_thumb= listEntity.p_thumb;
        p_summary= listEntity.p_summary;
        p_hospital_price= listEntity.p_hospital_price;
        p_shop_price= listEntity.p_shop_price;
        is_hot= listEntity.is_hot;
        reserve_count= listEntity.reserve_count;

    }
}
