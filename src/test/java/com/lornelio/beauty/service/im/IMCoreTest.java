package com.lornelio.beauty.service.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.service.BackendCoreTest;
import com.lornelio.beauty.service.im.model.ImUserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class IMCoreTest extends BackendCoreTest {
    ImUserInfo user;
    /**
     * A list rather than a single field, so that a token wrongly sent for the empty user id would
     * show up as a size of 2.
     */
    final List<String> tokens = new ArrayList<>();

    @CoreEvent(coreClientClass = IIMClient.class)
    public void onUserInformation(ImUserInfo info) {
        user = info;
    }

    @CoreEvent(coreClientClass = IIMClient.class)
    public void onToken(String token) {
        tokens.add(token);
    }

    @Test
    public void userInformationForAChatPartner() throws Exception {
        CoreManager.getCore(IMCore.class).getUserInformation("2");
        await(() -> user != null);
        assertEquals("首尔买手", user.nickname);
        assertEquals("/uploads/portrait/2.png", user.portrait);
        assertEquals("13800000002", user.user_name);
    }

    @Test
    public void tokenForTheUserReachesClientsAndAMissingUserGetsNone() throws Exception {
        IMCore core = CoreManager.getCore(IMCore.class);
        // no user id: the IM server refuses, and no token goes out; the requests run in order
        core.getToken("", "nick", "http://service.example/p.png");
        core.getToken("42", "nick", "http://service.example/p.png");
        // Waiting for the first token and then counting exactly one relies on the two requests
        // answering in the order they were sent. By the time the token for 42 arrives, the refused
        // request has already answered.
        await(() -> !tokens.isEmpty());
        assertEquals(1, tokens.size());
        // it is user 42's: the IM client connects with it as 42
        final String[] connected = new String[1];
        RongIM.connect(tokens.get(0), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The connect callback is checked only after idling the main looper, which is where this
        // test expects the result to be delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", connected[0]);
    }
}
