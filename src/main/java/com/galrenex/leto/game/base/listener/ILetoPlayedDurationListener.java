package com.galrenex.leto.game.base.listener;

/**
 * Told how long a game was played, once the game is left.
 */
public interface ILetoPlayedDurationListener {
    void getPlayedDurations(String appId, long playedDuration);
}
