package com.vallavan.lib.leto;

import android.content.Context;
import android.content.Intent;

import com.galrenex.leto.game.base.listener.ILetoPlayedDurationListener;

/**
 * Entry of the game SDK: the app calls init once at start; the SDK keeps the application context
 * it is given.
 */
public class Leto {
    private static Leto instance;

    private final Context context;

    private ILetoPlayedDurationListener playedDurationListener;

    private Leto(Context context) {
        // The singleton keeps the application context so it never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Only the first call creates the instance. Later calls, even with another context, are
        // ignored.
        if (instance == null) {
            instance = new Leto(context);
        }
    }

    /** Null until init has run. */
    public static Leto getInstance() {
        return instance;
    }

    /** Opens the game center; the time spent in a game is reported to the played-duration listener. */
    public void startGameCenter(Context context) {
        context.startActivity(new Intent(context, GameCenterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setLetoPlayedDurationListener(ILetoPlayedDurationListener listener) {
        playedDurationListener = listener;
    }

    /** Called by the game center when a game is left, with the seconds it was played. */
    public void onGamePlayed(String appId, long seconds) {
        // With no listener set, the played seconds are dropped.
        if (playedDurationListener != null) {
            playedDurationListener.getPlayedDurations(appId, seconds);
        }
    }
}
