// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (com.scwang.smartrefresh.layout.api): the view shown
// below the content while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    /** Resolved colours: background first, then text. */
    void setPrimaryColors(int... colors);

    /** The load ended, with or without success. */
    void onFinish(RefreshLayout layout, boolean success);
}
