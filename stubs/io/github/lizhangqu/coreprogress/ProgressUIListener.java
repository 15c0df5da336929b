// Stand-in for coreprogress's ProgressUIListener (io.github.lizhangqu.coreprogress): progress of a transfer,
// reported on the main thread. The transfer's worker thread calls the onProgress* methods, which post the
// onUIProgress* callbacks to the main looper.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

public abstract class ProgressUIListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** totalBytes is -1 when the length is not known. */
    public void onUIProgressStart(long totalBytes) {
    }

    /** percent runs from 0 to 1; speed is in bytes per second. */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }

    public final void onProgressStart(final long totalBytes) {
        mainHandler.post(() -> onUIProgressStart(totalBytes));
    }

    public final void onProgressChanged(final long numBytes, final long totalBytes, final float percent, final float speed) {
        mainHandler.post(() -> onUIProgressChanged(numBytes, totalBytes, percent, speed));
    }

    public final void onProgressFinish() {
        mainHandler.post(this::onUIProgressFinish);
    }
}
