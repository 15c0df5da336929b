// Stand-in for Umeng share's ShareAction: open() shows a plain chooser of the board's entries; share() reports success (nothing is sent).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> entries = new ArrayList<>();
    private final List<SHARE_MEDIA> entryMedia = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener listener;
    private SHARE_MEDIA platform;
    private Object media;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA m : list) {
            entries.add(new SnsPlatform(m.name(), m.name()));
            entryMedia.add(m);
        }
        return this;
    }

    /** A custom board entry; it is reported to the board listener as SHARE_MEDIA.MORE. */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        // The icon names are ignored; Umeng's board draws them.
        entries.add(new SnsPlatform(showWord, keyWord));
        entryMedia.add(SHARE_MEDIA.MORE);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shares to the set platform: the listener hears onStart, then onResult. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener l = listener;
        // Without a listener nothing is shared here; Umeng treats the callback as optional.
        if (l == null || target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(target);
            l.onResult(target);
        });
    }

    /** Shows the board; a pick goes to the board listener, or is shared to that platform when none is set. */
    public void open() {
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).mShowWord;
        }
        board = new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> pick(which))
                .show();
    }

    public void close() {
        if (board != null) {
            board.dismiss();
            board = null;
        }
    }

    private void pick(int which) {
        if (boardListener != null) {
            boardListener.onclick(entries.get(which), entryMedia.get(which));
        } else {
            platform = entryMedia.get(which);
            share();
        }
    }
}
