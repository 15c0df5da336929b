/*
 * Shows a paged list of reward tasks for one review status taken from the intent, and lets rows in
 * the approved list be managed, edited, paused or resumed. initData reads the status, sets the
 * title and attaches a row adapter that reads the shared data list, then loads the first page.
 * initListener wires the back button, pull-to-refresh and load-more. getData sends pageno and
 * status, clears or extends data and moves pageno to the server's next page. suspended sends the
 * value held in the suspend field and reloads from page one on success.
 */
package com.task.jjb.net.ui.activity.my_reward

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.MyRewardBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.audit_rewar.AuditAwardActivity
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity
import com.task.jjb.net.utils.ImageDialog
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.getTimeTwo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_my_reward.*

class MyRewardActivity:BaseActivity() {


    // Review status for this screen: it is sent with every list request and decides which row
    // controls and texts are shown.
    private var status = 0
    // Value sent as is_suspend by suspended; the row click sets it just before calling suspended,
    // so that order must be kept.
    private var suspend = 0
    // The adapter is built on this same list instance, so getData changes it in place and then
    // notifies the adapter instead of replacing it.
    private var data = mutableListOf<MyRewardBean.DataBean>()
    // Page to request next. A value of 1 makes a successful response clear the list first; after
    // each success it takes the server's nextPage.
    private var pageno = 1


    override fun provideContentViewId(): Int = R.layout.activity_my_reward


