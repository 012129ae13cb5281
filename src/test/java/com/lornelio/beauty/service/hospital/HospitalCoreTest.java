package com.lornelio.beauty.service.hospital;

import static org.junit.Assert.assertEquals;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.service.BackendCoreTest;
import com.lornelio.beauty.service.hospital.model.HospitalDetailModel;
import com.lornelio.beauty.service.hospital.model.HospitalModel;
import com.lornelio.beauty.service.hospital.model.SubmitReservationModel;
import com.lornelio.beauty.service.purchase.IOrderClient;

import org.junit.Test;

public class HospitalCoreTest extends BackendCoreTest {
    HospitalModel list;
    HospitalDetailModel detail;
    String reservation;

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onRequestHospitalList(int code, HospitalModel model) {
        list = model;
    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onRequestHospitalDetail(int code, HospitalDetailModel model) {
        detail = model;
    }

    @CoreEvent(coreClientClass = IOrderClient.class)
    public void onRspSubmitReservation(int code, SubmitReservationModel model, String msg) {
        // Both outcomes are folded into one string: the code with the reserved money when a model
        // came back, or the code with the message when it did not. For example, a success gives
        // "0:450.00" and a refusal without a model gives "1:操作失败".
        reservation = code + ":" + (model == null ? msg : model.content.reserve_money);
    }

    /**
     * The 1 passed before the page number makes each page hold one hospital. That is why the two
     * eye hospitals show up one name each on pages 1 and 2.
     */
    private HospitalModel list(String cate, String city, String sort, int page) throws InterruptedException {
        list = null;
        CoreManager.getCore(HospitalCore.class).getHospitalList(cate, city, sort, 1, page);
        await(() -> list != null);
        return list;
    }

    @Test
    public void listFilteredByCategoryAndCitySortedAndPaged() throws Exception {
        // category 1 (eyes) through its sub-categories, best rated first, one per page
        HospitalModel page1 = list("1", "", "1", 1);
        assertEquals(2, page1.content.page_config.total);
        assertEquals("首尔明眸整形医院", page1.content.list.get(0).hs_name);
        assertEquals(3, page1.content.cate_list.size());
        assertEquals(3, page1.content.city_list.size());
        assertEquals("上海美莱医疗美容", list("1", "", "1", 2).content.list.get(0).hs_name);

        // Adding city "3" with no sort narrows the category to the one Shanghai hospital, so the
        // total drops from 2 to 1.
        HospitalModel shanghai = list("1", "3", "", 1);
        assertEquals(1, shanghai.content.page_config.total);
        assertEquals("上海", shanghai.content.list.get(0).city_name);
    }

    @Test
    public void hospitalDetail() throws Exception {
        CoreManager.getCore(HospitalCore.class).getHospitalDetail("1");
        await(() -> detail != null);
        assertEquals("首尔明眸整形医院", detail.content.info.hs_name);
        assertEquals(2, detail.content.team_count);
        assertEquals("朴院长", detail.content.team_list.get(0).ht_name_ch);
        assertEquals(1, detail.content.pinglun_count);
        assertEquals("环境好,服务周到", detail.content.pinglun_list.get(0).text_tag);
        assertEquals(2, detail.content.banner_list.size());
        assertEquals(2, detail.content.cate_list.size());
    }

    @Test
    public void reservationTakesCouponOnce() throws Exception {
        HospitalCore core = CoreManager.getCore(HospitalCore.class);
        // deposit 500 less the 50 coupon
        core.submitReservation("1", "13800000001", "王美", "13800000001", "450", "12");
        await(() -> reservation != null);
        assertEquals("0:450.00", reservation);
        assertEquals("1", backend.store.find("coupons", "coupon_id", "12").get("coupon_status").getAsString());

        reservation = null;
        // The same coupon is refused the second time. No model comes back, so the handler records
        // the message.
        core.submitReservation("1", "13800000001", "王美", "13800000001", "450", "12");
        await(() -> reservation != null);
        assertEquals("1:操作失败", reservation);
        reservation = null;
        // An unknown user name is refused with "not logged in", even when no coupon is sent.
        core.submitReservation("1", "nobody", "王美", "13800000001", "500", "");
        await(() -> reservation != null);
        assertEquals("1:未登录", reservation);
    }
}
