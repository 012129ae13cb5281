package io.rong.imkit;

// Stand-in for RongIM of RongCloud's IM kit (io.rong.imkit), a messaging service that no registry
// here serves. startPrivateChat opens the app's conversation activity by the kit's URI,
// rong://<package>/conversation/private?targetId=..&title=.., which the manifest routes to it, and
// keeps the conversation for the connected user's conversation list (the latest opened first).

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private final Map<String, List<Conversation>> conversations = new HashMap<String, List<Conversation>>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public RongIMClientWrapper getRongIMClient() {
        return new RongIMClientWrapper();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        synchronized (this) {
            List<Conversation> list = conversations(RongIMClient.getInstance().getCurrentUserId());
            for (Conversation c : new ArrayList<Conversation>(list)) {
                if (c.getTargetId().equals(targetUserId)) {
                    list.remove(c);
                }
            }
            list.add(0, new Conversation(targetUserId, title));
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The conversations kept for a user (null: not connected). */
    synchronized List<Conversation> conversations(String userId) {
        List<Conversation> list = conversations.get(userId);
        if (list == null) {
            list = new ArrayList<Conversation>();
            conversations.put(userId, list);
        }
        return list;
    }
}
