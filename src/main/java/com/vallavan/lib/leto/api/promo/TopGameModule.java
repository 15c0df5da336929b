/*
 * Keeps TopGame widgets keyed by the buttonId in each call's JSON params, so the runtime can
 * create, show, hide and destroy them. createTopGame must run first for an id. Afterwards show,
 * hide and destroy look that id up, do nothing for an unknown id and still report status 0. A
 * params string that is not valid JSON reports status 1.
 */
package com.vallavan.lib.leto.api.promo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.vallavan.lib.leto.utils.UIUtil;
import com.vallavan.lib.leto.widget.TopGame;
import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.interfaces.IApiCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {"createTopGame", "TopGame_show", "TopGame_hide", "TopGame_destroy"})
public class TopGameModule extends AbsModule {

    public TopGameModule(Context context) {
        super(context);
    }

    // Maps each buttonId to its widget. A second create with the same id replaces the map entry.
    private Map<Integer, TopGame> topGames = new HashMap<>();

    // 创建一个TopGame
    public void createTopGame(final String event, final String params, IApiCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // optInt returns 0 when buttonId is missing, so calls without it all share id 0.
            int buttonId = jsonObject.optInt("buttonId");
            // mContext must be an Activity or the cast throws. The whole params object is passed
            // on, not just the id.
            TopGame topGame = UIUtil.createOrUpdateTopGame((Activity) mContext, _appConfig, jsonObject, null);
            topGames.put(buttonId, topGame);
            // The id is also kept on the view as its tag.
            topGame.setTag(buttonId);
            callback.onResult(AbsModule.packageResultData(event, 0, null));
        } catch (JSONException e) {
            callback.onResult(AbsModule.packageResultData(event, 1, null));
            e.printStackTrace();
        }
    }

    public void show(final String event, final String params, IApiCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int buttonId = jsonObject.optInt("buttonId");
            if (topGames.containsKey(buttonId)) {
                final TopGame game = topGames.get(buttonId);
                // The widget becomes visible only after prepare reports ready, and the change is
                // posted to the main looper because views must be changed there. The callback is
                // answered at once, before the widget is visible.
                game.prepare(new TopGame.OnReadyListener() {
                    @Override
                    public void onReady() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                game.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
            callback.onResult(AbsModule.packageResultData(event, 0, null));
        } catch (JSONException e) {
            callback.onResult(AbsModule.packageResultData(event, 1, null));
            e.printStackTrace();
        }
    }

    public void destroy(final String event, final String params, IApiCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int buttonId = jsonObject.optInt("buttonId");
            if (topGames.containsKey(buttonId)) {
                // Detaching requires the widget to still have a ViewGroup parent. The map entry is
                // dropped after the view is removed.
                TopGame game = topGames.get(buttonId);
                ((ViewGroup) game.getParent()).removeView(game);
                topGames.remove(buttonId);
            }
            callback.onResult(AbsModule.packageResultData(event, 0, null));
        } catch (JSONException e) {
            callback.onResult(AbsModule.packageResultData(event, 1, null));
            e.printStackTrace();
        }
    }

    public void hide(final String event, final String params, IApiCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int buttonId = jsonObject.optInt("buttonId");
            if (topGames.containsKey(buttonId)) {
                TopGame game = topGames.get(buttonId);
                // INVISIBLE keeps the widget's layout space. show makes it visible again after
                // another prepare.
                game.setVisibility(View.INVISIBLE);
            }
            callback.onResult(AbsModule.packageResultData(event, 0, null));
        } catch (JSONException e) {
            callback.onResult(AbsModule.packageResultData(event, 1, null));
            e.printStackTrace();
        }
    }
}