    override fun initData() {

        // Defaults to 1 when the extra is absent; a status other than 0, 1 or 2 leaves the title
        // unchanged.
        status = intent.getIntExtra("status", 1)
        when (status) {
            0 -> {
                base_title.text = "待审核"
            }
            1 -> {
                base_title.text = "审核已通过"
            }
            2 -> {
                base_title.text = "审核未通过"
            }
        }


        my_reward_rv.layoutManager = LinearLayoutManager(this)

        my_reward_rv.adapter = object : CommonAdapter<MyRewardBean.DataBean>(this,R.layout.item_audit_reward,data){
            override fun convert(holder: ViewHolder?, t: MyRewardBean.DataBean?, position: Int) {

                // For status 1 this shows quota and joined count, e.g. taskNum 10 and joinNum 3
                // give "共10个名额  已完成3人"; any other status shows createTime formatted with the date
                // pattern.
                val content = when(status){
                    1->{
                        val m = if (status == 1){
                            "已完成${t?.joinNum}人"
                        }else{
                            ""
                        }
                        "共${t?.taskNum}个名额  $m"
                    }
                    else->{
                        getTimeTwo(this@MyRewardActivity, t?.createTime?.toLong()!!, "yyyy-MM-dd HH:mm:ss").toString()
                    }
                }
                holder?.setText(R.id.item_reward_time,content)
                // The manage, pause/resume and edit controls appear only in the status 1 list.
                holder?.setVisible(R.id.item_audit_reward_manage,status == 1)
                holder?.setVisible(R.id.item_audit_reward_suspended,status == 1)
                holder?.setVisible(R.id.item_audit_reward_change,status == 1)

                holder?.setOnClickListener(R.id.item_audit_reward_manage, object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Passes status 1 and the row's id as a string to AuditAwardActivity.
                        startActivity(Intent(context,AuditAwardActivity().javaClass).apply {
                            putExtra("status",1)
                            putExtra("id",t?.id.toString())
                        })
                    }
                })
                holder?.setOnClickListener(R.id.item_audit_reward_change, object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // SubTaskInfoActivity receives the same id and status 1 as the manage
                        // screen.
                        startActivity(Intent(context,SubTaskInfoActivity().javaClass).apply {
                            putExtra("id","${t?.id}")
                            putExtra("status",1)
                        })
                    }
                })


                val tv_suspend:TextView? = holder?.getView(R.id.item_audit_reward_suspended)
                // The label shows the action a tap will take, not the current state.
                tv_suspend?.text = if (t?.isSuspend == 1)"开启" else "暂停"
                holder?.setOnClickListener(R.id.item_audit_reward_suspended, object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Sends the opposite of the current isSuspend: a row with isSuspend 1
                        // sends 0, any other value sends 1. The label set above shows the
                        // action, "开启" when isSuspend is 1.
                        if (t?.isSuspend == 1){
                            suspend = 0
                            suspended("${t.id}")
                        }else{
                            suspend = 1
                            suspended("${t?.id}")
                        }
                    }
                })

                val iv_icon:ImageView? = holder?.getView(R.id.item_audit_icon)

                // The reward amount is shown only in the status 1 list.
                holder?.setText(R.id.item_reward_money,"赏金${t?.price}元" )
                holder?.setVisible(R.id.item_reward_money,status == 1)
                holder?.setVisible(R.id.item_reward_nickname,false)
                holder?.setText(R.id.item_audit_reward_title,"任务名称：${t?.title}")

                holder?.setVisible(R.id.item_audit_reward_select_w,false)
                holder?.setVisible(R.id.item_audit_reward_edit_w,status == 1)
                holder?.setVisible(R.id.item_audit_reward_fail_case,false)



                // endTime is formatted with the same pattern as createTime.
                holder?.setText(R.id.item_audit_end_time, getTimeTwo(this@MyRewardActivity, t?.endTime!!, "yyyy-MM-dd HH:mm:ss").toString())

                // comma-separated submit content is shown one entry per line
                val buffer = StringBuffer()
                if (!TextUtils.isEmpty(t?.submitContent)) {
                    // For example, "a,b" becomes "a\nb\n", while a value without a comma is shown
                    // unchanged.
                    if (t != null && t.submitContent?.indexOf(',') != -1) {
                        for (content in t.submitContent!!.split(',')) {
                            buffer.append(content + "\n")
                        }
                    } else {
                        buffer.append(t?.submitContent)
                    }
                }
                holder?.setText(R.id.item_reward_submit_content, buffer.toString())



                val submitPicture = t?.submitPicture
                if (!TextUtils.isEmpty(submitPicture)){
                    var rv_img = holder?.getView<RecyclerView>(R.id.item_audit_reward_rv)

                    val list_img = mutableListOf<String>()
                    val imgs = t!!.submitPicture
                    // For example, "x.png,y.png,z.png,w.png" yields four entries, and the when
                    // below then picks three columns.
                    if (imgs!!.indexOf(',') != -1){
                        list_img.addAll(imgs.split(','))
                    }else{
                        list_img.add(imgs)
                    }
                    // One picture gets a single-column list, two get a 2-column grid, and three or
                    // more get a 3-column grid.
                    when(list_img.size){
                        1->{
                            rv_img?.layoutManager = LinearLayoutManager(mContext)
                        }
                        2->{
                            rv_img?.layoutManager = GridLayoutManager(mContext,2)
                        }
                        else ->{
                            rv_img?.layoutManager = GridLayoutManager(mContext,3)
                        }
                    }

                    // A fresh inner adapter is built on every bind, so a recycled row never keeps
                    // another row's pictures.
                    rv_img?.adapter = object :CommonAdapter<String>(mContext,R.layout.item_audit_imge,list_img){
                        override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                            val imageView = holder?.getView<ImageView>(R.id.item_audit_img)!!
                            // Each picture path is appended to a fixed base address; a tap opens
                            // ImageDialog with that same address.
                            Glide.with(imageView.context)
                                    .load("https://static.app.example$t")
                                    .into(imageView)

                            imageView.setOnClickListener {
                                ImageDialog(imageView.context, "https://static.app.example$t", true)
                            }

                        }
                    }
                }else{
                    // No pictures: the grid drops the adapter a recycled row may still hold.
                    holder?.getView<RecyclerView>(R.id.item_audit_reward_rv)?.adapter = null
                }


            }
        }
        // Runs after the adapter is set, so the first response has a list to notify.
        getData()
    }

    override fun initView() {

    }

    override fun initListener() {
        base_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        my_reward_sr.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Resetting to page 1 makes the next success clear the old rows before adding new
                // ones.
                pageno = 1
                getData()
            }
        })

        my_reward_sr.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // A pageno of 0 or 1 ends load-more as failed without a request; any other value
                // fetches that page and appends it.
                if (pageno == 1 || pageno == 0){
                    my_reward_sr.finishLoadMore(false)
                }else{
                    getData()
                }
            }
        })

    }


    private fun getData() {
        // The request carries only the page number and the review status, both sent as strings.
        var map = mutableMapOf<String,String>()
        map["pageno"] = "$pageno"
        map["status"] = "$status"
        App.instance?.getMyAwardList(map)!!
                .applySchedulers()
                .subscribe(object :HttpObserver<BaseResponseEntity<MyRewardBean>>(this@MyRewardActivity){
                    override fun success(t: BaseResponseEntity<MyRewardBean>) {
                        // With pageno 1 the old rows are dropped, so a refresh replaces the list;
                        // later pages are appended.
                        if (pageno == 1){
                            data.clear()
                        }
                        data.addAll(t.data.data)
                        // The server's nextPage decides what load-more does next.
                        pageno = t.data.nextPage
                        my_reward_sr.finishRefresh(true)
                        my_reward_sr.finishLoadMore(true)

                        // notifyDataSetChanged redraws every row, which picks up both cleared and
                        // appended items.
                        my_reward_rv.adapter!!.notifyDataSetChanged()
                    }

                    // This runs after success, so the refresh and load-more indicators are closed;
                    // a failed request ends in onError instead, which closes them too.
                    override fun onComplete() {
                        super.onComplete()

                        my_reward_sr.finishRefresh(false)
                        my_reward_sr.finishLoadMore(false)
                    }

                    // On failure, both indicators are closed as failed and data is left as it was.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        my_reward_sr.finishRefresh(false)
                        my_reward_sr.finishLoadMore(false)
                    }
                })

    }

    // Sends the row id with the current suspend value, so suspend must be set before this is
    // called.
    fun suspended(id:String){
        var map = mutableMapOf<String,String>()
        map["id"] = id
        map["is_suspend"] = "$suspend"
        App.instance?.updateSupend(map)!!
                .applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this@MyRewardActivity){
                    override fun success(t: BaseResponseEntity<List<String>>) {

                        showToast(context = this@MyRewardActivity, msg = "状态已变更")
                        // Reloading from page one replaces the list so the changed row shows its
                        // new label.
                        pageno = 1

                        getData()
                    }

                })
    }

}
