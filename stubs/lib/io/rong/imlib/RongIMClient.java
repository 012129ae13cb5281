package io.rong.imlib;

// Stand-in for RongIMClient of RongCloud's IM SDK (io.rong.imlib), a messaging service that no
// registry here serves. It connects with a token of the kind io.rong.ApiHttpClient issues (and
// refuses any other), keeps the connected user and reports the connection status; answers come on
// the main thread after the call returns, as the SDK's do.

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

public class RongIMClient {

    public enum ErrorCode {
        PARAMETER_ERROR
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener statusListener;
    private String userId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        String user = null;
        if (token != null) {
            try {
                String[] parts = new String(Base64.decode(token, Base64.URL_SAFE)).split("\n");
                if (parts.length == 3 && !parts[1].isEmpty()) {
                    user = parts[1];
                }
            } catch (IllegalArgumentException e) {
                // not a token of ours: refused below
            }
        }
        final String connected = user;
        synchronized (INSTANCE) {
            INSTANCE.userId = connected;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                } else if (connected == null) {
                    callback.onTokenIncorrect();
                    changed(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                } else {
                    callback.onSuccess(connected);
                    changed(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
            }
        });
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private static void changed(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    public synchronized String getCurrentUserId() {
        return userId;
    }

    public void logout() {
        boolean was;
        synchronized (this) {
            was = userId != null;
            userId = null;
        }
        if (was) {
            changed(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }
}
