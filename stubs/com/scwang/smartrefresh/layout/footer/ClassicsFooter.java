// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh.layout.footer): the classic
// text footer, showing the result of the last load.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsFooter extends ClassicsView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, android.R.drawable.arrow_up_float, "上拉加载更多", "加载完成", "加载失败");
    }

    /** Size of the arrow, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        applyDrawableSize(dp);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFinish(RefreshLayout layout, boolean success) {
        showResult(success);
    }
}
