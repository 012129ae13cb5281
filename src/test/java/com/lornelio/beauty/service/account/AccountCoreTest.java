/*
 * Exercises AccountCore against the test backend: registering, logging in, and a buyer registering
 * and then completing their details with an identity image. The @CoreEvent handlers write each
 * outcome into the shared result string as a name or code joined to the message. await(Runnable)
 * clears that string, makes the call and waits until a handler fills it. All handlers share the
 * field, so calls must be made one at a time.
 */
package com.lornelio.beauty.service.account;

import static org.junit.Assert.assertEquals;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.google.gson.JsonObject;
import com.lornelio.beauty.service.BackendCoreTest;
import com.lornelio.beauty.service.account.model.UserInfo;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AccountCoreTest extends BackendCoreTest {
    String result;
    /**
     * Set only by onGetUserInfo; JUnit makes a new instance for each test, so it starts null in
     * each.
     */
    UserInfo info;

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void onRegister(String username, String msg) {
        result = username + ":" + msg;
    }

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void onRegisterBuyer(String username, String msg) {
        result = username + ":" + msg;
    }

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void registerBuyerBaseInfo(int code, String msg) {
        result = code + ":" + msg;
    }

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void onLogin(int code, String msg) {
        result = code + ":" + msg;
    }

    @CoreEvent(coreClientClass = IAccountClient.class)
    public void onGetUserInfo(int code, UserInfo userInfo, String msg) {
        info = userInfo;
    }

    private String await(Runnable call) throws InterruptedException {
        result = null;
        call.run();
        await(() -> result != null);
        return result;
    }

    @Test
    public void registerThenLogIn() throws Exception {
        AccountCore core = CoreManager.getCore(AccountCore.class);
        assertEquals("13900000001:注册成功", await(() -> core.register("13900000001", "pw1", "新人")));
        // Registering a number that already exists gives an empty user name with the refusal
        // message.
        assertEquals(":用户已注册", await(() -> core.register("13900000001", "other", "别人")));

        assertEquals("1:手机号不存在或密码错误", await(() -> core.login("13900000001", "wrong")));
        assertEquals("0:登陆成功", await(() -> core.login("13900000001", "pw1")));
        // a login asks for the member's details
        await(() -> info != null);
        assertEquals("新人", info.nickname);
        // After login the core keeps the phone number as its user name.
        assertEquals("13900000001", core.getUsername());
    }

    @Test
    public void buyerRegistersThenCompletesInfo() throws Exception {
        AccountCore core = CoreManager.getCore(AccountCore.class);
        assertEquals("13900000002:注册成功", await(() -> core.registerBuyer("13900000002", "pw2")));
        // Registration leaves the new user's info on the core, so its user_id is at hand without a
        // login.
        String userId = core.getUserInfo().user_id;
        Map<String, String> fields = new HashMap<>();
        fields.put("user_id", userId);
        fields.put("real_name", "李四");
        fields.put("member_type", "1");
        File card = File.createTempFile("card", ".jpg");
        Files.write(card.toPath(), new byte[]{1, 2, 3});
        Map<String, File> files = new HashMap<>();
        files.put("identity_image", card);
        assertEquals("0:完善信息成功", await(() -> core.registerBuyerBaseInfo(fields, files)));
        JsonObject user = backend.store.find("users", "user_id", userId);
        assertEquals("李四", user.get("real_name").getAsString());
        // The backend stores is_complete as a number and is_buyer as a string, hence the different
        // getters.
        assertEquals(1, user.get("is_complete").getAsInt());
        assertEquals("1", user.get("is_buyer").getAsString());

        // A user_id the store does not hold makes completion fail with code 1.
        fields.put("user_id", "999");
        assertEquals("1:完善信息失败", await(() -> core.registerBuyerBaseInfo(fields, files)));
    }
}
