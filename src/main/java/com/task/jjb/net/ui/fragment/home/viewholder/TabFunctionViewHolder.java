/*
 * Binds the home screen's row of eight feature buttons and a scrolling notice strip. init must run
 * on each bind. It makes this holder the click listener for every button, rebuilds the ViewFlipper
 * from the notices and replaces the cached switch entries that onClick reads later. A click either
 * posts a String event on the default EventBus or opens an activity or SDK page, chosen by the
 * flag in the matching cached entry. selectDialog builds a download prompt that uses the holder's
 * DownloadManagerUtil and keeps the last download id in a field.
 */
package com.task.jjb.net.ui.fragment.home.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity;
import com.task.jjb.App;
import com.task.jjb.R;
import com.task.jjb.net.ui.activity.more_task.MoreTask;
import com.task.jjb.net.ui.activity.web.BaseWebActivity;
import com.task.jjb.net.ui.activity.web.NovelWebActivity;
import com.task.jjb.net.ui.fragment.home.model.CloseBean;
import com.task.jjb.net.ui.fragment.home.model.NoticeBean;
import com.task.jjb.net.ui.fragment.invitation.InivtaionActivity;
import com.task.jjb.net.utils.download.DownloadManagerUtil;
import com.task.jjb.net.utils.recycleview.BaseViewHolder;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabFunctionViewHolder extends BaseViewHolder implements View.OnClickListener {

    private Context mContext;
    private View invitation_friend,free_book, more_task,news_make_money,high_task,simple_task,game_make_money,happy_draw;
    private int position ;
    /**
     * Holder-owned copy of the switch entries. init clears and refills it rather than keeping the
     * caller's list, so adding or removing entries in that list after the bind does not change
     * what onClick sees.
     */
    private List<CloseBean> closeBeans;
    private ViewFlipper mViewFlipper;

    private final DownloadManagerUtil downloadManagerUtil;
    private int distribution_id;
    /**
     * Zero means this holder has not queued a download yet. selectDialog checks it before
     * replacing it with a new id.
     */
    private long downloadId = 0;

    public TabFunctionViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;
        simple_task = itemView.findViewById(R.id.simple_task);
        high_task = itemView.findViewById(R.id.high_task);
        invitation_friend = itemView.findViewById(R.id.invitation_friend);
        game_make_money = itemView.findViewById(R.id.game_make_money);
        news_make_money = itemView.findViewById(R.id.news_make_money);
        more_task = itemView.findViewById(R.id.more_task);
        free_book = itemView.findViewById(R.id.free_book);
        happy_draw = itemView.findViewById(R.id.happy_draw);
        mViewFlipper = itemView.findViewById(R.id.view_flipper);
        // Created once per holder, so every download request from this holder goes through the
        // same instance.
        downloadManagerUtil = new DownloadManagerUtil(mContext);
        closeBeans = new ArrayList<>();
    }

    /**
     * setOnClickListener replaces any earlier listener, so binding the holder again does not stack
     * duplicate handlers.
     */
    public void init(int position,List<NoticeBean> noticeBeans,List<CloseBean>closeBeans){
        this.position = position;
        simple_task.setOnClickListener(this);
        high_task.setOnClickListener(this);
        invitation_friend.setOnClickListener(this);
        game_make_money.setOnClickListener(this);
        news_make_money.setOnClickListener(this);
        more_task.setOnClickListener(this);
        free_book.setOnClickListener(this);
        happy_draw.setOnClickListener(this);

        initView(noticeBeans);
        // clear followed by addAll leaves an exact copy of the argument. For example, 3 old
        // entries and 4 new ones leave 4, not 7.
        if (this.closeBeans.size()!=0){
            this.closeBeans.clear();
        }
        this.closeBeans.addAll(closeBeans);
    }

    private void initView(List<NoticeBean>noticeBeans){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A rebound holder drops the notices of its last bind before adding the new ones.
        mViewFlipper.removeAllViews();
        for (int i = 0; i < noticeBeans.size(); i++) {
            // The anonymous listener needs a final copy of the index. Each notice view then opens
            // its own title and url, read at click time from the list passed to this bind.
            final int finalI = i;
            // Because the parent is null, the layout_* attributes on the item's root are not
            // applied when it is inflated.
            View view = inflater.inflate(R.layout.item_viewflipper_son, null);
            mViewFlipper.addView(view);
            TextView content = view.findViewById(R.id.v_fl_tv);
            content.setText(noticeBeans.get(i).getTitle());
            //设置view的点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,BaseWebActivity.class);
                    intent.putExtra("title",noticeBeans.get(finalI).getTitle());
                    intent.putExtra("url",noticeBeans.get(finalI).getUrl());
                    mContext.startActivity(intent);
                }
            });
        }
        //设置自动翻屏的时间间隔
        mViewFlipper.setFlipInterval(2000);
        mViewFlipper.startFlipping();
    }
    @Override
    public void onClick(View v){
        // Only the invitation case uses this shared intent. The other branches build their own.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.simple_task://简单任务
               // The event is a plain String, so EventBus delivers it to String subscribers, which
               // have to tell "moreviewholderA" from "moreviewholderB" by value.
               EventBus.getDefault().post("moreviewholderA");

                break;
            case R.id.high_task://高阶任务
               EventBus.getDefault().post("moreviewholderB");

                break;
            case R.id.invitation_friend://邀请好友
                intent.setClass(mContext, InivtaionActivity.class);
                mContext.startActivity(intent);

                break;
            case R.id.game_make_money://游戏赚钱
                // Branches in this switch read entries 0, 1 and 2. By click time the list copied
                // in init must hold at least three entries, or get throws
                // IndexOutOfBoundsException.
                if (closeBeans.get(0).getMakeMoney().equals("1")){
                    //跳转上限
                    EventBus.getDefault().post("moreviewholderA");
                }else {//闲玩sdk

                    // Reads the stored "id" (default "0") and "oaid" (default "") from the app's
                    // shared preferences and passes them to the SDK page config.
                    String id = App.Companion.getSP().getString("id", "0");
                    String oaid = App.Companion.getSP().getString("oaid", "");

                    XWADPage.jumpToAD(new XWADPageConfig.Builder(id)
                            .pageType(0)
                            .actionBarBgColor("#FA6B24")
                            .actionBarBackImageRes(R.mipmap.icon_return_clicked)
                            .actionBarTitle("闲玩")
                            .actionBarTitleColor("#FFFFFF")
                            .msaOAID(oaid)
                            .build());
                }
                break;
            case R.id.news_make_money://资讯赚钱
                // The news button uses entry 1 and its prize flag. The value "1" sends the same
                // "moreviewholderA" event as the other capped branches.
                if (closeBeans.get(1).getPrize().equals("1")){
                    //跳转上限
                    EventBus.getDefault().post("moreviewholderA");
                }else {
                    YwSDK_WebActivity.Companion.open(mContext);
                }
                break;
            case R.id.more_task://更多任务
                // Entry 2's getMoreTask flag gates this button and also the free_book and
                // happy_draw buttons below.
                if (closeBeans.get(2).getMoreTask().equals("1")){
                    //跳转上限
                    EventBus.getDefault().post("moreviewholderA");
                }else {
                    Intent intent1 = new Intent(mContext, MoreTask.class);
                    mContext.startActivity(intent1);
                }

                break;
            case R.id.free_book://免费小说
                if (closeBeans.get(2).getMoreTask().equals("1")){
                    //跳转上限
                    EventBus.getDefault().post("moreviewholderA");
                }else {
                    Intent intent1 = new Intent(mContext, NovelWebActivity.class);
                    intent1.putExtra("title","免费小说");
                    intent1.putExtra("url","https://txc1001.hswjingxuan.com/novel-h5?appKey=YOUR_APP_KEY");
                    mContext.startActivity(intent1);
                }
                break;
            case R.id.happy_draw://娱乐抽奖
                if (closeBeans.get(2).getMoreTask().equals("1")){
                    //跳转上限
                    EventBus.getDefault().post("moreviewholderA");
                }else {
                    Intent intent1 = new Intent(mContext, BaseWebActivity.class);
                    intent1.putExtra("title","娱乐抽奖");
                    intent1.putExtra("url","https://engine.seefarger.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID");
                    mContext.startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Builds a confirmation dialog. Tapping outside does not dismiss it, so it closes only through
     * the back key or one of its two buttons.
     */
    private void selectDialog() {
        final Dialog progressDialog = new Dialog(mContext, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_select);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // A transparent window background means only the dialog layout's own content is drawn.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("是否下载米读小说");

        progressDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
            }
        });

        TextView dialog_save = progressDialog.findViewById(R.id.dialog_save);
        dialog_save.setText("立即下载");
        dialog_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero id is an earlier request from this holder. It goes to clearCurrentTask
                // before the new id returned by download overwrites it.
                if (downloadId != 0) {
                    downloadManagerUtil.clearCurrentTask(downloadId);
                }
                downloadId = downloadManagerUtil.download("https://txc1001.hswjingxuan.com/novel-h5?appKey=YOUR_APP_KEY", "米读小说", "米读小说");
                progressDialog.dismiss();
            }
        });

        progressDialog.show();
    }
}
