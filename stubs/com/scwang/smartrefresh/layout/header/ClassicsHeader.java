// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (com.scwang.smartrefresh.layout.header): the classic
// text header, showing the result of the last refresh.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsHeader extends ClassicsView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, android.R.drawable.arrow_down_float, "下拉刷新", "刷新完成", "刷新失败");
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
