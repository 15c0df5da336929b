/*
 * Binds the home screen's in-progress row: a horizontal RecyclerView whose item layout and adapter
 * depend on how many joined games the Doing data holds. init stores the context and popup
 * listener, sets a horizontal layout manager, then calls one of typeOne, typeTwo or typethree.
 * Each of those builds an anonymous CommonAdapter and sets it on the recycler. Row clicks open the
 * sign-in screen, call startAc with a type code chosen from taskType, or call the popup listener.
 * popupListener is only assigned in init, so popup clicks do nothing if an adapter method runs
 * without it.
 */
package com.task.jjb.net.ui.fragment.home.viewholder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.task.jjb.R
import com.task.jjb.net.ui.fragment.home.contract.IItemPopupListener
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.signin.SignInFragment
import com.task.jjb.net.utils.recycleview.BaseViewHolder
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.startAc
import com.task.jjb.net.wiget.SelectPicPopupWindow
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import org.greenrobot.eventbus.EventBus

class ProceedViewHolder(itemView: View, private var mContext: Context) :
    BaseViewHolder(itemView) {

    /**
     * Both views are looked up once when the holder is built, and every later call reuses them.
     */
    private var home_proceed_recycler: RecyclerView? =   itemView.findViewById(R.id.home_proceed_recycler)
    private var home_proceed_title: LinearLayout? =   itemView.findViewById(R.id.home_proceed_title)

    private var menuWindow: SelectPicPopupWindow? = null
    /**
     * Stays null until init runs, and each click handler checks it before calling.
     */
    private var popupListener: IItemPopupListener?=null

    /**
     * Reused buffer for the two-game case; it is cleared before each fill so repeated init calls
     * do not accumulate items.
     */
    private var game: ArrayList<IndexBean.Doing.JoinedGame> = ArrayList()
    fun init( doing: IndexBean.Doing, context: Context ,popupListener: IItemPopupListener){
        mContext=context
        this.popupListener = popupListener

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        home_proceed_recycler?.setLayoutManager(manager)
        // A size of 1 shows easyGame, not joinedGame. A size of 2 shows only the second joined
        // game. Any other size, including 0 or 3 and above, passes the whole list to typethree, so
        // 0 gives an empty row and 3 gives a sign-in tile plus two task tiles.
        if (doing.joinedGame.size==1){
            typeOne(doing.easyGame,doing.hasSign)
        }else if (doing.joinedGame.size==2){
            // 只展示第二个已参与的任务
            game.clear()
            game.add(doing.joinedGame[1])
            typeTwo(game, doing.hasSign)
        }else {
            typethree(doing.joinedGame,doing.hasSign)
        }
        // The title listener is replaced on every init, and it posts a plain string event that
        // subscribers match on.
        home_proceed_title?.setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post("showMeParticipationFragment")
        })
    }

    /**
     * Each row has three click areas: item_home_proceed_one opens sign-in, two calls the popup
     * listener, and three starts the item's task.
     */
    fun typeOne(easyGame: List<IndexBean.Doing.EasyGame>, hasSign: String) {
        val homeHotGameAdapter: CommonAdapter<IndexBean.Doing.EasyGame?>? =
            object : CommonAdapter<IndexBean.Doing.EasyGame?>(mContext, R.layout.item_home_proceed_rv_one, easyGame) {

                override fun convert(holder: ViewHolder?, t: IndexBean.Doing.EasyGame?, position: Int) {

                    // Only a hasSign of exactly "0" shows the not-completed label, and every other
                    // value shows completed.
                    holder?.getView<TextView>(R.id.item_home_proceed_sign)?.text= if (hasSign=="0") "未完成" else "已完成"
                    holder?.getView<TextView>(R.id.item_home_proceed_three_title)?.text=t?.title
                    holder?.getView<TextView>(R.id.item_home_proceed_three_money)?.text=t?.money
                    holder?.getView<TextView>(R.id.item_home_proceed_three_note)?.text="继续在赚0.5"
                    // The icon is force-unwrapped, so a null item or a null icon throws while the
                    // row is bound.
                    setCenterCrop(mContext,t?.icon!!,holder?.getView<ImageView>(R.id.item_home_proceed_three_icon)!!)
                    holder?.getView<LinearLayout>(R.id.item_home_proceed_one)?.setOnClickListener(View.OnClickListener { View ->
                        val intent = Intent(mContext, SignInFragment::class.java)
                        mContext?.startActivity(intent)
                    })
                    holder?.getView<LinearLayout>(R.id.item_home_proceed_two)?.setOnClickListener(View.OnClickListener { View ->
                        if (popupListener != null) {
                            popupListener?.setOnItemListener()
                        }
                    })
                    // taskType "1" calls startAc with code 1 and taskId, and "3" uses code 3 with
                    // adid. Any other value, including null, falls through to code 2 with adlink
                    // and title, so a taskType of "2" takes the last branch.
                    holder?.getView<LinearLayout>(R.id.item_home_proceed_three)?.setOnClickListener(View.OnClickListener { View ->
                        if (t?.taskType == "1") {
                            startAc(mContext, 1, t!!.taskId, "")
                        } else if (t?.taskType == "3") {
                            startAc(mContext, 3, t?.adid, "")
                        } else {
                            startAc(mContext, 2, t!!.adlink, t?.title)
                        }
                    })

                }
            }
        home_proceed_recycler?.setAdapter(homeHotGameAdapter)
    }

    /**
     * Uses the same bindings as typeOne but swaps two click areas: item_home_proceed_two starts
     * the task and item_home_proceed_three calls the popup listener.
     */
    fun typeTwo(joinedGame: List<IndexBean.Doing.JoinedGame>, hasSign: String) {
        val homeHotGameAdapter: CommonAdapter<IndexBean.Doing.JoinedGame?>? =
            object : CommonAdapter<IndexBean.Doing.JoinedGame?>(mContext, R.layout.item_home_proceed_rv_two, joinedGame) {

                override fun convert(holder: ViewHolder?, t: IndexBean.Doing.JoinedGame?, position: Int) {
                    holder?.getView<TextView>(R.id.item_home_proceed_sign)?.text = if (hasSign=="0") "未完成" else "已完成"
                    holder?.getView<TextView>(R.id.item_home_proceed_two_title)?.text=t?.title
                    holder?.getView<TextView>(R.id.item_home_proceed_two_money)?.text=t?.money
                    holder?.getView<TextView>(R.id.item_home_proceed_two_note)?.text="继续在赚0.5"
                    setCenterCrop(mContext,t?.icon!!,holder?.getView<ImageView>(R.id.item_home_proceed_two_icon)!!)
                    holder?.getView<LinearLayout>(R.id.item_home_proceed_one)?.setOnClickListener(View.OnClickListener { View ->
                        val intent = Intent(mContext, SignInFragment::class.java)
                        mContext?.startActivity(intent)
                    })
                    holder?.getView<LinearLayout>(R.id.item_home_proceed_two)?.setOnClickListener(View.OnClickListener { View ->
                        if (t?.taskType == "1") {
                            startAc(mContext, 1, t!!.taskId, "")
                        } else if (t?.taskType == "3") {
                            startAc(mContext, 3, t?.adid, "")
                        } else {
                            startAc(mContext, 2, t!!.adlink, t?.title)
                        }
                    })
                    holder?.getView<LinearLayout>(R.id.item_home_proceed_three)?.setOnClickListener(View.OnClickListener { View ->
                        if (popupListener != null) {
                            popupListener?.setOnItemListener()
                        }
                    })
                }
            }
        home_proceed_recycler?.setAdapter(homeHotGameAdapter)
    }

    /**
     * Position 0 is always drawn as the sign-in entry, whatever joinedGame[0] holds, so that
     * item's title, money and icon are never shown and its task cannot be started from here.
     */
    fun typethree(joinedGame: List<IndexBean.Doing.JoinedGame>, hasSign: String) {
        val homeHotGameAdapter: CommonAdapter<IndexBean.Doing.JoinedGame?>? =
            object : CommonAdapter<IndexBean.Doing.JoinedGame?>(mContext, R.layout.item_home_proceed_rv, joinedGame) {

                override fun convert(holder: ViewHolder?, t: IndexBean.Doing.JoinedGame?, position: Int) {

                    holder?.getView<TextView>(R.id.item_home_proceed_sign)?.text = if (hasSign=="0") "未完成" else "已完成"

                    // 第一项是签到入口，其余为任务
                    if (position != 0) {
                        // Task tiles hide the sign label with INVISIBLE rather than GONE, so it
                        // keeps its space in the layout.
                        holder?.getView<TextView>(R.id.item_home_proceed_sign)?.visibility=View.INVISIBLE
                        holder?.getView<TextView>(R.id.item_home_proceed_title)?.text=t?.title
                        // Money gets a leading plus sign, so "1.5" shows as "+1.5".
                        holder?.getView<TextView>(R.id.item_home_proceed_money)?.text="+"+t?.money
                        holder?.getView<TextView>(R.id.item_home_proceed_note)?.text="继续在赚0.5"
                        setCenterCrop(mContext,t?.icon!!,holder?.getView<ImageView>(R.id.item_home_proceed_icon)!!)

                    } else {
                        // A reused row may come from a later item, so the sign-in entry shows its
                        // label again and none of that task's title, money or icon.
                        holder?.getView<TextView>(R.id.item_home_proceed_sign)?.visibility=View.VISIBLE
                        holder?.getView<TextView>(R.id.item_home_proceed_title)?.text=""
                        holder?.getView<TextView>(R.id.item_home_proceed_money)?.text=""
                        holder?.getView<TextView>(R.id.item_home_proceed_note)?.text=""
                        holder?.getView<ImageView>(R.id.item_home_proceed_icon)?.setImageDrawable(null)
                    }


                    // One click area serves both tile kinds, and the position captured when the
                    // row was bound decides whether it opens sign-in or starts the task.
                    holder?.getView<LinearLayout>(R.id.item_home_proceed_first)?.setOnClickListener(View.OnClickListener { View ->
                        if (position == 0) {
                            val intent = Intent(mContext, SignInFragment::class.java)
                            mContext?.startActivity(intent)
                        } else {
                            if (t?.taskType == "1") {
                                startAc(mContext, 1, t!!.taskId, "")
                            } else if (t?.taskType == "3") {
                                startAc(mContext, 3, t?.adid, "")
                            } else {
                                // Unlike the other two adapters, this one force-unwraps adlink
                                // rather than the item, so a null adlink throws on click.
                                startAc(mContext, 2, t?.adlink!!, t?.title)
                            }
                        }                    })
                }
            }
        // Setting a new adapter replaces the one from any earlier init call and rebinds every row.
        home_proceed_recycler?.setAdapter(homeHotGameAdapter)
    }

}
