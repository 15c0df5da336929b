/*
 * Builds one page of the bottom advert carousel. createView inflates the advert layout and stores
 * the context and image view. onBind then loads the picture of a HomeBean.BottomAdList entry into
 * that image view. createView must run first on the same instance, because onBind relies on the
 * context and image view it stored.
 */
package com.task.jjb.net.ui.fragment.home.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.task.jjb.R;
import com.task.jjb.net.entity.HomeBean;
import com.task.jjb.net.utils.circle_viewpage.holder.ViewHolder;

/**
 * 文件描述：Banner广告视图控制器
 */
public class AD2ViewHolder implements ViewHolder {
    private Context mContext;
    private ImageView mImageView;
    private TextView mTvDescribe;

    @Override
    public View createView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_item_adv, null);
        mImageView = view.findViewById(R.id.banner_image);
        mTvDescribe = view.findViewById(R.id.tv_describe);
        return view;
    }

    @Override
    public void onBind(Context context, Object data) {

        if (data instanceof Integer) {
            // 数据源为Banner广告ID，不处理
        } else if (data instanceof HomeBean.BottomAdList) {
            // 数据源为Banner广告对象
            HomeBean.BottomAdList banner = (HomeBean.BottomAdList) data;
            // The entry's picture path is appended to a fixed host prefix to form the full image
            // address; Integer data is skipped above.
            Glide.with(mContext).load("https://static.cdn.example" + banner.getPic()).into(mImageView);
        }
    }

}
