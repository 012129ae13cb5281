package com.lornelio.beauty.service.setting;

import static org.junit.Assert.assertEquals;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.service.BackendCoreTest;

import org.junit.Test;

public class SettingCoreTest extends BackendCoreTest {
    String result;

    @CoreEvent(coreClientClass = SettingClient.class)
    public void onFeedback(int code, String msg) {
        result = code + ":" + msg;
    }

    @CoreEvent(coreClientClass = SettingClient.class)
    public void onChangePassword(int code, String msg) {
        result = code + ":" + msg;
    }

    @CoreEvent(coreClientClass = SettingClient.class)
    public void onChangePhone(int code, String msg) {
        result = code + ":" + msg;
    }

    /**
     * The inner await(() -> result != null) resolves to the BooleanSupplier overload, because a
     * lambda whose body is a comparison cannot be a Runnable.
     */
    private String await(Runnable call) throws InterruptedException {
        result = null;
        call.run();
        await(() -> result != null);
        return result;
    }

    @Test
    public void feedbackIsStored() throws Exception {
        SettingCore core = CoreManager.getCore(SettingCore.class);
        assertEquals("0:反馈已提交", await(() -> core.feedback("1", "希望增加更多医院")));
        assertEquals("希望增加更多医院", backend.store.find("feedbacks", "user_id", "1").get("content").getAsString());
    }

    @Test
    public void passwordAndPhoneChangesAreChecked() throws Exception {
        SettingCore core = CoreManager.getCore(SettingCore.class);
        // A wrong old password is refused with code 1. The seeded password "secret1" then lets the
        // change go through, and the store keeps "new1".
        assertEquals("1:原密码错误", await(() -> core.changePassword("1", "wrong", "new1")));
        assertEquals("0:密码已修改", await(() -> core.changePassword("1", "secret1", "new1")));
        assertEquals("new1", backend.store.find("users", "user_id", "1").get("password").getAsString());

        // a phone another user has is refused; a free one replaces the user's
        assertEquals("1:手机号已被使用", await(() -> core.changePhone("1", "13800000002")));
        assertEquals("0:手机号已修改", await(() -> core.changePhone("1", "13900000009")));
        // Looking up the new phone finds user 1, which shows the number replaced user 1's old
        // phone instead of being added as a new row.
        assertEquals("1", backend.store.find("users", "phone", "13900000009").get("user_id").getAsString());
    }
}
