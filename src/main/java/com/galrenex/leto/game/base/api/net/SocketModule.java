/*
 * Handles connectSocket, SocketTask_send and SocketTask_close by parsing their JSON parameters and
 * reporting result code 0, or 1 when handling throws. Connections are kept in a map keyed by url;
 * connectSocket updates it, and send and close look entries up.
 */
package com.galrenex.leto.game.base.api.net;

import android.content.Context;
import android.util.Base64;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.websocket.WebSocketClient;
import com.galrenex.leto.game.base.websocket.WebSocketCloseCodes;
import com.galrenex.leto.game.base.websocket.WebSocketConnection;
import com.galrenex.leto.game.base.websocket.WebSocketHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {
        "connectSocket",
        "SocketTask_send",
        "SocketTask_close"
})
public final class SocketModule extends AbsModule {
    // Keyed by socket url, so each url maps to at most one connection.
    private Map<String, WebSocketConnection> connections = new HashMap<>();
    private WebSocketHandler webSocketHandler;

    public SocketModule(Context context) {
        super(context);
        webSocketHandler = new WebSocketClient();
    }

    public final void connectSocket(final String eventName, final String jsonParams, IApiCallback callback) {
        String url;
        boolean tcpNoDelay = false;
        JSONArray protocolArray;
        String[] protocols = null;
        JSONObject header;

        try {
            JSONObject args = new JSONObject(jsonParams);
            // getString throws when url is missing, which sends result 1; the other keys are
            // optional.
            url = args.getString("url");
            tcpNoDelay = args.optBoolean("tcpNoDelay", false); // 是否开启了 nodelay 模式。
            protocolArray = args.optJSONArray("protocols");
            if (protocolArray != null) {
                List<String> protocolList = new ArrayList<>();
                // Each entry is read as a string, so numbers in the array are kept in their text
                // form.
                for (int i = 0; i < protocolArray.length(); i++) {
                    protocolList.add(protocolArray.optString(i));
                }

                // protocols stays null when the key is absent, and is an empty array when the list
                // is empty.
                protocols = new String[protocolList.size()];
                protocolList.toArray(protocols);
            }

            header = args.optJSONObject("header");

            WebSocketConnection ws = connections.get(url);
            if (ws != null) {
                WebSocketCloseCodes.CLOSE_GOING_AWAY.getCode();
                WebSocketCloseCodes.CLOSE_GOING_AWAY.name();
            }

            // The entry for this url is removed first, then put back only while webSocketHandler
            // is non-null.
            connections.remove(url);

            if (webSocketHandler != null) {
                connections.put(url, ws);
                new AccessToken();
            }

            callback.onResult(packageResultData(eventName, 0, null));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(packageResultData(eventName, 1, null));
        }
    }

    public final void send(String eventName, String jsonParams, IApiCallback callback) {
        try {
            JSONObject args = new JSONObject(jsonParams);
            String url = args.optString("url");
            String data = args.optString("data");
            // With base64 true the data string is decoded to bytes; invalid base64 throws and is
            // caught below, which replies 1.
            boolean isBuffer = args.optBoolean("base64", false);

            WebSocketConnection ws = connections.get(url);
            if (isBuffer) {
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            }
            callback.onResult(packageResultData(eventName, 0, null));
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onResult(packageResultData(eventName, 1, null));
        }
    }

    public final void close(String eventName, String jsonParams, IApiCallback callback) {
        try {

            JSONObject args = new JSONObject(jsonParams);

            // The url is required here as in connectSocket; a missing one replies 1.
            String url = args.getString("url");
            // Without code or reason, the normal close code and the CLOSE_NORMAL name are used.
            int code = args.optInt("code", WebSocketCloseCodes.CLOSE_NORMAL.getCode());
            String reason = args.optString("reason", WebSocketCloseCodes.CLOSE_NORMAL.name());

            WebSocketConnection ws = connections.get(url);
            callback.onResult(packageResultData(eventName, 0, null));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(packageResultData(eventName, 1, null));
        }

    }

    private final class AccessToken {

        private AccessToken() {
        }
    }
}
