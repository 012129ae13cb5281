package io.rong.imkit;

// Stand-in for RongIM of RongCloud's IM kit (io.rong.imkit), a messaging service that no registry
// here serves. startPrivateChat opens the app's conversation activity by the kit's URI,
// rong://<package>/conversation/private?targetId=..&title=.., which the manifest routes to it.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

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
}
