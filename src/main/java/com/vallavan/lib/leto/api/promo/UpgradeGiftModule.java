/*
 * Bridges upgrade-gift calls to the host's game upgrade listener on the Leto singleton. On
 * creation it fetches the app's level-task settings and registers them with GameLevelTaskManager.
 * notifyUpgrade stores the latest level map in levels and forwards it. show passes that stored map
 * on, so it reflects whatever notifyUpgrade last recorded. Every call answers its callback with
 * status 0 whatever happens, and when no listener is set the call is only logged.
 */
package com.vallavan.lib.leto.api.promo;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.vallavan.lib.leto.Leto;
import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.mgc.GameLevelTaskManager;
import com.galrenex.leto.game.base.mgc.bean.GameLevelResultBean;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.trace.LetoTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@LetoApi(names = {"UpgradeGiftIcon_create", "UpgradeGiftIcon_show", "UpgradeGiftIcon_hide", "UpgradeGiftIcon_notifyUpgrade"})
public class UpgradeGiftModule extends AbsModule {

    private final static String TAG = "f";

    // Latest level values from notifyUpgrade, keyed by its JSON keys. The map is replaced
    // wholesale rather than merged, and onDestroy sets it to null.
    Map<String, Integer> levels = new HashMap<>();

    public UpgradeGiftModule(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The anonymous TypeToken subclass carries the generic List element type to the decoder,
        // which a plain class literal cannot express.
        MGCApiUtil.getGameUpgradeSettings(mContext, _appConfig.getAppId(), new HttpCallbackDecode<List<GameLevelResultBean>>(mContext, null, new TypeToken<List<GameLevelResultBean>>() {
        }.getType()) {
            @Override
            public void onDataSuccess(List<GameLevelResultBean> data) {
                handleLevels(data);
            }

            public void handleLevels(List<GameLevelResultBean> data) {
                try {
                    // A null list is only logged. Exceptions from task registration are caught so
                    // they never escape the HTTP callback.
                    if (data != null) {
                        GameLevelTaskManager.addGameTask(_appConfig.getAppId(), data);
                    } else {
                        LetoTrace.w(TAG, "\u6e38\u620f\u5347\u7ea7\u914d\u7f6e\u83b7\u53d6\u5931\u8d25");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void create(String event, String params, IApiCallback callback) {
        LetoTrace.d(TAG, "create");
        // Nothing is built here; the call is only logged and acknowledged.
        callback.onResult(AbsModule.packageResultData(0, null));
    }

    public void show(String event, String params, IApiCallback callback) {
        LetoTrace.d(TAG, "show: " + params);
        JSONObject callbackData = null;
        try {
            // Invalid params leave callbackData null, and that null is still passed to the
            // listener.
            callbackData = new JSONObject(params);
        } catch (Throwable e) {
        }
        if (Leto.getInstance() != null && Leto.getInstance().getGameUpgradeListener() != null) {
            Leto.getInstance().getGameUpgradeListener().show((Activity) mContext, _appConfig.getAppId(), levels, callbackData);
        } else {
            LetoTrace.d(TAG, "dismiss gameUpgradeListener");
        }
        callback.onResult(AbsModule.packageResultData(0, null));
    }

    public void hide(String event, String params, IApiCallback callback) {
        LetoTrace.d(TAG, "hide");
        if (Leto.getInstance() != null && Leto.getInstance().getGameUpgradeListener() != null) {
            Leto.getInstance().getGameUpgradeListener().hide((Activity)mContext, _appConfig.getAppId());
        } else {
            LetoTrace.d(TAG, "dismiss gameUpgradeListener");
        }
        callback.onResult(AbsModule.packageResultData(0, null));
    }

    public void notifyUpgrade(String event, String params, IApiCallback callback) {
        LetoTrace.d(TAG, "notifyUpgrade: " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            Map<String, Integer> result = new HashMap<>();
            Iterator<String> it = jsonObject.keys();
            // Every top-level key becomes an entry, and optInt turns a non-numeric value into 0.
            // For example, {"level":5,"name":"x"} gives level=5 and name=0.
            while (it.hasNext()) {
                String key = it.next();
                result.put(key, jsonObject.optInt(key));
            }
            // An empty object leaves both the stored levels and the listener untouched.
            if (result.size() > 0) {
                // Clearing first also empties any reference to the old map handed out earlier, for
                // example through show.
                levels.clear();
                levels = result;
                if (Leto.getInstance() != null && Leto.getInstance().getGameUpgradeListener() != null) {
                    Leto.getInstance().getGameUpgradeListener().notifyUpgrade((Activity) mContext, _appConfig.getAppId(), result);
                } else {
                    LetoTrace.d(TAG, "dismiss gameUpgradeListener");
                }
            }
        } catch (Throwable e) {
        }
        callback.onResult(AbsModule.packageResultData(0, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run more than once. After it runs, show passes null levels
        // to the listener.
        if (levels != null) {
            levels.clear();
            levels = null;
        }
    }
}
