/*
 * Declares the callbacks through which a listener receives results for hospital lists and details,
 * doctors, reviews, coupons, tags, search, projects, reservations and collect actions. Each on*
 * method takes an int category_id first, and most also take one parsed response model. Three of
 * them add an error string, so a failure can be reported through the same call as a success. load
 * differs from the rest: it takes request inputs, not results.
 */
package com.lornelio.beauty.service.hospital;

import com.allen.framework.base.ICoreClient;
import com.lornelio.beauty.service.hospital.model.ConfirmReservationModel;
import com.lornelio.beauty.service.hospital.model.DiscountListModel;
import com.lornelio.beauty.service.hospital.model.DoctorModel;
import com.lornelio.beauty.service.hospital.model.DoctorProfileModel;
import com.lornelio.beauty.service.hospital.model.HospitalComment;
import com.lornelio.beauty.service.hospital.model.HospitalDetailModel;
import com.lornelio.beauty.service.hospital.model.HospitalModel;
import com.lornelio.beauty.service.hospital.model.HospitalProjectComment;
import com.lornelio.beauty.service.hospital.model.HospitalProjectDetailModel;
import com.lornelio.beauty.service.hospital.model.HospitalProjectModel;
import com.lornelio.beauty.service.hospital.model.HospitalSearchModel;

/**
 * Extending ICoreClient lets implementations be passed wherever that framework type is expected.
 * No method here has a default body, so a concrete implementer must supply all of them.
 */
public interface IHospitalClient extends ICoreClient{

    /**
     * The hospital list callback receives the full HospitalModel, which holds the category and
     * city lists as well as the hospital entries.
     */
    void onRequestHospitalList(int category_id , HospitalModel data);

    /**
     * Receives the parsed detail model in the same category_id-then-model order as the list
     * callback.
     */
    void onRequestHospitalDetail(int category_id , HospitalDetailModel data);

    /**
     * Takes only category_id, so a collect action reports no response data through this call.
     */
    void onCollectHospital(int category_id);

    /**获取医院医生列表*/
    void onGetHospitalDoctorList(int category_id , DoctorModel data);

    /**获取医生详情*/
    void onReqDoctorProfile(int category_id , DoctorProfileModel data);

    /**获取医院评价列表*/
    void onGetHospitalCommentList(int category_id , HospitalComment data);

    /**获取可使用的优惠券列表*/
    void onRspDiscountList(int category_id , DiscountListModel data,String error);

    /**
     * Receives a DiscountListModel, the same type that onRspDiscountList uses, together with an
     * error string.
     */
    void onEvaluationTags(int category_id, DiscountListModel data, String error);

    /**
     * Delivers the search result as HospitalSearchModel, a separate type from the HospitalModel
     * that onRequestHospitalList receives.
     */
    void onReqHospitalSearchList(int category_id, HospitalSearchModel data);

    /*========================================医院项目========================================*/
    /**获取医院项目列表*/
    void onRequestHospitalProjectList(int category_id , HospitalProjectModel data);

    /**获取项目详情*/
    void onReqHospitalProjectDetail(int category_id , HospitalProjectDetailModel data);

    /**获取医院项目评论列表*/
    void onGetHospitalProjectCommentList(int category_id , HospitalProjectComment data);

    /**预约确认*/
    void onRspConfirmReservation(int category_id, ConfirmReservationModel data, String error);

    /**收藏项目和取消收藏*/
    void onCollectProject(int category_id);

    /**
     * Takes kw, hospital_id and tag_id as strings and returns nothing; unlike the other methods,
     * it has no category_id.
     */
    void load(String kw, String hospital_id, String tag_id);
}
