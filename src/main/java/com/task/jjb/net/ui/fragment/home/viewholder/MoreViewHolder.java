/*
 * Binds the more row of the home list, whose only job is to announce a tap on its button through
 * the default EventBus.
 */
package com.task.jjb.net.ui.fragment.home.viewholder;

import android.content.Context;
import android.view.View;

import com.task.jjb.R;
import com.task.jjb.net.entity.HomeScreenBean;
import com.task.jjb.net.utils.recycleview.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class MoreViewHolder extends BaseViewHolder {

    private Context mContext;
    private View item_home_more;
    private int position;

    public MoreViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        this.item_home_more = itemView.findViewById(R.id.item_home_more);
    }

    public void init(final HomeScreenBean mData, int position) {
        this.item_home_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The event is the plain string moreviewholder, so any subscriber to String events
               // receives it and can match on this exact text.
               EventBus.getDefault().post("moreviewholder");
            }
        });
    }

}
