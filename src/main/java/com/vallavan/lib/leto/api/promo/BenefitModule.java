/*
 * Exposes benefit calls to the game runtime: it logs shake and bubble award results to statistics,
 * moves or shows the shake float icon through EventBus events, reports that icon's size, launches
 * a push-ad activity and fetches a user property. Each method takes an event name, a JSON params
 * string and a callback, and answers through AbsModule.packageResultData. showPushAd and
 * onActivityResult share requestCode and pendingCallback. showPushAd must run first to store the
 * caller and set the code. The activity result is then matched against that code, answered, and
 * the code is cleared.
 */
package com.vallavan.lib.leto.api.promo;

import android.content.Context;
import android.content.Intent;

import com.pelnefen.game.base.bean.MgcPropertyResultBean;
import com.pelnefen.game.base.event.FloatIconRelocateEvent;
import com.pelnefen.game.base.event.FloatIconVisibilityEvent;
import com.pelnefen.game.base.request.UserPropertyRequest;
import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.api.LetoApi;
import com.galrenex.leto.game.base.api.adpush.PushAppManager;
import com.galrenex.leto.game.base.be.bean.mgc.PushAdBean;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.interfaces.OnActivityResultListener;
import com.galrenex.leto.game.base.login.LoginManager;
import com.galrenex.leto.game.base.main.PushAppActivity;
import com.galrenex.leto.game.base.mgc.bean.GetBenefitsSettingResultBean;
import com.galrenex.leto.game.base.mgc.model.MGCSharedModel;
import com.galrenex.leto.game.base.mgc.util.MGCApiUtil;
import com.galrenex.leto.game.base.statistic.GameStatisticManager;
import com.galrenex.leto.game.base.statistic.StatisticEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 福利相关接口：摇一摇、气泡奖励、拉活广告、用户属性
 */
@LetoApi(names = {
        "notifyShakeAwardResult",
        "notifyBubbleAwardResult",
        "setShakeIconPosition",
        "getShakeIconSize",
        "setShakeIconVisible",
        "showPushAd",
        "getUserProperty"
})
public class BenefitModule extends AbsModule implements  OnActivityResultListener {

    public BenefitModule(Context context) {
        super(context);
    }

