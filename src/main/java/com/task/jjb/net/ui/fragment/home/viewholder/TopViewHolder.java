/*
 * Fills the home screen's top card with the user's balance, income and total, and opens the
 * withdrawal screen. init stores the bean, fills the three text views and saves the balance to
 * shared preferences. The click listener is attached only after that, so onClick always has a bean
 * to read.
 */
package com.task.jjb.net.ui.fragment.home.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.net.entity.HomeScreenBean;
import com.task.jjb.net.ui.activity.main.MainActivity;
import com.task.jjb.net.ui.activity.withdrawal.WithdrawalActivity;
import com.task.jjb.net.utils.recycleview.BaseViewHolder;

public class TopViewHolder extends BaseViewHolder implements View.OnClickListener {

    private Context mContext;
    private TextView home_withdrawal;
    private TextView home_fragment_income;
    private TextView home_fragment_balance;
    private TextView home_fragment_total;
    private HomeScreenBean homeScreenBean ;

    public TopViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        home_fragment_income = itemView.findViewById(R.id.home_fragment_income);
        home_fragment_balance = itemView.findViewById(R.id.home_fragment_balance);
        home_fragment_total = itemView.findViewById(R.id.home_fragment_total);
        home_withdrawal = itemView.findViewById(R.id.home_withdrawal);
    }

    public void init(HomeScreenBean homeScreenBean){
        this.homeScreenBean = homeScreenBean;
        home_fragment_balance.setText(homeScreenBean.getUserAccount().getSurplusMoney());
        //储存全局账户余额
        App.Companion.getEDIT().putString("SurplusMoney",homeScreenBean.getUserAccount().getSurplusMoney()).commit();
        home_fragment_income.setText(homeScreenBean.getUserAccount().getTotal());
        home_fragment_total.setText(homeScreenBean.getUserAccount().getTotalMoney());
        home_withdrawal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.home_withdrawal://提现

                Intent intent = new Intent(mContext, WithdrawalActivity.class);

                Bundle bundle = new Bundle();
                // The whole bean goes in under "top_ad" only when its ad list is non-null and
                // non-empty. Otherwise the bundle is empty and WithdrawalActivity receives no
                // extras.
                if (homeScreenBean.getAdv()!=null && !homeScreenBean.getAdv().isEmpty()){
                    bundle.putParcelable("top_ad", homeScreenBean);
                }
                intent.putExtras(bundle);
                ((MainActivity) mContext).startActivityForResult(intent,101);
                break;
        }
    }
}
