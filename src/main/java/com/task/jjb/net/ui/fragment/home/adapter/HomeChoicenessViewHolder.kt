/*
 * Fills one page of a circle view pager with two task cards side by side: the left card from
 * data.rec and the right card from data.reb of a RecommendBean. createView inflates the page and
 * caches its views in fields, so it must run before onBind. onBind then writes the title, reward,
 * completion count, type and icon into those views and sets one click listener per card. A click
 * opens XWWebAc with the task's link when taskType is "2", and otherwise opens the YwSDK web page
 * for the task's adid.
 */
package com.task.jjb.net.ui.fragment.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.component.dly.xzzq_ywsdk.YwSDK
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity
import com.task.jjb.R
import com.task.jjb.net.ui.activity.web.XWWebAc
import com.task.jjb.net.ui.fragment.home.model.RecommendBean
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.circle_viewpage.holder.ViewHolder

class HomeChoicenessViewHolder : ViewHolder<RecommendBean> {
    private var mImageView: ImageView? = null
    private var mContext: Context? = null
    private var mTvDescribe: TextView? = null

    private var item_choiceness_money: TextView? = null
    private var item_choiceness_num: TextView? = null
    private var item_choiceness_type: TextView? = null
    private var item_choiceness_rl: RelativeLayout? = null

    /**
     * The Right fields mirror the fields above for the second card, which onBind fills from
     * data.reb instead of data.rec.
     */
    private var mImageViewRight: ImageView? = null
    private var mTvDescribeRight: TextView? = null

    private var item_choiceness_moneyRight: TextView? = null
    private var item_choiceness_numRight: TextView? = null
    private var item_choiceness_typeRight: TextView? = null
    private var item_choiceness_rlRight: RelativeLayout? = null


    /**
     * Stores the context in mContext, which onBind later uses for icon loading and for building
     * intents.
     */
    override fun createView(context: Context?): View {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.item_choiceness_vp, null)
        mImageView = view.findViewById(R.id.item_choiceness_icon)
        mTvDescribe = view.findViewById(R.id.item_choiceness_title)

        item_choiceness_money = view.findViewById(R.id.item_choiceness_money)
        item_choiceness_num = view.findViewById(R.id.item_choiceness_num)
        item_choiceness_type = view.findViewById(R.id.item_choiceness_type)
        item_choiceness_rl = view.findViewById(R.id.item_choiceness_rl)

        mImageViewRight = view.findViewById(R.id.item_choiceness_icon_right)
        mTvDescribeRight = view.findViewById(R.id.item_choiceness_title_right)

        item_choiceness_moneyRight = view.findViewById(R.id.item_choiceness_money_right)
        item_choiceness_numRight = view.findViewById(R.id.item_choiceness_num_right)
        item_choiceness_typeRight = view.findViewById(R.id.item_choiceness_type_right)
        item_choiceness_rlRight = view.findViewById(R.id.item_choiceness_rl_right)
        return view
    }

    /**
     * A null data leaves the views as they were, because the type check fails and nothing is
     * written.
     */
    override fun onBind(context: Context?, data: RecommendBean?) {
        if (data is RecommendBean) {
            mTvDescribe?.setText(data.rec?.title)
            if (mContext != null && mContext != null) {
                setCenterCrop(mContext!!, data.rec.icon, mImageView!!)
            }
            // The reward gets a "+" prefix, so money "5" shows "+5", and num is placed between
            // fixed text.
            item_choiceness_money?.setText("+".plus(data.rec?.money))
            item_choiceness_num?.setText("已有".plus(data.rec?.num).plus("人完成"))
            item_choiceness_type?.setText(data.rec?.type)
            // The listener is set again on every bind and replaces the old one, so a reused page
            // always routes the click to the task bound last.
            item_choiceness_rl?.setOnClickListener {
                if (data.rec.taskType.equals("2")) {
                    val intent = Intent(mContext, XWWebAc::class.java)
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context passed
                    // in is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("title", data.rec.title)
                    intent.putExtra("url", data.rec?.adlink)
                    context?.startActivity(intent)
                } else {
                    // Tasks of any type other than "2" open the SDK web page by adid, and only
                    // after checkInit returns true; otherwise the click does nothing.
                    if (YwSDK.checkInit()) {
                        YwSDK_WebActivity.open(mContext!!, data.rec.adid)
                    }
                }
            }


            // The steps below repeat the left card's steps for the right card, so a change to one
            // half needs the same change in the other.
            mTvDescribeRight?.setText(data.reb?.title)
            if (mContext != null && mContext != null) {
                setCenterCrop(mContext!!, data.reb.icon, mImageViewRight!!)
            }
            item_choiceness_moneyRight?.setText("+".plus(data.reb?.money))
            item_choiceness_numRight?.setText("已有".plus(data.reb?.num).plus("人完成"))
            item_choiceness_typeRight?.setText(data.reb?.type)
            item_choiceness_rlRight?.setOnClickListener {
                if (data.reb.taskType.equals("2")) {
                    val intent = Intent(mContext, XWWebAc::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("title", data.reb.title)
                    intent.putExtra("url", data.reb?.adlink)
                    context?.startActivity(intent)
                } else {
                    if (YwSDK.checkInit()) {
                        YwSDK_WebActivity.open(mContext!!, data.reb.adid)
                    }
                }
            }
        }
    }
}
