/*
 * Builds one page of the top advert carousel. createView inflates the advert layout and stores the
 * context and image view. onBind then loads the picture of a HomeBean.TopAdList entry into that
 * image view, so createView must run first on the same instance.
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
public class ADViewHolder implements ViewHolder {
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
        } else if (data instanceof HomeBean.TopAdList) {
            // 数据源为Banner广告对象
            HomeBean.TopAdList banner = (HomeBean.TopAdList) data;
            // The entry's picture path is joined to a fixed host prefix; any other data type
            // leaves the image unchanged.
            Glide.with(mContext).load("https://static.cdn.example" + banner.getPic()).into(mImageView);
        }
    }

}
