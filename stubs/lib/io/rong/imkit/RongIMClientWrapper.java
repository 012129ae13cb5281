package io.rong.imkit;

// Stand-in for RongIMClientWrapper of RongCloud's IM kit (io.rong.imkit), which no registry here
// serves: the kit's handle on io.rong.imlib.RongIMClient.

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
