package com.task.jjb.net.utils.circle_viewpage.holder;

/**
 * Makes a new page holder for each page of a CircleViewPager.
 */
public interface HolderCreator<VH extends ViewHolder> {
    /**
     * Called each time the pager builds a page, so each call should return a new holder.
     */
    VH createViewHolder();
}
