package com.task.jjb.net.ui.fragment.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.task.jjb.R
import com.task.jjb.net.ui.fragment.home.contract.IAutoRollingItem
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.startAc

/**
 * Auto-scrolling feed of completed tasks that repeats data endlessly; playing a video is handed to
 * autoRollingItem.
 */
class HomeRollAdapter(
    private val context: Context,
    private val data: List<IndexBean.Allin>,
    autoRollingItem: IAutoRollingItem
) : RecyclerView.Adapter<HomeRollAdapter.HomeRollViewHolder>() {

    private var dataPosition: Int = 0
    private var listener: OnItemClickListener? = null

    var autoRollingItem: IAutoRollingItem

    init {
        this.autoRollingItem = autoRollingItem
    }

    interface OnItemClickListener {
        //点击事件
        fun setOnItemClickListener(view: View, position: Int)
    }

    class HomeRollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var relativeLayout: RelativeLayout
        lateinit var user: TextView
        lateinit var game: TextView
        lateinit var money: TextView
        lateinit var icon: ImageView
        lateinit var task_icon: ImageView
        lateinit var time: TextView
        lateinit var ll: LinearLayout

        init {
            relativeLayout =
                itemView.findViewById(R.id.item_roll_rl)
            user = itemView.findViewById(R.id.item_roll_user)
            game = itemView.findViewById(R.id.item_roll_game)
            money = itemView.findViewById(R.id.item_roll_money)
            icon = itemView.findViewById(R.id.item_roll_icon)
            task_icon = itemView.findViewById(R.id.item_roll_task_icon)
            time = itemView.findViewById(R.id.item_roll_time)
            ll = itemView.findViewById(R.id.item_roll_ll)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeRollViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_roll, parent, false)
        return HomeRollViewHolder(view)
    }


    override fun onBindViewHolder(viewholder: HomeRollViewHolder, position: Int) {
        // The adapter position runs far past data.size, so it is wrapped, e.g. position 13 with 5
        // items gives index 3. An empty list has no rows, so this never divides by zero.
        val newPosition = position % data.size
        setCenterCrop(context, data[newPosition].userInfo.headimgurl, viewholder.icon, 50f)
        // Types "91", "92" and "93" use fixed built-in icons; any other type loads the icon URL
        // from the item.
        if (data[newPosition].taskType.equals("91")) {
            viewholder.task_icon?.let { it.setImageDrawable(context.resources.getDrawable(R.drawable.history_play_icon)) }
        } else if (data[newPosition].taskType.equals("92")) {
            viewholder.task_icon?.let { it.setImageDrawable(context.resources.getDrawable(R.drawable.home_proceed_icon)) }
        } else if (data[newPosition].taskType.equals("93")) {
            viewholder.task_icon?.let { it.setImageDrawable(context.resources.getDrawable(R.drawable.history_bonus_icon)) }
        } else {
            context?.let { setCenterCrop(it, data[newPosition].icon, viewholder.task_icon) }
        }
        viewholder.user.text = data[newPosition].userInfo.nickname
        viewholder.time.text = data[newPosition].timeMsg
        viewholder.money.text = "+".plus(data[newPosition].money)
        viewholder.game.text = data[newPosition].adname
        // A new listener is set on every bind, so it always acts on the item just bound.
        viewholder.itemView.setOnClickListener {
            // Routing by task type: "1" uses taskId, "2" uses adlink with adname as the title,
            // "91" plays a video through autoRollingItem, "92" and "93" need no arguments, and anything
            // else uses adid with code 3.
            if (data[newPosition].taskType.equals("1")) {
                startAc(context, 1, data[newPosition].taskId, "")
            } else if (data[newPosition].taskType.equals("2")) {
                startAc(context, 2, data[newPosition].adlink, data[newPosition].adname)
            } else if (data[newPosition].taskType.equals("91")) {
                autoRollingItem.playVideo()
            } else if (data[newPosition].taskType.equals("92")) {
                startAc(context, 92, "", "")
            } else if (data[newPosition].taskType.equals("93")) {
                startAc(context, 93, "", "")
            } else {
                startAc(context, 3, data[newPosition].adid, "")
            }
            Log.e("AutoScrollRecyclerView", position.toString() + "aaaaa")
        }

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // Keys the view type to the wrapped index; the fallback of 1 keeps an empty list from
        // dividing by zero here.
        return super.getItemViewType(position % (if (data.size > 0) data.size else 1))
    }

    // Practically endless list; positions wrap around the data
    override fun getItemCount(): Int {
        // Int.MAX_VALUE lets the list scroll for practically ever, so onBindViewHolder must wrap
        // every position onto data; an empty list shows no rows.
        return if (data.isEmpty()) 0 else Int.MAX_VALUE
    }

}
