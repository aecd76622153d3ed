// Stand-in for the Feiyu VoIP SDK (com.beltanex): the client that connects an app's Feiyu account.
// connect starts the SIP service and hands it to FYCall (as the SDK does on connect), then reports
// to the listeners on the main thread. No network: any account with an id and a password connects.
package com.beltanex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beltanex.base.FYSipManager;
import com.beltanex.base.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FYClient {
    private static final FYClient INSTANCE = new FYClient();
    private static final List<FYClientListener> listeners = new CopyOnWriteArrayList<FYClientListener>();
    private Context context;
    private boolean connected;

    public static FYClient instance() {
        return INSTANCE;
    }

    public void init(Context context, String appName, boolean debug, boolean autoReconnect) {
        this.context = context.getApplicationContext();
    }

    public static void addListener(FYClientListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(FYClientListener listener) {
        listeners.remove(listener);
    }

    public void connect(String appId, String appToken, String fyAccountId, String fyAccountPwd) {
        final FYError error;
        if (context == null) {
            error = new FYError(301001, 0, "FYClient not initialised");
        } else if (TextUtils.isEmpty(fyAccountId) || TextUtils.isEmpty(fyAccountPwd)) {
            error = new FYError(301002, 0, "account id or password missing");
        } else {
            error = null;
            FYSipManager.start(context);
            FYCall.instance().init(context);
            connected = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FYClientListener l : listeners) {
                    if (error == null) l.onConnectionSuccessful();
                    else l.onConnectionFailed(error);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public FYAccountNetState getMyFyAccountNetState() {
        if (!connected) return FYAccountNetState.Offline;
        return NetworkUtils.isHighBandwidthConnection(context) ? FYAccountNetState.Good : FYAccountNetState.Bad;
    }
}