    // Code an activity result must carry to be handled here. It is set only when a push ad is
    // actually launched and is reset to 0 after any activity result.
    protected int requestCode;
    // Caller of the latest showPushAd, answered later from onActivityResult. A second showPushAd
    // call replaces it before the first result arrives.
    private IApiCallback pendingCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are requested only while the shared model reports them uninitialised, so later
        // module instances skip the request.
        if (!MGCSharedModel.isBenefitSettingsInited()) {
            MGCApiUtil.getBenefitSettings(mContext, new HttpCallbackDecode<GetBenefitsSettingResultBean>(mContext, null) {
                @Override
                public void onDataSuccess(final GetBenefitsSettingResultBean data) {
                    handleSettings(data);
                }

                public void handleSettings(GetBenefitsSettingResultBean data) {
                    // 如果有配置数据在此处理
                }
            });
        }
    }

    /**
     * 获取用户属性
     * @param params
     */
    public void getUserProperty(final String event, final String params, final IApiCallback callback) {
        // The id from LoginManager is passed on as is, and the answer arrives asynchronously
        // through the request callback.
        String userId = LoginManager.getUserId(mContext);
        new UserPropertyRequest().getProperty(mContext, userId, new UserPropertyRequest.Callback() {
            @Override
            public void onSuccess(MgcPropertyResultBean data) {
                JSONObject json = new JSONObject();
                // A null bean sends nothing back to the caller; a non-null one returns its
                // property under the "property" key.
                if (null != data) {
                    try {
                        json.put("property", data.getTtProperty());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handlerCallBackResult(callback, event, 1, json);
                }
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                // The failure's code and message are returned to the caller as the errCode and
                // errMsg fields.
                JSONObject json = new JSONObject();

                try {
                    json.put("errCode", errCode);
                    json.put("errMsg", errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                handlerCallBackResult(callback, event, 1, json);
            }
        });
    }

    /**
     * 通知摇一摇奖励领取完成
     * @param params
     */
    public void notifyShakeAwardResult(final String event, final String params, IApiCallback callback) {
        try {
            // params must be a JSON object string. On a parse error the exception is swallowed and
            // the callback is never invoked.
            JSONObject json = new JSONObject(params);
            String errMsg = json.optString("err_msg", "");
            String awardId = json.optString("award_id", "");
            // A missing amount counts as 0. Only amount reaches the statistics log, and the
            // "shake" source tag separates these entries from bubble awards.
            int amount = json.optInt("amount", 0);
            // Logged under the take-game-coin event ordinal for the current app id, with the
            // remaining numeric fields fixed at 0.
            GameStatisticManager.statisticBenefitLog(mContext, _appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_TAKE_GAME_COIN.ordinal(), amount, 0, 0, 0, "shake", 0);
            callback.onResult(AbsModule.packageResultData(event, 0, null));
        } catch (JSONException ex) {
            // 参数解析异常
        }
    }

    /**
     * 通知领取气泡奖励获得结果
     * @param params
     */
    public void notifyBubbleAwardResult(final String event, final String params, IApiCallback callback) {
        try {
            JSONObject json = new JSONObject(params);
            String errMsg = json.optString("err_msg", "");
            String awardId = json.optString("award_id", "");
            int amount = json.optInt("amount", 0);
            // Same flow as notifyShakeAwardResult, but the entry is tagged "bubble".
            GameStatisticManager.statisticBenefitLog(mContext, _appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_TAKE_GAME_COIN.ordinal(), amount, 0, 0, 0, "bubble", 0);
            callback.onResult(AbsModule.packageResultData(event, 0, null));
        } catch (JSONException ex) {
            // 参数解析异常
        }
    }

    public void setShakeIconPosition(final String event, final String params, IApiCallback callback) {
        try {
            JSONObject json = new JSONObject(params);
            // Missing coordinates default to 0 and pinned defaults to false. The event goes to the
            // default EventBus for any subscriber, and this method sends no result to the
            // callback.
            int left = json.optInt("left", 0);
            int top = json.optInt("top", 0);
            boolean pinned = json.optBoolean("pinned", false);

            FloatIconRelocateEvent e = new FloatIconRelocateEvent();
            e.viewId = 0;   // 摇一摇按钮id
            e.x = left;
            e.y = top;
            e.pinned = pinned;
            EventBus.getDefault().post(e);
        } catch (JSONException ex) {
            // 参数解析异常
        }
    }

    public void getShakeIconSize(final String event, final String params, IApiCallback callback) {
        try {
            // The size is fixed, not measured: the caller always receives
            // {"result":{"w":152,"h":153}} with status 0.
            JSONObject result = new JSONObject();
            JSONObject size = new JSONObject();
            size.put("w", 152);
            size.put("h", 153);
            result.put("result", size);
            callback.onResult(AbsModule.packageResultData(event, 0, result));
        } catch (JSONException ex) {

        }
    }

    public void setShakeIconVisible(final String event, final String params, IApiCallback callback) {
        try {
            JSONObject json = new JSONObject(params);
            // A missing visible flag hides the icon, because the default is false.
            boolean visible = json.optBoolean("visible", false);

            FloatIconVisibilityEvent e = new FloatIconVisibilityEvent();
            e.viewId = 0;   // 摇一摇按钮id
            e.visible = visible;
            EventBus.getDefault().post(e);
        } catch (JSONException ex) {
            // 参数解析异常
        }
    }

    // 拉活
    public void showPushAd(final String event, final String params, final IApiCallback callback) {
        try{
            // Stored before the ad lookup so that onActivityResult can answer this same caller
            // later.
            pendingCallback = callback;
            PushAdBean ad = PushAppManager.getInstance().getActivityPushAd(mContext);
            if (ad == null) {
                // Status 1 marks failure.
                callback.onResult(AbsModule.packageResultData(event, 1, null));
            } else {
                // Set only on launch, so isResultReceiver accepts just this result. For example, a
                // result with code 128 is handled and any other code is ignored. Once any result
                // has arrived the code is back to 0, so a second result with 128 is ignored too.
                requestCode = 128;
                PushAppActivity.start(mContext, null, ad, _appConfig);
            }
        } catch (Exception e) {
            // Any exception from the ad lookup or the activity launch is reported to the caller as
            // failure.
            callback.onResult(AbsModule.packageResultData(event, 1, null));
        }
    }

    @Override
    public boolean isResultReceiver(int requestCode) {
        return (requestCode == this.requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // For a matching code, an intent extra "result" equal to 1 answers success with status 0.
        // Any other value, including a missing extra that defaults to 0, answers a message with
        // status 1. The null-intent branch answers directly, while the others post to HANDLER.
        if (requestCode == this.requestCode) {
            if (data != null) {
                final int result = data.getIntExtra("result", 0);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 1) {
                            pendingCallback.onResult(AbsModule.packageResultData("success", 0, null));
                        } else {
                            pendingCallback.onResult(AbsModule.packageResultData("\u4efb\u52a1\u672a\u7ed3\u675f\uff0c\u65e0\u6cd5\u83b7\u53d6\u5956\u52b1", 1, null));
                        }
                    }
                });
            } else {
                pendingCallback.onResult(AbsModule.packageResultData("\u4efb\u52a1\u672a\u5b8c\u6210\uff0c\u65e0\u6cd5\u83b7\u53d6\u5956\u52b1", 1, null));
            }
        }
        // Runs on every call, matching or not, so one launch accepts at most one result.
        this.requestCode = 0;
    }
}
