package com.task.jjb.net.utils.circle_viewpage.holder;

import android.content.Context;
import android.view.View;

/**
 * One page of a CircleViewPager: createView builds the page once, onBind fills it with its item.
 */
public interface ViewHolder<T> {
    /**
     * Called once per holder, before onBind. The returned view is added to the pager.
     */
    View createView(Context context);

    void onBind(Context context, T data);
}
