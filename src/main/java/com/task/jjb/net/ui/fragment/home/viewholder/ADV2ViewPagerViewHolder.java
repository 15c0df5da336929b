/*
 * Wraps a plain ViewPager row for the bottom advert list: the constructor finds the pager in the
 * row view, and init gives a non-empty list to a new PagerImageAdapter.
 */
package com.task.jjb.net.ui.fragment.home.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.task.jjb.R;
import com.task.jjb.net.adapter.PagerImageAdapter;
import com.task.jjb.net.entity.HomeBean;
import com.task.jjb.net.utils.recycleview.BaseViewHolder;

import java.util.List;

/**
 * 文件描述：轮播图ViewPager适配器封装
 */
public class ADV2ViewPagerViewHolder extends BaseViewHolder {
    private ViewPager circleView;
    private Context context;

    public ADV2ViewPagerViewHolder(View view, Context context) {
        super(view);
        circleView = view.findViewById(R.id.bt_circle_view_pager);
        this.context = context;
    }

    /**
     * 数据源加载
     *
     * @param list
     */
    public void init(final List<HomeBean.BottomAdList> list, int position) {
        // A null or empty list leaves the pager with whatever adapter it already had.
        if (list == null || list.size() == 0) {
        }else {PagerImageAdapter adapter=new PagerImageAdapter(list);
        circleView.setAdapter(adapter);}
    }

    public void destroy() {

    }
}
