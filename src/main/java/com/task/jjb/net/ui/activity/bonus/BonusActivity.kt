/*
 * Shows a weekly earnings leaderboard with tabs for this week and last week, the current user's
 * own ranking, a six-slot reward strip, an expandable "more" ranking list and a popup of
 * recommended tasks. Network responses refill the shared lists data and moreData in place, and
 * then notify the two adapters that setAdapter and setMoreAdapter attach to them. Each leaderboard
 * row holds its own horizontal inner list, which getUserRank fills for that row's user when the
 * row is expanded. The tab clicks set date, and getRanking, getUserRank and getMore all send it as
 * "type", so date must be set before any of them is called. status stays -1 until a tab is
 * clicked, and that decides which branch getRanking uses to fill the main list.
 */
package com.task.jjb.net.ui.activity.bonus

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.bonus.bean.BonusBean
import com.task.jjb.net.ui.activity.bonus.bean.BonusMoreBean
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendBean
import com.task.jjb.net.ui.fragment.home.model.RankBean
import com.task.jjb.net.ui.fragment.home.model.UserDayRankBean
import com.task.jjb.net.utils.MakeMoneyPopup
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.startAc
import com.task.jjb.net.wiget.DrawableTextView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class BonusActivity : BaseActivity() {

    /**
     * Set true only by a successful getRecommend and false by a failed one; the open-game click
     * reads it before touching makeMoneyPopup.
     */
    var isRecommendLoaded = false
    var date: String? = null //为空为本周 last为上周
    /**
     * -1 means no tab has been clicked since the activity started. The tab clicks set 0 or 1, but
     * getRanking only tests for -1, so 0 and 1 take the same path.
     */
    private var status = -1
    /**
     * Toggled by the more click. getRanking also reads it, so that a tab switch refetches an open
     * more list.
     */
    var moreFlag = false//更多排行版  true为展开
    var makeMoneyPopup: MakeMoneyPopup? = null// 赚钱弹窗
    /**
     * Both adapters start this one shared instance on every expanding row's arrow, so each row's
     * arrow runs the same animation object.
     */
    var rotateStart:RotateAnimation? = null//箭头点击向下的动画
    var rotateEnd:RotateAnimation? = null//箭头点击向上的动画
    var rotateAnimation: Animation? = null// 加载动画

    /**
     * Holds the last ranking response. setListData is fed its rankingList when a tab click
     * triggers getRanking.
     */
    var base: BonusBean? = null
    /**
     * This list object is handed to the main adapter, so it is cleared and refilled in place and
     * never reassigned, followed by notifyDataSetChanged.
     */
    private var data = ArrayList<RankBean>()
    /**
     * Backing list of the more adapter, refilled in place by getMore.
     */
    private var moreData = ArrayList<RankBean>()

    override fun provideContentViewId(): Int {
        return R.layout.activity_bonus
    }

    override fun initView() {
        // getRanking, getUserRank and getMore read date with !!, so it must be non-null before the
        // first request. An empty string asks for this week.
        date = ""
        // When App.SP is null, the null result's toString() passes the text "null" as the URL.
        // Otherwise the stored value, or "" if missing, is used.
        setCenterCrop(this, (App.SP?.getString("headimgurl", "")).toString(), findViewById(R.id.bonus_my_icon), 50F)
        // The !! requires App.SP to be non-null here. A missing key gives "".
        findViewById<TextView>(R.id.bonus_my_name).text = (App.SP?.getString("nickname", ""))!!
        setAdapter()
        setMoreAdapter()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.bonus_back).setOnClickListener {
            finish()
        }
        // layoutManager
        findViewById<RecyclerView>(R.id.bonus_hrv).layoutManager = LinearLayoutManager(this)

        // Selection is flipped before status and date are set, and the request follows, so the new
        // week is used by this request and by later getUserRank and getMore calls.
        findViewById<TextView>(R.id.bonus_rank_left)?.setOnClickListener {
            findViewById<TextView>(R.id.bonus_rank_left)?.isSelected = true
            findViewById<TextView>(R.id.bonus_rank_right)?.isSelected = false
            status = 0//本周排行
            date = ""
            getRanking()
        }
        findViewById<TextView>(R.id.bonus_rank_right)?.setOnClickListener {
            findViewById<TextView>(R.id.bonus_rank_right)?.isSelected = true
            findViewById<TextView>(R.id.bonus_rank_left)?.isSelected = false
            status = 1 //上周排行
            date = "last"
            getRanking()
        }

        findViewById<ImageView>(R.id.bonus_open_game).setOnClickListener {
            // isRecommendLoaded becomes true only after getRecommend has built makeMoneyPopup. It goes back to
            // false if a later recommend request fails.
            if (isRecommendLoaded){
                makeMoneyPopup?.selectorTask(R.id.bonus_open_game)
            }else{
                showToast(this,"数据暂未加载完成,请等待")
            }
        }

        // Every opening fetches the list again. Closing only hides it and keeps moreData.
        findViewById<TextView>(R.id.bonus_more).setOnClickListener {
            moreFlag = !moreFlag
            if (moreFlag){
                getMore()
                findViewById<RecyclerView>(R.id.bonus_rank_more_rv).visibility = View.VISIBLE
            }else{
                findViewById<RecyclerView>(R.id.bonus_rank_more_rv).visibility = View.GONE
            }
        }
        findViewById<DrawableTextView>(R.id.bonus_ts).setOnClickListener {
            // 点击滚动到底部
            findViewById<ScrollView>(R.id.bonus_sv).fullScroll(ScrollView.FOCUS_DOWN)
        }

    }

    override fun initData() {
        // 设置加载中的图片旋转动画
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        val lin = LinearInterpolator()//设置动画匀速运动
        rotateAnimation?.interpolator = lin
        // 箭头点击向下的动画
        rotateStart = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f)
        rotateStart?.duration = 500
        rotateStart?.fillAfter = true
        // 箭头点击向上的动画
        rotateEnd = RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f)
        rotateEnd?.duration = 500
        rotateEnd?.fillAfter = true

        // With status still -1, this first response fills data directly and selects the left tab.
        getRanking() //获取排行榜
        getRecommend()// 获取弹窗数据
    }

    fun setAdapter(){
        // The list never scrolls vertically on its own.
        val layoutManager = object :LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.bonus_rank_rv)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.bonus_rank_rv)?.adapter = object : CommonAdapter<RankBean>(this,R.layout.item_bonus_rv,data){
            // Runs on every bind of a possibly recycled holder. The inner rv gets a new layout
            // manager and a new adapter with an empty list each time, so details shown for a
            // previous user are dropped.
            override fun convert(holder: ViewHolder?, t: RankBean?, position: Int) {
                holder?.getView<TextView>(R.id.item_rank_money)?.text = t?.income
                holder?.getView<TextView>(R.id.item_rank_today)?.text = t?.totalIncome//今日收入
                var fl = holder?.getView<FrameLayout>(R.id.rv_item_fl)
                var loading = holder?.getView<ImageView>(R.id.rv_item_loading)
                var iv = holder?.getView<ImageView>(R.id.item_rank_jt)
                var rv = holder?.getView<RecyclerView>(R.id.rv_item_rv)
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
                rv?.layoutManager = linearLayoutManager
                // This inner adapter reads a list of its own. getUserRank fills it and then
                // refreshes only the rv it was given.
                rv?.adapter = object :CommonAdapter<UserDayRankBean>(mContext,R.layout.item_rank_rv_item,ArrayList()){
                    override fun convert(holder: ViewHolder?, bean: UserDayRankBean?, position: Int) {
                        if (mContext != null)
                            // The icon must be non-null here because of the !!.
                            setCenterCrop(mContext, bean?.icon!!, holder?.getView<ImageView>(R.id.item_rank_icon)!!)
                        holder?.getView<TextView>(R.id.item_rank_title)?.text= bean?.adname
                        holder?.getView<TextView>(R.id.item_rank_money)?.text= "+${bean?.income}"
                        // 字体颜色
                        holder?.getView<TextView>(R.id.item_rank_title)?.setTextColor(resources.getColor(R.color.bonus_tv))
                        holder?.getView<TextView>(R.id.item_rank_money)?.setTextColor(resources.getColor(R.color.white))
                        holder?.itemView?.setOnClickListener {
                            // taskType "1" opens type 1 with taskId, and "3" opens type 3 with
                            // adid. Any other value, including null, opens type 2 with adlink and
                            // the ad name.
                            if (bean?.taskType == "1") {
                                startAc(mContext,1,bean!!.taskId,"")
                            }else if (bean?.taskType == "3") {
                                startAc(mContext,3,bean!!.adid,"")
                            }else{
                                startAc(mContext,2,bean!!.adlink,bean?.adname)
                            }
                        }
                    }

                }
                // Only a row with an empty nickname and userId "0" is shown as the assistant. It
                // gets a fixed label, rank "1" and a fixed logo in place of a user avatar.
                if (t?.nickname == "" && t?.userId == "0"){
                    holder?.getView<TextView>(R.id.item_rank_user)?.text="官方助手"
                    holder?.getView<TextView>(R.id.item_rank_num)?.text="1"
                    setCenterCrop(this@BonusActivity, "https://static.example/logo/256.png", holder?.getView<ImageView>(R.id.item_rank_icon)!!, 50f)
                }else{
                    holder?.getView<TextView>(R.id.item_rank_user)?.text=t?.nickname
                    var url = t?.headimgurl.toString()
                    setCenterCrop(this@BonusActivity,url, holder?.getView<ImageView>(R.id.item_rank_icon)!!,50f)
                    // The rank is the 1-based position, so position 0 shows "1" and position 4
                    // shows "5".
                    val item_rank_num = holder?.getView<TextView>(R.id.item_rank_num)
                    if (item_rank_num!=null){
                        item_rank_num.visibility=View.VISIBLE
                        item_rank_num.text = (position+1).toString()
                    }
                }

                // Positions 0, 1 and 2 get the first, second and third badges. Every other row
                // hides the badge, which also clears a badge left by a recycled holder.
                if (position == 0){
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.VISIBLE
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.bonus_rank_first))
                }else if (position == 1){
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.VISIBLE
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.bonus_rank_second))
                }else if (position == 2){
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.VISIBLE
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.bonus_rank_third))
                }else{
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.GONE
                }

               // A bound row starts collapsed, whichever user it showed before.
               iv?.isSelected = false
               iv?.clearAnimation()
               fl?.visibility = View.GONE
               rv?.visibility = View.GONE
               // The first row expands itself while it is being bound, unless it is the assistant
               // row with userId "0". Each bind selects the arrow and sends a new detail request.
               when(position){
                    0->{
                        // t must be non-null here because of the !!.
                        if ("0" != t!!.userId){
                            iv?.isSelected = true
                            iv!!.startAnimation(rotateStart)
                            show2dismiss(fl,rv,true)
                            loading?.startAnimation(rotateAnimation) // 显示加载中动画
                            getUserRank(t.userId,loading,fl,rv)
                        }
                    }
                }

                // The click toggles the arrow. When selected, the arrow turns down, the loading
                // frame shows with its spinner, and a new detail request goes out for this row's
                // user. When unselected, the arrow turns back and both the frame and the inner
                // list are hidden.
                holder?.itemView?.setOnClickListener {
                    iv?.isSelected = !iv!!.isSelected
                    if (iv!!.isSelected){
                        iv.startAnimation(rotateStart)
                        show2dismiss(fl,rv,true)
                        loading?.startAnimation(rotateAnimation) // 显示加载中动画
                        // 请求该用户的信息
                        getUserRank(t!!.userId,loading,fl,rv)
                    }else{
                        iv.startAnimation(rotateEnd)
                        fl?.visibility = View.GONE
                        rv?.visibility = View.GONE
                    }

                }
            }

        }

    }


    /**
     * Builds the more list the same way setAdapter builds the main one, with these differences: no
     * row expands itself on bind, normal rows always hide the badge, rank numbers start at 11, and
     * taskTypes "92" and "93" use local icons and open their own screens without ids.
     */
    fun setMoreAdapter(){
        val layoutManager = object :LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.bonus_rank_more_rv)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.bonus_rank_more_rv)?.adapter = object : CommonAdapter<RankBean>(this,R.layout.item_bonus_rv,moreData){
            override fun convert(holder: ViewHolder?, t: RankBean?, position: Int) {
                holder?.getView<TextView>(R.id.item_rank_money)?.text = t?.income
                holder?.getView<TextView>(R.id.item_rank_today)?.text = t?.totalIncome//今日收入
                var fl = holder?.getView<FrameLayout>(R.id.rv_item_fl)
                var loading = holder?.getView<ImageView>(R.id.rv_item_loading)
                var iv = holder?.getView<ImageView>(R.id.item_rank_jt)
                var rv = holder?.getView<RecyclerView>(R.id.rv_item_rv)
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
                rv?.layoutManager = linearLayoutManager
                rv?.adapter = object :CommonAdapter<UserDayRankBean>(mContext,R.layout.item_rank_rv_item,ArrayList()){
                    override fun convert(holder: ViewHolder?, bean: UserDayRankBean?, position: Int) {
                        // "92" and "93" get fixed local icons, and only other types load
                        // bean.icon, which must then be non-null.
                        if (bean?.taskType == "92"){
                           holder?.getView<ImageView>(R.id.item_rank_icon)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.home_proceed_icon))
                        }else if (bean?.taskType == "93"){
                           holder?.getView<ImageView>(R.id.item_rank_icon)?.setImageDrawable(mContext.resources.getDrawable(R.drawable.history_bonus_icon))
                        }else{
                            if (mContext != null)
                                setCenterCrop(mContext, bean?.icon!!, holder?.getView<ImageView>(R.id.item_rank_icon)!!)
                        }
                        holder?.getView<TextView>(R.id.item_rank_title)?.text= bean?.adname
                        holder?.getView<TextView>(R.id.item_rank_money)?.text= "+${bean?.income}"
                        // 字体颜色
                        holder?.getView<TextView>(R.id.item_rank_title)?.setTextColor(resources.getColor(R.color.bonus_tv))
                        holder?.getView<TextView>(R.id.item_rank_money)?.setTextColor(resources.getColor(R.color.white))
                        holder?.itemView?.setOnClickListener {
                            if (bean?.taskType == "1") {
                                startAc(mContext,1,bean!!.taskId,"")
                            }else if (bean?.taskType == "3") {
                                startAc(mContext,3,bean!!.adid,"")
                            }else if (bean?.taskType == "92") {
                                startAc(mContext,92,"","")
                            }else if (bean?.taskType == "93") {
                                startAc(mContext,93,"","")
                            }else{
                                startAc(mContext,2,bean!!.adlink,bean?.adname)
                            }
                        }
                    }

                }
                if (t?.nickname == "" && t?.userId == "0"){
                    holder?.getView<TextView>(R.id.item_rank_user)?.text="官方助手"
                    // The assistant row here shows rank "11" whatever its position.
                    holder?.getView<TextView>(R.id.item_rank_num)?.text="11"
                    setCenterCrop(this@BonusActivity, "https://static.example/logo/256.png", holder?.getView<ImageView>(R.id.item_rank_icon)!!, 50f)
                }else{
                    holder?.getView<TextView>(R.id.item_rank_user)?.text=t?.nickname
                    var url = t?.headimgurl.toString()
                    setCenterCrop(this@BonusActivity,url, holder?.getView<ImageView>(R.id.item_rank_icon)!!,50f)
                    holder?.getView<ImageView>(R.id.item_rank_bg)?.visibility = View.GONE
                    val item_rank_num = holder?.getView<TextView>(R.id.item_rank_num)
                    if (item_rank_num!=null){
                        item_rank_num.visibility=View.VISIBLE
                        // The offset continues the numbering after the main list, so position 0
                        // shows "11" and position 4 shows "15".
                        item_rank_num.text = (position+11).toString()
                    }
                }

                iv?.isSelected = false
                iv?.clearAnimation()
                fl?.visibility = View.GONE
                rv?.visibility = View.GONE
                // Same toggle as the main list: each expansion sends a new getUserRank with the
                // current date.
                holder?.itemView?.setOnClickListener {
                    iv?.isSelected = !iv!!.isSelected
                    if (iv!!.isSelected){
                        iv.startAnimation(rotateStart)
                        show2dismiss(fl,rv,true)
                        loading?.startAnimation(rotateAnimation) // 显示加载中动画
                        // 请求该用户的信息
                        getUserRank(t!!.userId,loading,fl,rv)
                    }else{
                        iv.startAnimation(rotateEnd)
                        fl?.visibility = View.GONE
                        rv?.visibility = View.GONE
                    }

                }


            }

        }

    }
    /**
     * 领取红包列表
     */
    fun setAwardList(awardList: List<BonusBean.AwardList>) {
        // Views are left untouched once the activity is finishing. Indexes 0 to 5 are read, so the
        // list needs at least six entries. Only the first three also show an avatar.
        if (!this@BonusActivity.isFinishing) {
            findViewById<TextView>(R.id.bonus_first_award).text="+${awardList[0].award}"
            setCenterCrop(this@BonusActivity,awardList[0].headimgurl, findViewById<ImageView>(R.id.bonus_first_icon),50f)
            findViewById<TextView>(R.id.bonus_second_award).text="+${awardList[1].award}"
            setCenterCrop(this@BonusActivity,awardList[1].headimgurl, findViewById<ImageView>(R.id.bonus_second_icon),50f)
            findViewById<TextView>(R.id.bonus_third_award).text="+${awardList[2].award}"
            setCenterCrop(this@BonusActivity,awardList[2].headimgurl, findViewById<ImageView>(R.id.bonus_third_icon),50f)
            findViewById<TextView>(R.id.bonus_fourthly_award).text="+${awardList[3].award}"
            findViewById<TextView>(R.id.bonus_fifth_award).text="+${awardList[4].award}"
            findViewById<TextView>(R.id.bonus_sixth_award).text="+${awardList[5].award}"
        }
    }

    /**
     * 获取排行榜
     */
    fun getRanking(){
        // The only parameter is "type", taken from date.
        val body = LinkedHashMap<String, String>()
        body.put("type", date!!)//为空为本周 last为上周
        App.testInstance?.getRanking(body)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<BonusBean>>(this) {
            @SuppressLint("SetTextI18n")
            override fun success(t: BaseResponseEntity<BonusBean>) {
                // 显示日期
                findViewById<TextView>(R.id.bonus_data).text = "${t.data.welfare.startDate}-${t.data.welfare.endDate}"
                findViewById<TextView>(R.id.bonus_time).text = t.data.welfare.title
                // Kept so that setListData can rebuild the list after a tab click.
                base = t.data
                setAwardList(t.data.awardList)//页面初始化时显示 -红包列表
                // 我的排名
                findViewById<TextView>(R.id.bonus_my_rank).text = t.data.myRanking.rankNo
                findViewById<TextView>(R.id.bonus_my_total).text = t.data.myRanking.income.toString()
                findViewById<TextView>(R.id.bonus_my_money).text = t.data.myRanking.award.toString()

                // Both branches rebuild data from rankingList in the same way. The first also
                // marks the left tab selected, because no tab click has done that yet.
                if (status == -1){//页面初始化时显示 -排行榜
                    data.clear()
                    findViewById<TextView>(R.id.bonus_rank_left)?.isSelected = true
                    t.data.rankingList.forEach {
                        val rankBean = RankBean(it.nickname , it.headimgurl, it.income, it.userId,it.award)
                        data.add(rankBean)
                    }
                    findViewById<RecyclerView>(R.id.bonus_rank_rv)?.adapter?.notifyDataSetChanged()
                }else{//页面切换显示 -排行榜
                    setListData(base!!.rankingList)
                }
            }

            // Only delegates to the base observer, so data, base and the views keep their previous
            // content.
            override fun onError(t: Throwable) {
                super.onError(t)
            }
        })
        // An open more list is fetched again, for the week now asked for.
        if (moreFlag) getMore()
    }

    /**
     * Maps each entry to a RankBean in the order nickname, headimgurl, income, userId, award. An
     * empty list leaves the main ranking empty.
     */
    fun setListData(ranking: List<BonusBean.RankingList>) {
        data.clear()
        ranking.forEach {
            val rankBean = RankBean(it.nickname , it.headimgurl, it.income, it.userId,it.award)
            data.add(rankBean)
        }
        findViewById<RecyclerView>(R.id.bonus_rank_rv)?.adapter?.notifyDataSetChanged()
    }

    /**
     * 用户详细排行
     */
    fun getUserRank(userId:String,loading: ImageView?,fl: FrameLayout?, rv: RecyclerView?){
        // The response belongs to the pair of user_id and type, so the same user can return
        // different details for the two weeks.
        val body = LinkedHashMap<String, String>()
        body.put("user_id", userId)//用户id
        body.put("type", date!!)//为空为本周 last为上周
        App.testInstance?.getUserRank(body)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<List<UserDayRankBean>>>(this) {
            @SuppressLint("SetTextI18n")
            override fun success(t: BaseResponseEntity<List<UserDayRankBean>>) {
                // The rv's own list is replaced before refreshing, so it shows only this user's
                // entries.
                val dataRv = (rv!!.adapter as CommonAdapter<UserDayRankBean>).datas
                dataRv.clear()
                dataRv.addAll(t.data)
                rv.adapter?.notifyDataSetChanged()

                // Whether the request succeeds or fails, the spinner stops and the detail list is
                // shown in place of the loading frame. On failure that list shows whatever it
                // already holds.
                if (loading != null)
                    loading!!.clearAnimation()//清除动画
                show2dismiss(fl,rv,false)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                if (loading != null)
                    loading!!.clearAnimation()//清除动画
                show2dismiss(fl,rv,false)
            }
        })
    }

    /**
     * show=true shows the loading frame fl and hides rv, and false does the reverse. Callers pass
     * true before getUserRank and false when it answers.
     */
    fun  show2dismiss(fl: FrameLayout?,rv: RecyclerView?,show : Boolean){
        if (show) {
            fl?.visibility = View.VISIBLE
            rv?.visibility = View.GONE
        } else {
            fl?.visibility = View.GONE
            rv?.visibility = View.VISIBLE
        }
    }

    /**
     * 更多排行榜
     */
    fun getMore(){
        val body = LinkedHashMap<String, String>()
        body.put("type", date!!)//为空为本周 last为上周
        // The only parameter is "type", taken from date, so the more list follows the selected
        // week.
        App.testInstance?.getMore(body)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<BonusMoreBean>>(this,true) {
            @SuppressLint("SetTextI18n")
            override fun success(t: BaseResponseEntity<BonusMoreBean>)  {
                // Clearing first means that repeated openings replace the list and do not append
                // duplicates.
                moreData.clear()
                t.data.rankingList.forEach {
                    val rankBean = RankBean(it.nickname , it.headimgurl, it.income, it.userId,it.award)
                    moreData.add(rankBean)
                }
                findViewById<RecyclerView>(R.id.bonus_rank_more_rv)?.adapter?.notifyDataSetChanged()

            }

            // Only delegates. moreData keeps its previous entries, so an open list still shows the
            // last fetched rows.
            override fun onError(t: Throwable) {
                super.onError(t)
            }
        })
    }


    /**
     * 广告推荐
     */
    fun getRecommend(){
        val body = LinkedHashMap<String, String>()
        // Sent with an empty body.
        App.testInstance?.getRecommend(body)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<HomeRecommendBean>>(this) {
            @SuppressLint("SetTextI18n")
            override fun success(t: BaseResponseEntity<HomeRecommendBean>) {
                // Each success builds a new popup that replaces the previous one, then marks the
                // data as loaded.
                makeMoneyPopup = MakeMoneyPopup(this@BonusActivity,t.data)
                isRecommendLoaded = true
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                // A failure clears the flag even when an earlier popup exists, so the open-game
                // click shows the waiting toast until a later request succeeds.
                isRecommendLoaded = false
            }
        })
    }

}
