// Stand-in for the game SDK's game center: no game engine runs on this host, so it is one plain
// game screen whose open time is reported as played time when it is left.
package com.vallavan.lib.leto;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.TextView;

public class GameCenterActivity extends Activity {
    private long startedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("游戏中心");
        setContentView(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
        Leto.getInstance().onGamePlayed(getPackageName(), seconds);
    }
}
