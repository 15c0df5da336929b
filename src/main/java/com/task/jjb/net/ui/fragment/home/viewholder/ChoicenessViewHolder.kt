/*
 * Builds the featured-recommendation row of the home list: each bind turns up to three source
 * lists into pages for a looping pager and makes the title a shortcut to another screen. init
 * first empties recommendList, then copies entries 0 and 1 of rec1, rec2 and rec3 into one
 * RecommendBean per non-empty list, keeping that order. It then hands the list to the pager along
 * with a creator of page holders. The title click posts a String event on the default EventBus
 * instead of calling any screen directly.
 */
package com.task.jjb.net.ui.fragment.home.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.fragment.home.adapter.HomeChoicenessViewHolder
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.home.model.RecommendBean
import com.task.jjb.net.utils.circle_viewpage.CircleViewPager
import com.task.jjb.net.utils.circle_viewpage.holder.HolderCreator
import com.task.jjb.net.utils.recycleview.BaseViewHolder

import org.greenrobot.eventbus.EventBus

/**
 * 首页精选模块ViewHolder
 */
class ChoicenessViewHolder(itemView: View, mContext: Context) : BaseViewHolder(itemView) {
    /**
     * Both views are nullable, so a layout without one of them turns the matching steps below into
     * no-ops.
     */
    private val home_choiceness_vp: CircleViewPager<RecommendBean>? = itemView.findViewById(R.id.home_choiceness_vp)
    private val home_choiceness_title: TextView? = itemView.findViewById(R.id.home_choiceness_title)

    private var mContext: Context = mContext

    /**
     * Page data for the pager, kept across binds and refilled by init, so it holds at most three
     * pages.
     */
    private val recommendList = mutableListOf<RecommendBean>()

    /**
     * 精选适配器绑定
     *
     * @param recommend
     * @param context
     */
    fun init(recommend: IndexBean.Recommend,context: Context) {
        mContext = context
        // A holder is bound again on refresh or scroll, so the pages of the last bind go first.
        recommendList.clear()

        //精选推荐
        if (recommend.rec1.isNotEmpty()){
            // Each page pairs two entries: element 0 becomes the Rec half and element 1 the Reb
            // half, so a non-empty rec1 must hold at least two items, and any further items are
            // ignored.
            val rec = RecommendBean.Rec(recommend.rec1[0].title, recommend.rec1[0].icon, recommend.rec1[0].type, recommend.rec1[0].adlink, recommend.rec1[0].money, recommend.rec1[0].unit, recommend.rec1[0].num, recommend.rec1[0].taskType, recommend.rec1[0].adid, recommend.rec1[0].intro)
            val reb = RecommendBean.Reb(recommend.rec1[1].title, recommend.rec1[1].icon, recommend.rec1[1].type, recommend.rec1[1].adlink, recommend.rec1[1].money, recommend.rec1[1].unit, recommend.rec1[1].num, recommend.rec1[1].taskType, recommend.rec1[1].adid, recommend.rec1[1].intro)
            val bean = RecommendBean(rec,reb)
            recommendList.add(bean)
        }
        // Empty lists are skipped without leaving a gap: with rec1 and rec3 filled and rec2 empty,
        // the pager gets two pages, rec1's first and then rec3's.
        if (recommend.rec2.isNotEmpty()){
            val rec = RecommendBean.Rec(recommend.rec2[0].title, recommend.rec2[0].icon, recommend.rec2[0].type, recommend.rec2[0].adlink, recommend.rec2[0].money, recommend.rec2[0].unit, recommend.rec2[0].num, recommend.rec2[0].taskType, recommend.rec2[0].adid, recommend.rec2[0].intro)
            val reb = RecommendBean.Reb(recommend.rec2[1].title, recommend.rec2[1].icon, recommend.rec2[1].type, recommend.rec2[1].adlink, recommend.rec2[1].money, recommend.rec2[1].unit, recommend.rec2[1].num, recommend.rec2[1].taskType, recommend.rec2[1].adid, recommend.rec2[1].intro)
            val bean = RecommendBean(rec,reb)
            recommendList.add(bean)
        }
         if (recommend.rec3.isNotEmpty()){
             val rec = RecommendBean.Rec(recommend.rec3[0].title, recommend.rec3[0].icon, recommend.rec3[0].type, recommend.rec3[0].adlink, recommend.rec3[0].money, recommend.rec3[0].unit, recommend.rec3[0].num, recommend.rec3[0].taskType, recommend.rec3[0].adid, recommend.rec3[0].intro)
             val reb = RecommendBean.Reb(recommend.rec3[1].title, recommend.rec3[1].icon, recommend.rec3[1].type, recommend.rec3[1].adlink, recommend.rec3[1].money, recommend.rec3[1].unit, recommend.rec3[1].num, recommend.rec3[1].taskType, recommend.rec3[1].adid, recommend.rec3[1].intro)
             val bean = RecommendBean(rec,reb)
             recommendList.add(bean)
         }

        //精选模块
        home_choiceness_vp?.apply {

            isShowIndicator(true)
            setInterval(5000)
            setOnPageClickListener { }
            // Each createViewHolder call returns a new HomeChoicenessViewHolder for the pager to
            // use.
            val holderCreator = object : HolderCreator<HomeChoicenessViewHolder> {
                override fun createViewHolder() = HomeChoicenessViewHolder()
            }
            setPages(recommendList, holderCreator)
        }

        home_choiceness_title?.setOnClickListener {
            EventBus.getDefault().post("showApplyFragment")
        }
    }
}
