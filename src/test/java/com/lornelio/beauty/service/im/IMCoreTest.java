package com.lornelio.beauty.service.im;

import static org.junit.Assert.assertEquals;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.service.BackendCoreTest;
import com.lornelio.beauty.service.im.model.ImUserInfo;

import org.junit.Test;

public class IMCoreTest extends BackendCoreTest {
    ImUserInfo user;

    @CoreEvent(coreClientClass = IIMClient.class)
    public void onUserInformation(ImUserInfo info) {
        user = info;
    }

    @Test
    public void userInformationForAChatPartner() throws Exception {
        CoreManager.getCore(IMCore.class).getUserInformation("2");
        await(() -> user != null);
        assertEquals("首尔买手", user.nickname);
        assertEquals("/uploads/portrait/2.png", user.portrait);
        assertEquals("13800000002", user.user_name);
    }
}
