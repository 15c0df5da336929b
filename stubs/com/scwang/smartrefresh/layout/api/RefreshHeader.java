// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (com.scwang.smartrefresh.layout.api): the view shown
// above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /** Resolved colours: background first, then text. */
    void setPrimaryColors(int... colors);

    /** The refresh ended, with or without success. */
    void onFinish(RefreshLayout layout, boolean success);
}
