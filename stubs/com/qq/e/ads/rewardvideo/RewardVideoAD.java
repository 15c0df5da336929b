// Stand-in for GDT (Tencent ads) RewardVideoAD: there is no video to play, so load and show run straight through the listener on the main looper.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    public static final int REWARD_TYPE_VIDEO = 0;
    public static final int REWARD_TYPE_PAGE = 1;
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    /**
     * posId and volumeOn are ignored here; the GDT SDK requests an ad for that placement.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    /** Answers onADLoad then onVideoCached; the ad stays valid for 30 minutes. */
    public void loadAD() {
        main.post(() -> {
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!loaded || shown) {
            main.post(() -> listener.onError(new AdError(1, loaded ? "ad already shown" : "ad not loaded")));
            return;
        }
        shown = true;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** On the SystemClock.elapsedRealtime() clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public int getRewardAdType() {
        return REWARD_TYPE_VIDEO;
    }

    /** No auction runs here, so there is no price level. */
    public String getECPMLevel() {
        return null;
    }

    /** Seconds of video: none is played. */
    public int getVideoDuration() {
        return 0;
    }
}
