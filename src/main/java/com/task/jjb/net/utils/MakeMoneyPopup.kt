/*
 * Shows a bottom popup that steps through three task categories (recommend, game, task) built from
 * one HomeRecommendBean and lets the user open the current entry. The constructor copies the
 * bean's three lists into local lists and records each list's last index. selectorTask moves the
 * current category's index forward, builds a new SelectPicPopupWindow whose initView inflates the
 * layout and wires the tabs and buttons, and shows it. Every click handler and setData share the
 * category selector popupType and the three index fields. Those fields live on this object, so the
 * chosen tab and positions carry over from one selectorTask call to the next.
 */
package com.task.jjb.net.utils

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendBean
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendListBean
import com.task.jjb.net.wiget.SelectPicPopupWindow
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * Keeps one cyclic cursor per category plus the active category; all navigation uses the same
 * rule: at the last index go to 0, otherwise add one.
 */
class MakeMoneyPopup(mContext: Context, private val t: HomeRecommendBean) {

    private var mContext: Context? = mContext
    private var homeRecommendBean: HomeRecommendBean
    //各类任务当前下标
    private var popupRecommendPosition = 0
    private var popupGamePosition = 0
    private var popupApplyPosition = 0

    //各类任务集合最大下标
    private var popupRecommendPositionMax = 0
    private var popupGamePositionMax = 0
    private var popupApplyPositionMax = 0

    /**
     * Active category: 0 recommend, 1 game, 2 task. It starts at 0 and only the game and task tab
     * handlers set it to 1 or 2, after checking that their list is not empty.
     */
    private var popupType = 0

    private var popupRecommendData = ArrayList<HomeRecommendListBean>()
    private var popupGameData = ArrayList<HomeRecommendListBean>()
    private var popupApplyData = ArrayList<HomeRecommendListBean>()
    /**
     * Replaced by a new window object on every selectorTask call.
     */
    var menuWindow:SelectPicPopupWindow?=null
    init {
        homeRecommendBean = t
        if (popupRecommendData.isNotEmpty()){
            popupRecommendData.clear()
        }
        // Each recommend entry is rebuilt as a HomeRecommendListBean with its award list copied
        // into new AwardList objects, so the popup works from its own lists.
        t.recommend.forEach {
            var itemAwardlist:ArrayList<HomeRecommendListBean.AwardList>  = ArrayList()
            it.awardList.forEach {
                itemAwardlist.add(HomeRecommendListBean.AwardList(it.event,it.num,it.money,it.unit,it.groupname))
            }
            popupRecommendData.add(
                HomeRecommendListBean(
                    it.type,
                    it.title,
                    it.adid,
                    it.icon,
                    it.price,
                    it.adlink,
                    it.taskId,
                    it.joinNum,
                    it.taskType,
                    itemAwardlist
                )
            )
        }
        t.game.forEach {
            var itemAwardlist2:ArrayList<HomeRecommendListBean.AwardList> = ArrayList()
            it.awardList.forEach {
                itemAwardlist2.add(HomeRecommendListBean.AwardList(it.event,it.num,it.money,it.unit,it.groupname))
            }
            // Game entries get an empty taskId; the game branch of the right button only reads
            // adlink, adid and title.
            popupGameData.add(
                HomeRecommendListBean(
                    it.type,
                    it.title,
                    it.adid,
                    it.icon,
                    it.price,
                    it.adlink,
                    "",
                    it.joinNum,
                    it.taskType,
                    itemAwardlist2
                )
            )
        }
        // Task entries keep their taskId, which is the only field the right button passes for this
        // category.
        t.task.forEach {
            var itemAwardlist3:ArrayList<HomeRecommendListBean.AwardList> = ArrayList()
            it.awardList.forEach {
                itemAwardlist3.add(HomeRecommendListBean.AwardList(it.event,it.num,it.money,it.unit,it.groupname))
            }
            popupApplyData.add(
                HomeRecommendListBean(
                    it.type,
                    it.title,
                    it.adid,
                    it.icon,
                    it.price,
                    it.adlink,
                    it.taskId,
                    it.joinNum,
                    it.taskType,
                    itemAwardlist3
                )
            )
        }
        // Max index is size - 1, so an empty category gives -1. The cycling checks compare against
        // it; selectorTask (recommend) and the game and task tab clicks handle -1 explicitly.
        popupRecommendPositionMax = t.recommend.size - 1
        popupGamePositionMax = t.game.size - 1
        popupApplyPositionMax = t.task.size - 1
    }

