/*
 * Shows the games in a three-column grid whose adapter reads the games list directly, so each
 * fetch clears and refills that list and then notifies the adapter. Data is fetched once when
 * BaseFragment calls initData and again on each pull-to-refresh. Both success and error end in
 * selectorV2G, which switches between the grid and the placeholder and stops the refresh. Tapping
 * a tile calls startAc with 2 and the tile's adlink and title.
 */
package com.task.jjb.net.ui.fragment.makemoney.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.makemoney.bean.GameListBean
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.startAc
import com.task.jjb.net.wiget.DrawableTextView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 游戏：the game list, three tiles a row; a tile opens its game link in the web page.
 */
class GameFragment : BaseFragment() {

    private var base_sr: SmartRefreshLayout? = null
    private var base_rv: RecyclerView? = null
    private var base_bg: DrawableTextView? = null
    /**
     * The adapter is given this same list object, so it has to be changed in place; assigning a
     * new list would leave the grid showing the old one.
     */
    private var games = ArrayList<GameListBean.GameList>()

    override fun provideContentViewId(): Int = R.layout.base_rv

    override fun initView(rootView: View) {
        base_sr = rootView.findViewById(R.id.base_sr)
        base_rv = rootView.findViewById(R.id.base_rv)
        base_bg = rootView.findViewById(R.id.base_bg)
    }

    override fun initData() {
        base_rv?.layoutManager = GridLayoutManager(mContext, 3)
        // Built inside initData, which BaseFragment runs once per view, so a recreated view gets a
        // new adapter over the same games list.
        base_rv?.adapter = object : CommonAdapter<GameListBean.GameList>(mContext, R.layout.item_apply_rv, games) {
            override fun convert(holder: ViewHolder?, t: GameListBean.GameList?, position: Int) {
                holder?.getView<TextView>(R.id.apply_item_name)?.text = t?.title
                // The amount and unit follow a plus sign; for example, showmoney 5 with unit 元
                // shows +5元.
                holder?.getView<TextView>(R.id.apply_item_money)?.text = "+${t?.showmoney}${t?.unit}"
                holder?.getView<TextView>(R.id.item_task_num)?.text = t?.intro
                mContext?.setCenterCrop(t!!.icon, holder?.getView(R.id.apply_item_icon)!!, 10f)
                // The listener is set again on every bind, so a recycled tile opens the game it
                // now shows, not the one it showed before.
                holder?.itemView?.setOnClickListener {
                    mContext?.startAc(2, t!!.adlink, t.title)
                }
            }
        }
        getData()
    }

    override fun initListener() {
        base_sr?.setOnRefreshListener {
            getData()
        }
        // The whole list comes in one answer, so there is never more to load.
        base_sr?.setOnLoadMoreListener {
            base_sr?.finishLoadMore(false)
        }
    }

    private fun getData() {
        val map = LinkedHashMap<String, String>()
        // No paging or filter parameters are sent; the map stays empty.
        App.testInstance?.getGameList(map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<GameListBean>>(mContext!!) {
                override fun success(t: BaseResponseEntity<GameListBean>) {
                    // Clearing before adding makes a refresh replace the list instead of appending
                    // to it.
                    games.clear()
                    games.addAll(t.data.gameList)
                    base_rv?.adapter?.notifyDataSetChanged()
                    selectorV2G(true)
                }

                // On failure the games from the last successful fetch stay in the list, so only
                // the refresh is marked as failed.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    selectorV2G(false)
                }
            })
    }

    /**
     * Shows the placeholder instead of the list when there are no games, then ends the refresh.
     */
    private fun selectorV2G(success: Boolean) {
        // Visibility depends only on whether games is empty, not on success: a failed first load
        // shows the placeholder, while a failed refresh keeps the old tiles.
        base_bg?.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
        base_sr?.visibility = if (games.isEmpty()) View.GONE else View.VISIBLE
        // Runs after every fetch, including the first one from initData, which no pull started.
        base_sr?.finishRefresh(success)
    }
}
