/*
 * Shows one channel's news as a pull-to-refresh list. initData gives a RecyclerView adapter the
 * data list and fires the first request, and each successful response refills that same list
 * before the adapter is told to redraw. Pull-to-refresh resets pageno and requests again, while
 * load-more is declined at once without a request. Tapping a row opens NewsWebActivity with the
 * item's link and text. The request sends the channel id and a fixed page size, with no page
 * number.
 */
package com.task.jjb.net.ui.activity.news_money

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.web.NewsWebActivity
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.utils.applySchedulers
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.base_rv.*

@SuppressLint("ValidFragment")
class NewsFragment(var id: String = "") :
    BaseFragment() {
    override fun initData() {
        // The adapter is given this list, and success changes it in place rather than replacing
        // it, so the adapter sees every update.
        data = ArrayList()
        base_rv.layoutManager = LinearLayoutManager(mContext)
        base_rv.adapter = object :
            CommonAdapter<NewsListBean>(mContext, R.layout.item_layout_news_list, data) {
            override fun convert(holder: ViewHolder?, t: NewsListBean?, position: Int) {
                // Title goes in the main text and origin goes in the bottom line.
                holder?.getView<TextView>(R.id.item_news_title)?.text = t?.title
                holder?.getView<TextView>(R.id.item_news_bottom)?.text = t?.origin
                // Only the first three images are shown, as left, middle and right. Any extra
                // images are ignored, and a null list throws. Slots past the list size are cleared
                // first, so a recycled holder shows no picture of the item it showed before.
                holder?.getView<ImageView>(R.id.item_news_iv_left)?.setImageDrawable(null)
                holder?.getView<ImageView>(R.id.item_news_iv_mid)?.setImageDrawable(null)
                holder?.getView<ImageView>(R.id.item_news_iv_right)?.setImageDrawable(null)
                t?.imageDTOList!!.withIndex().forEach {
                    when (it.index) {
                        0 -> {
                            Glide.with(mContext).load(it.value.url)
                                .into(holder?.getView<ImageView>(R.id.item_news_iv_left)!!)
                        }
                        1 -> {
                            Glide.with(mContext).load(it.value.url)
                                .into(holder?.getView<ImageView>(R.id.item_news_iv_mid)!!)
                        }
                        2 -> {
                            Glide.with(mContext).load(it.value.url)
                                .into(holder?.getView<ImageView>(R.id.item_news_iv_right)!!)
                        }
                    }
                }
                // The listener is set again on each bind, so a recycled row opens the item it now
                // shows. The extras send shareLink as url and origin as title.
                holder?.itemView?.setOnClickListener {
                    startActivity(
                        Intent(activity, NewsWebActivity::class.java).putExtra(
                            "url",
                            t.shareLink
                        ).putExtra("title", t.origin)
                            .putExtra("news_id", t.messageId)
                            .putExtra("news_title", t.title)
                            .putExtra("news_desc", t.summary)
                    )
                }
            }
        }
        // The first page is requested only after the adapter is in place, so success has something
        // to notify.
        newWork()
    }

    override fun initView(rootView: View) {

    }
    // pageno is only ever set to 1, so each success clears the list before adding the new items.
    private var pageno : Int = 1
    override fun initListener() {
        base_sr.setOnRefreshListener({
            pageno = 1
            newWork()
        })
        // Ends the load-more gesture at once as failed, and no request is made.
        base_sr.setOnLoadMoreListener {
            // 不支持加载更多
            base_sr.finishLoadMore(false)
        }
    }

    override fun provideContentViewId(): Int {
        return R.layout.base_rv
    }

    private var data : MutableList<NewsListBean>? = null
    private fun newWork(){
        val params = LinkedHashMap<String, String>()
        // id comes from the constructor and defaults to "".
        params["channelId"] = id
        // Only the page size is sent, so a refresh always fetches the same first 20 items.
        params["pageSize"] = "20"
        mCompositeSubscription!!.add(App.instance?.getMessageList(params)!!
            .applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<NewsListBean>>>(activity!!) {
                override fun success(t: BaseResponseEntity<List<NewsListBean>>) {
                    if ( pageno == 1 ){
                        data?.clear()
                    }
                    data?.addAll(t.data)
                    // The null check skips the indicator update when the refresh view is no longer
                    // there.
                    if ( base_sr != null ){
                        base_sr?.finishRefresh(true)
                        base_sr?.finishLoadMore(true)
                    }
                    // Every row is redrawn because the list was cleared and refilled as a whole.
                    base_rv.adapter!!.notifyDataSetChanged()
                }

                // On failure only the refresh indicators stop, marked as failed, and the list
                // keeps what it showed before.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if ( base_sr != null ){
                        base_sr?.finishRefresh(false)
                        base_sr?.finishLoadMore(false)
                    }
                }
            })
        )
    }
}
