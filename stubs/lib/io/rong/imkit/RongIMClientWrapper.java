package io.rong.imkit;

// Stand-in for RongIMClientWrapper of RongCloud's IM kit (io.rong.imkit), which no registry here
// serves: the kit's handle on io.rong.imlib.RongIMClient.

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIMClientWrapper {

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /** The connected user's conversations, the latest first. */
    public List<Conversation> getConversationList() {
        RongIM kit = RongIM.getInstance();
        synchronized (kit) {
            return new ArrayList<Conversation>(kit.conversations(RongIMClient.getInstance().getCurrentUserId()));
        }
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
