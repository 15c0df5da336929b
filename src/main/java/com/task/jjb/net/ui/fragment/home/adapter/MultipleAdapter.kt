/*
 * Builds the home page as a fixed list of rows, where each row's view type is its position, so
 * position, layout and view holder are all picked by the same index. Each holder gets the context
 * and the part of IndexBean that belongs to its row. The header and progress rows also get the
 * popup listener, and the roll and ranking rows get the auto-rolling callback. The roll row's
 * holder is kept so the host can start its scrolling through startAuto.
 */
package com.task.jjb.net.ui.fragment.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.task.jjb.R
import com.task.jjb.net.ui.fragment.home.contract.IAutoRollingItem
import com.task.jjb.net.ui.fragment.home.contract.IItemPopupListener
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.home.viewholder.ChoicenessViewHolder
import com.task.jjb.net.ui.fragment.home.viewholder.HeaderTopViewHolder
import com.task.jjb.net.ui.fragment.home.viewholder.ProceedViewHolder
import com.task.jjb.net.ui.fragment.home.viewholder.RankViewHolder
import com.task.jjb.net.ui.fragment.home.viewholder.RollViewHolder
import com.task.jjb.net.ui.fragment.home.viewholder.WelfareViewHolder
import com.task.jjb.net.utils.recycleview.BaseViewHolder

/**
 * The home list: one row per block of the index data, in this order: account header, roll of
 * recent earnings, featured picks, tasks in progress, welfare, daily ranking. No data, no rows.
 */
class MultipleAdapter(
    private val mContext: Context?,
    private val indexBean: IndexBean?,
    private val popupListener: IItemPopupListener,
    private val autoRollingItem: IAutoRollingItem
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Index i is both the position and the view type of a row, so reordering this array moves rows
     * only if the when in onCreateViewHolder is changed to match.
     */
    private val layouts = intArrayOf(
        R.layout.home_item_header_top,
        R.layout.home_item_roll,
        R.layout.home_item_choiceness,
        R.layout.home_item_proceed,
        R.layout.home_item_welfare,
        R.layout.home_item_rank
    )

    /**
     * Set when the roll row's holder is created and null until then, so startAuto does nothing
     * before that row exists.
     */
    private var rollViewHolder: RollViewHolder? = null

    /**
     * A null indexBean gives zero rows, so onBindViewHolder, which only runs for existing rows,
     * can use indexBean!!.
     */
    override fun getItemCount(): Int = if (indexBean == null) 0 else layouts.size

    /**
     * Each row has its own view type, so the RecyclerView never reuses one row's holder for a
     * different row.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType 0 to 5 indexes layouts; for example, type 3 inflates home_item_proceed and gets
        // a ProceedViewHolder.
        val view = LayoutInflater.from(parent.context).inflate(layouts[viewType], parent, false)
        return when (viewType) {
            0 -> HeaderTopViewHolder(view, mContext!!)
            // Keeps the newest roll holder, so if the row is created again, startAuto acts on the
            // new one.
            1 -> RollViewHolder(view, mContext!!).also { rollViewHolder = it }
            2 -> ChoicenessViewHolder(view, mContext!!)
            3 -> ProceedViewHolder(view, mContext!!)
            4 -> WelfareViewHolder(view, mContext!!)
            else -> RankViewHolder(view, mContext!!)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = indexBean!!
        // Matching on the holder's class, not the position, pairs each holder with its own slice
        // of the data.
        when (holder) {
            is HeaderTopViewHolder -> holder.init(bean.userAccount, mContext!!, popupListener)
            is RollViewHolder -> holder.init(bean.allin, mContext!!, autoRollingItem)
            is ChoicenessViewHolder -> holder.init(bean.recommend, mContext!!)
            is ProceedViewHolder -> holder.init(bean.doing, mContext!!, popupListener)
            is WelfareViewHolder -> holder.init(bean.welfare, mContext!!)
            is RankViewHolder -> holder.init(bean.ranking, mContext!!, autoRollingItem)
        }
    }

    /**
     * Starts the roll row turning; RollViewHolder.init asks for this through startItemListener.
     */
    fun startAuto() {
        rollViewHolder?.startAuto()
    }
}
