/*
 * Sets up the top advert carousel row. setViewPager sets the indicator images, the auto-scroll
 * interval, a click handler and the page factory on the CircleViewPager found in the row view.
 * Each page is built by a new ADViewHolder, and tapping a page opens that advert's URL through an
 * ACTION_VIEW intent. destroy stops the carousel's automatic looping when the row is no longer
 * needed.
 */
package com.task.jjb.net.ui.fragment.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.task.jjb.R;
import com.task.jjb.net.entity.HomeBean;
import com.task.jjb.net.utils.circle_viewpage.CircleViewPager;
import com.task.jjb.net.utils.circle_viewpage.holder.HolderCreator;
import com.task.jjb.net.utils.circle_viewpage.holder.ViewHolder;
import com.task.jjb.net.utils.recycleview.BaseViewHolder;

import java.util.List;

/**
 * 文件描述：轮播图ViewPager适配器封装
 */
public class ADVViewPagerHolder extends BaseViewHolder {
    private CircleViewPager circleView;
    private Context context;

    public ADVViewPagerHolder(View view, Context context) {
        super(view);
        circleView = view.findViewById(R.id.cycleViewPager);
        this.context = context;
    }

    /**
     * 数据源加载
     *
     * @param list
     */
    public void setViewPager(final List<HomeBean.TopAdList> list, int position) {
        // Nothing is set up for a null or empty list, so the carousel keeps its previous state.
        if (list == null || list.size() == 0) {
        }else {
        circleView.setIndicator(R.drawable.ic_circle_selector, R.drawable.ic_circle_unselector);
        circleView.isShowIndicator(true);
        //设置每隔多少时间转动一次
        circleView.setInterval(3000);
        //注册点击事件
        circleView.setOnPageClickListener(new CircleViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // The item is read back from the carousel's own list, not from the method
                // argument. A position of -1 is treated as the first entry: a click reported as -1
                // on a three-item list opens item 0.
                List<?> list=circleView.getList();
                if(list!=null && list.size()>0){
                    HomeBean.TopAdList advertisement = null;
                    if (position == -1) {
                        advertisement=((HomeBean.TopAdList)list.get(0));
                    } else {
                        advertisement=((HomeBean.TopAdList)list.get(position));
                    }
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(advertisement.getUrl()));
                    context.startActivity(intent);
                }
            }
        });
        // Each call of the creator returns a new ADViewHolder, which binds HomeBean.TopAdList
        // entries.
        circleView.setPages(list, new HolderCreator<ViewHolder>() {
            @Override
            public ViewHolder createViewHolder() {
                return new ADViewHolder();
            }
        });
        }
    }

    public void destroy() {
        if (circleView != null) {
            circleView.stopLoop();
        }
    }
}