    /**
     * id must be the id of a view in the Activity's layout; it is used as the anchor when showing.
     * The index is advanced before the window is built. For example, with three recommend entries
     * and a fresh object, the first call shows index 1, not 0.
     */
    fun selectorTask(id:Int) {
        //推荐列表为空时只提示
        if (popupType == 0 && popupRecommendPositionMax == -1){
            mContext?.let { showToast(it,"暂无该任务,请查看其他任务") }
            return
        }
        //根据选择当前选择项 跳转至其他任务
        when (popupType) {
            // With max 2 the index runs 0 → 1 → 2 → 0; with a single entry (max 0) it stays at 0.
            0 -> {
                //推荐
                if (popupRecommendPosition == popupRecommendPositionMax) {
                    popupRecommendPosition = 0
                } else {
                    popupRecommendPosition++
                }
            }
            1 -> {
                //游戏
                if (popupGamePosition == popupGamePositionMax) {
                    popupGamePosition = 0
                } else {
                    popupGamePosition++
                }
            }
            2 -> {
                //任务
                if (popupApplyPosition == popupApplyPositionMax) {
                    popupApplyPosition = 0
                } else {
                    popupApplyPosition++
                }
            }
        }
        // mContext must be an Activity here; any other Context makes this cast throw before a
        // window is created.
        var itActivity = mContext as Activity
        //实例化SelectPicPopupWindow
        menuWindow = object :SelectPicPopupWindow(itActivity){
            // Builds a fresh view each time the window is created. The listeners below change the
            // outer class's fields, so a later selectorTask call continues from the positions left
            // here.
            override fun initView(): View {
                val inflater =
                    (mContext as Activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val menuView = inflater.inflate(R.layout.popup_task, null)
                val recommend = menuView.findViewById<TextView>(R.id.task_recommend)
                val apply = menuView.findViewById<TextView>(R.id.task_apply)
                val game = menuView.findViewById<TextView>(R.id.task_game)
                val task_icon = menuView.findViewById<ImageView>(R.id.task_icon)
                val task_name = menuView.findViewById<TextView>(R.id.task_name)
                val task_num = menuView.findViewById<TextView>(R.id.task_num)
                val task_money = menuView.findViewById<TextView>(R.id.task_money)
                val task_rv = menuView.findViewById<RecyclerView>(R.id.task_rv)
                val task_left_btn = menuView.findViewById<TextView>(R.id.task_left_btn)
                val task_right_btn = menuView.findViewById<TextView>(R.id.task_right_btn)
                recommend.setSelected(true)
                // Tapping the recommend tab also moves to the next recommend entry, even when that
                // tab is already selected.
                recommend.setOnClickListener {
                    //任务推荐
                    if (popupRecommendPosition == popupRecommendPositionMax) {
                        popupRecommendPosition = 0
                    }else{
                        popupRecommendPosition++
                    }
                    recommend.setSelected(true)
                    apply.setSelected(false)
                    game.setSelected(false)
                    popupType = 0
                    setData(task_icon, task_name, task_num, task_money, task_rv)
                }
                // The view with id task_apply switches to popupType 1, the game list, and moves to
                // its next entry.
                apply.setOnClickListener {
                    //游戏列表为空时只提示
                    if (popupGamePositionMax == -1){
                        mContext?.let { showToast(it,"暂无该任务,请查看其他任务") }
                        return@setOnClickListener
                    }
                    //游戏任务
                    if (popupGamePosition == popupGamePositionMax) {
                        popupGamePosition = 0
                    }else{
                        popupGamePosition++
                    }
                    apply.setSelected(true)
                    recommend.setSelected(false)
                    game.setSelected(false)
                    popupType = 1
                    setData(task_icon, task_name, task_num, task_money, task_rv)
                }
                // The view with id task_game switches to popupType 2, the task list. Like the game
                // tab, an empty list only shows a toast and leaves popupType unchanged.
                game.setOnClickListener {
                    //任务列表为空时只提示
                    if (popupApplyPositionMax == -1){
                        mContext?.let { showToast(it,"暂无该任务,请查看其他任务") }
                        return@setOnClickListener
                    }
                    if (popupApplyPosition == popupApplyPositionMax) {
                        popupApplyPosition = 0
                    }else{
                        popupApplyPosition++
                    }
                    game.setSelected(true)
                    apply.setSelected(false)
                    recommend.setSelected(false)
                    popupType = 2
                    setData(task_icon, task_name, task_num, task_money, task_rv)
                }

                // Moves to the next entry within the active category with the same wrap rule and
                // rebinds. The tab selection stays unchanged.
                task_left_btn.setOnClickListener {
                    when (popupType) {
                        0 -> {
                            //推荐
                            if (popupRecommendPosition == popupRecommendPositionMax) {
                                popupRecommendPosition = 0
                            }else{
                                popupRecommendPosition++
                            }
                            setData(task_icon, task_name, task_num, task_money, task_rv)
                        }
                        1 -> {
                            //游戏
                            if (popupGamePosition == popupGamePositionMax) {
                                popupGamePosition = 0
                            }else{
                                popupGamePosition++
                            }
                            setData(task_icon, task_name, task_num, task_money, task_rv)
                        }
                        2 -> {
                            //任务
                            if (popupApplyPosition == popupApplyPositionMax) {
                                popupApplyPosition = 0
                            }else{
                                popupApplyPosition++
                            }
                            setData(task_icon, task_name, task_num, task_money, task_rv)
                        }
                    }

                }

                // Opens the entry shown for the active category. The int passed to startAc is
                // chosen from the entry's taskType string, along with the id or link that goes
                // with it.
                task_right_btn.setOnClickListener {
                    when (popupType) {
                        0 -> {
                            //推荐
                            if (popupRecommendData[popupRecommendPosition].taskType.equals("1")) {
                                // Recommend: taskType "1" passes 1 with taskId, "3" passes 3 with
                                // adid, and any other value passes 2 with adlink and title.
                                startAc(mContext,1,popupRecommendData[popupRecommendPosition].taskId.toString(),"")
                            } else if (popupRecommendData[popupRecommendPosition].taskType.equals("3")) {
                                startAc(mContext,3,popupRecommendData[popupRecommendPosition].adid,"")
                            } else {
                                startAc(mContext,2,popupRecommendData[popupRecommendPosition].adlink.toString(),popupRecommendData[popupRecommendPosition].title)
                            }

                        }
                        1 -> {
                            //游戏
                            if (popupGameData[popupGamePosition].taskType.equals("2")) {
                                // Game: taskType "2" passes 2 with adlink and title; any other
                                // value passes 3 with adid.
                                startAc(mContext,2,popupGameData[popupGamePosition].adlink,popupGameData[popupGamePosition].title)
                            } else {
                                startAc(mContext,3,popupGameData[popupGamePosition].adid,"")
                            }

                        }
                        // Task: always passes 1 with taskId, whatever taskType holds.
                        2 -> {
                            //任务
                            startAc(mContext,1,popupApplyData[popupApplyPosition].taskId.toString(),"")
                            }
                    }

                }
                //初始化完第一条数据
                setData(task_icon, task_name, task_num, task_money, task_rv)
                // This runs after setData; on the recommend tab it binds the awards of the recommend
                // entry at its current index again, and on the other tabs setData's list stays.
                if (popupType == 0) popupRv(task_rv, popupRecommendData[popupRecommendPosition].awardList)
                return menuView
            }
        }


        // 显示窗口
        if (menuWindow != null) {
            // Anchored on the view found by id. It sits at the bottom and is centred horizontally,
            // with no offset.
            menuWindow!!.showAtLocation(
                itActivity.findViewById<View>(id),
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                0
            )
        }
    }

    /**
     * Installs a new LinearLayoutManager and a new adapter on every call, so the list always shows
     * exactly the given awards. Each row shows groupname and the money wrapped as "+" money "元";
     * for money "0.5" the row reads "+0.5元".
     */
    fun popupRv(rv: RecyclerView,popupData:List<HomeRecommendListBean.AwardList>){
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = object :CommonAdapter<HomeRecommendListBean.AwardList>(mContext,
            R.layout.item_popup_task_rv, popupData) {
            override fun convert(holder: ViewHolder?, t: HomeRecommendListBean.AwardList?, position: Int) {
                holder?.getView<TextView>(R.id.popup_item_tv)?.text = t?.groupname
                holder?.getView<TextView>(R.id.popup_item_money)?.text = "+"+t?.money+"元"
            }

        }
    }
    /**
     * Binds the entry picked by popupType and that category's current index. It does not check
     * bounds, so callers must leave the index inside the list.
     */
    fun setData(
        icon: ImageView,
        name: TextView,
        num: TextView,
        money: TextView,
        rv: RecyclerView
    ) {
        when (popupType) {
            0 -> {
                name.text = popupRecommendData[popupRecommendPosition].title
                // For joinNum 12 this text becomes "已有12人完成"; the price is shown with a leading
                // "+".
                num.text = "已有" + popupRecommendData[popupRecommendPosition].joinNum + "人完成"
                money.text = "+"+popupRecommendData[popupRecommendPosition].price
                // The icon is loaded only while mContext is non-null.
                mContext?.let { setCenterCrop(it,popupRecommendData[popupRecommendPosition].icon, icon) }
                popupRv(rv, popupRecommendData[popupRecommendPosition].awardList)
            }
            1 -> {
                name.text = popupGameData[popupGamePosition].title
                num.text = "已有" + popupGameData[popupGamePosition].joinNum + "人完成"
                money.text = "+"+popupGameData[popupGamePosition].price
                mContext?.let { setCenterCrop(it,popupGameData[popupGamePosition].icon, icon) }
                popupRv(rv, popupGameData[popupGamePosition].awardList)
            }
            2 -> {
                name.text = popupApplyData[popupApplyPosition].title
                num.text = "已有" + popupApplyData[popupApplyPosition].joinNum + "人完成"
                money.text = "+"+popupApplyData[popupApplyPosition].price
                mContext?.let { setCenterCrop(it,popupApplyData[popupApplyPosition].icon, icon) }
                popupRv(rv, popupApplyData[popupApplyPosition].awardList)
            }
        }
        // Runs after popupRv has installed the new adapter, so it applies to that adapter.
        rv.adapter?.notifyDataSetChanged()
    }

}
