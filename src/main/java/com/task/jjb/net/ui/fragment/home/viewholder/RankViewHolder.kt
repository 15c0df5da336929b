/*
 * Shows a home-screen ranking card with a today tab and a yesterday tab, whose rows are RankBean
 * entries built from an IndexBean.Ranking. init must run after construction: it builds the
 * animations, sets the date, wires the tab clicks and fills the shared data list, then setAdapter
 * binds that list. setListData later refills the same list and asks the adapter to redraw. Any row
 * can expand an inner horizontal list, which getUserDayRank fills from a network call keyed by
 * user id and the current date, while show2dismiss switches between a loading frame and that list.
 */
package com.task.jjb.net.ui.fragment.home.viewholder

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.fragment.home.contract.IAutoRollingItem
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.home.model.RankBean
import com.task.jjb.net.ui.fragment.home.model.UserDayRankBean
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.getTime
import com.task.jjb.net.utils.getYesterDay
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.startAc
import com.task.jjb.net.utils.recycleview.BaseViewHolder

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class RankViewHolder(itemView: View, private var mContext: Context) : BaseViewHolder(itemView) {
    /**
     * Loaded from a resource and played on a row's loading image while a detail request runs;
     * success and error both clear it.
     */
    var rotateAnimation: Animation? = null
    /**
     * Turns the row arrow from 0 to 180 degrees around its center in 500 ms and keeps the end
     * pose, marking an expanded row; rotateEnd goes on from 180 to 360 to mark it collapsed.
     */
    var rotateStart: RotateAnimation?=null
    var rotateEnd: RotateAnimation?=null
    private var autoRollingItem: IAutoRollingItem? = null
    /**
     * A "yyyy-MM-dd" string sent with every detail request. It holds today's date after init or a
     * left-tab click, and the getYesterDay result with offset argument 1 after a right-tab click.
     */
    var date: String? = null
    /**
     * The one list handed to the outer adapter. It is cleared and refilled in place and never
     * replaced, so notifyDataSetChanged shows the new rows.
     */
    private var data = ArrayList<RankBean>()
    private var home_rank_left: TextView?=null
    private var home_rank_right: TextView?=null
    private var home_rank_rv: RecyclerView?=null
    /**
     * Stays -1 until a tab is clicked, then 0 for today and 1 for yesterday; setListData adds rows
     * only for 0 or 1.
     */
    private var status = -1
    init {
        home_rank_left = itemView.findViewById(R.id.home_rank_left)
        home_rank_right = itemView.findViewById(R.id.home_rank_right)
        home_rank_rv = itemView.findViewById(R.id.home_rank_rv)
    }

    /**
     * Replaces mContext with the passed context and rebuilds all animations on every call. The tab
     * listeners capture this ranking, so later tab clicks redraw from the ranking of the latest
     * init.
     */
    fun init(ranking: IndexBean.Ranking, context: Context, autoRollingItem: IAutoRollingItem) {
        mContext = context
        this.autoRollingItem = autoRollingItem
        rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim)
        rotateAnimation?.setInterpolator(LinearInterpolator())
        // Pivot values of 0.5 relative to the view itself put the rotation center in the middle of
        // the arrow.
        rotateStart = RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateStart?.setDuration(500)
        rotateStart?.setFillAfter(true)
        rotateEnd = RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateEnd?.setDuration(500)
        rotateEnd?.setFillAfter(true)

        date = getTime(context, System.currentTimeMillis(), "yyyy-MM-dd")
        // The left tab starts selected, but status stays -1 until a tab is clicked.
        home_rank_left?.isSelected = true
        // The list is refilled before date is reset, and both tabs follow this same order.
        home_rank_left?.setOnClickListener {
            home_rank_left?.isSelected = true
            status=0
            home_rank_right?.isSelected = false
            setListData(ranking)
            date = getTime(context, System.currentTimeMillis(), "yyyy-MM-dd")
        }
        home_rank_right?.setOnClickListener {
            home_rank_right?.isSelected = true
            status=1
            home_rank_left?.isSelected = false
            setListData(ranking)
            date = getYesterDay(context, System.currentTimeMillis(), "yyyy-MM-dd", 1)
        }
        data.clear()
        // Without real ranking entries a single placeholder row is shown
        if (ranking.today.size <= 0) {
            data.add(RankBean("示例平台","https://static.app-rank.example/logo/256.png","0","0","0"))
        } else {
            // A first entry with an empty nickname and userId "0" counts as no real data, so one
            // placeholder row stands for the whole day. For example, today = [{nickname "", userId
            // "0"}] gives a single placeholder row.
            if (ranking.today[0].nickname == "" && ranking.today[0].userId == "0") {
                data.add(RankBean("示例平台","https://static.app-rank.example/logo/256.png","0","0","0"))
            } else {
                for (i in ranking.today) {
                    // Copies each entry field by field, in the RankBean constructor order:
                    // nickname, headimgurl, income, userId, totalIncome.
                    data.add(RankBean(i.nickname, i.headimgurl, i.income, i.userId, i.totalIncome))
                }
            }
        }
        // Called only after data is filled, so the first layout already has the rows.
        setAdapter()
    }

    fun setListData(ranking: IndexBean.Ranking) {
        data.clear()
        // If either day has no entries, nothing is filled back in and the list shows no rows.
        if (ranking.today.isNotEmpty() && ranking.yestoday.isNotEmpty()) {
            when (status) {
                0 -> {
                    if (ranking.today.isEmpty()) {
                        data.add(RankBean("示例平台","https://static.app-rank.example/logo/256.png","0","0","0"))
                    } else {
                        if (ranking.today[0].nickname == "" && ranking.today[0].userId == "0") {
                            data.add(RankBean("示例平台","https://static.app-rank.example/logo/256.png","0","0","0"))
                        } else {
                            for (i in ranking.today) {
                                data.add(RankBean(i.nickname, i.headimgurl, i.income, i.userId, i.totalIncome))
                            }
                        }
                    }
                }
                // Yesterday's entries are copied as they are, with no placeholder check.
                1 -> {
                    for (i in ranking.yestoday) {
                        data.add(RankBean(i.nickname, i.headimgurl, i.income, i.userId, i.totalIncome))
                    }
                }
            }
        }
        // If setAdapter has not run yet there is no adapter, and nothing is redrawn.
        home_rank_rv?.adapter?.notifyDataSetChanged()
    }

    fun setAdapter() {
        // Vertical scrolling is turned off for this list, so its rows never scroll by themselves.
        val manager: LinearLayoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        home_rank_rv?.layoutManager = manager
        home_rank_rv?.adapter = object : CommonAdapter<RankBean>(mContext, R.layout.item_rank_rv, data) {
            // Binds one RankBean per row: texts, a fresh inner list, the avatar, a medal or rank
            // number, and the expand click. Every bind creates new inner managers, adapters and
            // listeners.
            override fun convert(holder: ViewHolder?, t: RankBean?, position: Int) {
                holder?.getView<TextView>(R.id.item_rank_user)?.text=t?.nickname
                holder?.getView<TextView>(R.id.item_rank_money)?.text=t?.totalIncome
                holder?.getView<TextView>(R.id.item_rank_today)?.text=t?.income
                val fl = holder?.getView<FrameLayout>(R.id.rv_item_fl)
                val loading = holder?.getView<ImageView>(R.id.rv_item_loading)
                val iv = holder?.getView<ImageView>(R.id.item_rank_jt)
                val rv = holder?.getView<RecyclerView>(R.id.rv_item_rv)
                // The inner list of a user's daily items runs horizontally.
                val manager = LinearLayoutManager(mContext)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                rv?.layoutManager = manager
                // Each row binds its inner list to a list of its own, so an answer for one user
                // never shows in another user's row.
                val dataRv = ArrayList<UserDayRankBean>()
                rv?.adapter = object : CommonAdapter<UserDayRankBean>(mContext, R.layout.item_rank_rv_item, dataRv) {
                    override fun convert(holder: ViewHolder?, t: UserDayRankBean?, position: Int) {
                        // Task types "91", "92" and "93" get fixed drawables. Any other type loads
                        // t.icon, which must not be null because of the non-null assertion.
                        if (t?.taskType=="91") {
                            holder?.getView<ImageView>(R.id.item_rank_icon)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.history_apply_icon))
                        } else if(t?.taskType=="92") {
                            holder?.getView<ImageView>(R.id.item_rank_icon)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.home_proceed_icon))
                        } else if(t?.taskType=="93") {
                            holder?.getView<ImageView>(R.id.item_rank_icon)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.history_bonus_icon))
                        } else {
                            setCenterCrop(mContext, t?.icon!!, holder?.getView<ImageView>(R.id.item_rank_icon)!!)
                        }
                        holder?.getView<TextView>(R.id.item_rank_title)?.text = t?.adname
                        holder?.getView<TextView>(R.id.item_rank_money)?.text = "+" + t?.income
                        // Clicks go by taskType: "1" passes taskId, "3" passes adid, "91" plays a
                        // video through autoRollingItem, "92" and "93" pass their own code with
                        // empty strings, and any other type opens code 2 with adlink and adname.
                        holder?.itemView?.setOnClickListener {
                            if (t?.taskType == "1") {
                                startAc(mContext, 1, t.taskId, "")
                            } else if (t?.taskType == "3") {
                                startAc(mContext, 3, t.adid, "")
                            } else if (t?.taskType == "91") {
                                autoRollingItem?.playVideo()
                            } else if (t?.taskType == "92") {
                                startAc(mContext, 92, "", "")
                            } else if (t?.taskType == "93") {
                                startAc(mContext, 93, "", "")
                            } else {
                                startAc(mContext, 2, t!!.adlink, t.adname)
                            }
                        }
                    }
                }
                // Uses the same placeholder rule as the list building. The row gets the fixed
                // name, rank text "1" and a fixed logo in place of an avatar.
                if (t?.nickname==""&&t.userId=="0") {
                    holder?.getView<TextView>(R.id.item_rank_user)?.text = "示例平台"
                    holder?.getView<TextView>(R.id.item_rank_num)?.text = "1"
                    setCenterCrop(mContext,"https://static.app-rank.example/logo/256.png" , holder?.getView<ImageView>(R.id.item_rank_icon)!!,50f)
                } else {
                    holder?.getView<TextView>(R.id.item_rank_user)?.text = t?.nickname
                    setCenterCrop(mContext, t?.headimgurl.toString(), holder?.getView<ImageView>(R.id.item_rank_icon)!!,50f)
                }
                // Positions 0 to 2 show the first, second and third medal images and hide the
                // number. From position 3 the number is position + 1, so position 3 shows "4".
                when (position) {
                    0 -> {
                        holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.VISIBLE
                        holder?.getView<ImageView>(R.id.item_rank_bg)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.home_rank_first))
                        holder?.getView<TextView>(R.id.item_rank_num)?.visibility = View.GONE
                    }
                    1 -> {
                        holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.VISIBLE
                        holder?.getView<ImageView>(R.id.item_rank_bg)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.home_rank_second))
                        holder?.getView<TextView>(R.id.item_rank_num)?.visibility = View.GONE
                    }
                    2 -> {
                        holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.VISIBLE
                        holder?.getView<ImageView>(R.id.item_rank_bg)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.home_rank_third))
                        holder?.getView<TextView>(R.id.item_rank_num)?.visibility = View.GONE
                    }
                    else -> {
                        holder?.getView<TextView>(R.id.item_rank_num)?.visibility = View.VISIBLE
                        holder?.getView<TextView>(R.id.item_rank_num)?.text = (position + 1).toString()
                        holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.GONE
                    }
                }
                // The first real user's daily details are expanded right away
                if (position == 0) {
                    // The placeholder row has userId "0", so it is never expanded or fetched.
                    if ("0" != t!!.userId) {
                        // Flips the arrow state and then runs the same expand steps as a click.
                        iv?.isSelected = !iv?.isSelected!!
                        iv.startAnimation(rotateStart)
                        show2dismiss(fl, rv, true)
                        loading?.startAnimation(rotateAnimation)
                        getUserDayRank(t.userId, loading, fl, rv, dataRv)
                    }
                }
                // A click flips the arrow. When it becomes selected, the row shows loading and
                // fetches again; when it is deselected, both the loading frame and the inner list
                // are hidden.
                holder?.itemView?.setOnClickListener {
                    iv?.isSelected=!iv?.isSelected!!
                    if (iv.isSelected) {
                        iv.startAnimation(rotateStart)
                        show2dismiss(fl, rv, true)
                        loading?.startAnimation(rotateAnimation)
                        // userId must not be null here, or the assertion throws.
                        getUserDayRank(t?.userId!!, loading, fl, rv, dataRv)
                    } else {
                        iv.startAnimation(rotateEnd)
                        fl?.visibility=View.GONE
                        rv?.visibility=View.GONE
                    }
                }
            }
        }
    }

    /**
     * Sends user_id and date in insertion order. date must already be set by init, or the
     * assertion throws. If App.testInstance is null, the chain stops, no request is made and the
     * loading frame stays up with its animation running.
     */
    fun getUserDayRank(userId: String, loading: ImageView?, fl: FrameLayout?, rv: RecyclerView?, dataRv: ArrayList<UserDayRankBean>) {
        val map = LinkedHashMap<String, String>()
        map["user_id"] = userId
        map["date"] = date!!
        App.testInstance
                ?.getUserDayRank(map)
                ?.applySchedulers()
                ?.subscribe(object : HttpObserver<BaseResponseEntity<List<UserDayRankBean>>>(mContext) {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        loading?.clearAnimation()
                        // On error the loading frame is swapped for the inner list, which still
                        // holds whatever the last fetch for this row put in it.
                        show2dismiss(fl, rv, false)
                    }

                    // Replaces this row's list with the response data and redraws only this row's
                    // inner adapter; rv must not be null.
                    override fun success(t: BaseResponseEntity<List<UserDayRankBean>>) {
                        dataRv.clear()
                        dataRv.addAll(t.data)
                        rv!!.adapter?.notifyDataSetChanged()
                        loading?.clearAnimation()
                        show2dismiss(fl, rv, false)
                    }

                })
    }

    /**
     * Keeps exactly one of the loading frame and the inner list visible: show = true shows the
     * frame, false shows the list.
     */
    fun show2dismiss(fl: FrameLayout?, rv: RecyclerView?, show: Boolean) {
        if (show) {
            fl?.visibility = View.VISIBLE
            rv?.visibility = View.GONE
        } else {
            fl?.visibility = View.GONE
            rv?.visibility = View.VISIBLE
        }
    }
}
