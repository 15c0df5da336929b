/*
 * Binds one reward-task row in the home list from a HomeScreenBean. init fills in the title,
 * reward, joined-count, remaining-slot and member-reward texts. It also toggles a header view,
 * picks an icon by price, and opens SubTaskInfoActivity with the task id when the row is tapped.
 * The constructor looks up each view once, so init can run again whenever the row is reused.
 */
package com.task.jjb.net.ui.fragment.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.task.jjb.R;
import com.task.jjb.net.entity.HomeScreenBean;
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity;
import com.task.jjb.net.utils.recycleview.BaseViewHolder;

public class AwardListViewHolder extends BaseViewHolder {

    private Context mContext;
    private ImageView item_home_rv_iv;
    private TextView item_home_rv_name;
    private TextView item_home_rv_price;
    private TextView item_home_rv_got;
    private TextView item_home_rv_surplus;
    private View title_view;
    /**
     * Stores the adapter position last passed to init.
     */
    private int position;
    private LinearLayout item_home_rv_ll;
    private TextView item_home_rv_vip;

    public AwardListViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        this.item_home_rv_iv = itemView.findViewById(R.id.item_home_rv_iv);
        this.item_home_rv_name = itemView.findViewById(R.id.item_home_rv_name);
        this.item_home_rv_price = itemView.findViewById(R.id.item_home_rv_price);
        this.item_home_rv_got = itemView.findViewById(R.id.item_home_rv_got);
        this.item_home_rv_surplus = itemView.findViewById(R.id.item_home_rv_surplus);
        this.title_view = itemView.findViewById(R.id.title_view);
        item_home_rv_ll = itemView.findViewById(R.id.item_home_rv_ll);
        item_home_rv_vip = itemView.findViewById(R.id.item_home_rv_vip);
    }

    public void init(final HomeScreenBean mData, int position) {
        if (mData != null ) {
            // The header depends on the bean's own position field equalling 1, not on the adapter
            // position. It is hidden otherwise, so a reused row does not keep it.
            title_view.setVisibility(mData.getPosition() == 1 ? View.VISIBLE : View.GONE);
            this.position = position;
            item_home_rv_name.setText(mData.getTitle());
            item_home_rv_price.setText("赏" + mData.getPrice() + "元");
            item_home_rv_got.setText(mData.getJoinNum() + "人已赚");
            item_home_rv_surplus.setText("剩余" + mData.getTaskNum() + "个名额");
            item_home_rv_vip.setText("会员赏" + mData.getUserPrice() + "元");

            item_home_rv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, SubTaskInfoActivity.class);
                    // The id is passed as a string extra under the key id.
                    intent.putExtra("id",""+mData.getId());
                    mContext.startActivity(intent);
                }
            });

            // A non-numeric price makes parseDouble throw. Below 5 gets the recommended icon (e.g.
            // 4.5); 5 up to below 11 gets the simple icon (e.g. 7.5); 11 and above gets the senior
            // icon.
            if (Double.parseDouble(mData.getPrice()) < 5) {
                Glide.with(mContext).load(R.drawable.new_recommended_icon).into(item_home_rv_iv);
            } else if (Double.parseDouble(mData.getPrice()) > 4 && Double.parseDouble(mData.getPrice()) < 11) {
                Glide.with(mContext).load(R.drawable.new_simple_icon).into(item_home_rv_iv);
            } else {
                Glide.with(mContext).load(R.drawable.new_senior_icon).into(item_home_rv_iv);
            }
        }
    }

}
