/*
 * Shows a paged list of user submissions for one task, filtered by one of three status tabs, and
 * lets the reviewer select rows and commit a single audit result with a reason for all of them.
 * initData reads the status and task id from the intent and binds an adapter to the shared data
 * list. initListener wires the tabs, select-all, commit dialog and refresh/load-more, and finally
 * clicks the tab matching status, which triggers the first getData. So initData has to run first:
 * that last click reads the status from the intent, and getData notifies the adapter. getData
 * fills data and advances pageno, and saveData reads the isSelect flags the rows toggled.
 */
package com.task.jjb.net.ui.activity.audit_rewar

import android.Manifest
import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.AuditRewardBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.DownLoadImageService
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.getTimeTwo
import com.task.jjb.net.utils.ImageDialog
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.taskAuditDialog
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_audit_award.*
import java.io.File

class AuditAwardActivity:BaseActivity() {

    /**
     * Set only by the commit dialog buttons (2 for dialog_pass, 1 for dialog_success) and sent as
     * the "status" field of every commit in saveData.
     */
    var auditResult=0

    /**
     * Backing list shared by reference with the row adapter; getData clears it on page 1 and
     * appends later pages, and each bean's isSelect flag is the selection state used by select-all
     * and saveData.
     */
    var data: MutableList<AuditRewardBean.DataBean>? = arrayListOf()

    /**
     * Page to request next; after each successful load it is replaced by the server's nextPage,
     * and load-more refuses to fetch while it is 1 or 0.
     */
    private var pageno=1

    /**
     * Current tab (1, 2 or 3), used for the row layout, the bottom bar and the request's status
     * parameter.
     */
    var status=1

    private  var taskId =""

    /** The host of the submitted pictures, whose paths are relative. */
    private val imageHost = System.getProperty("jjb.image.url", "https://static.imagehost.example")

    override fun initData() {
      status =  intent.getIntExtra("status",1)
      taskId =intent.getStringExtra("id")
        base_title.text="悬赏任务审核"
        audit_reward_rv.layoutManager=LinearLayoutManager(this)
        audit_reward_rv.adapter=object :CommonAdapter<AuditRewardBean.DataBean>(this@AuditAwardActivity,R.layout.item_audit_reward,data){
            override fun convert(holder: ViewHolder?, t: AuditRewardBean.DataBean?, position: Int) {
                // Exactly one of the three row areas is visible per status; any other value hides
                // all three.
                holder?.setVisible(R.id.item_audit_reward_select_w,status==1)
                holder?.setVisible(R.id.item_audit_reward_edit_w,status==2)
                holder?.setVisible(R.id.item_audit_reward_fail_case,status==3)
                holder?.setText(R.id.item_reward_nickname,"用户昵称："+t?.nickname)
                holder?.setText(R.id.item_audit_reward_title,"任务名称："+t?.title)
                holder?.setText(R.id.item_audit_reward_fail,t?.checkReason)

                holder?.setText(R.id.item_reward_time,"提交时间："+getTimeTwo(this@AuditAwardActivity,t?.createTime!!.toLong(),"yyyy-MM-dd HH:mm:ss"))
                holder?.getView<TextView>(R.id.item_audit_reward_select)?.isSelected= t?.isSelect!!
                // Flips this row's flag, redraws it and recounts; select-all lights only when
                // every row is selected, e.g. 3 of 3 selected lights it, 2 of 3 clears it.
                holder?.setOnClickListener( R.id.item_audit_reward_select,object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        t?.isSelect=!t?.isSelect!!
                        audit_reward_rv.adapter!!.notifyItemChanged(position)
                        var selectedCount=0
                        data!!.forEach {
                            if (it.isSelect){
                                selectedCount++
                            }
                        }
                        findViewById<TextView>(R.id.audit_award_select_all).isSelected= selectedCount==data?.size
                    }
                })
                val iv : ImageView? =holder?.getView<ImageView>(R.id.item_audit_icon)
                Glide.with(mContext).load(t!!.headimgurl).into(iv!!)
                // Comma-separated content is shown one piece per line, e.g. "a,b" becomes
                // "a\nb\n"; content without a comma is shown as is, and empty content leaves only
                // the label.
                val sb =StringBuffer()
                if(!TextUtils.isEmpty(t?.submitContent)){
                    if(t!= null){
                        if( t.submitContent!= null && t.submitContent!!.indexOf(',')!=-1){
                            val strings= t.submitContent!!.split(',')
                            for(index in strings.indices){
                                sb.append(strings[index]+"\n")
                            }
                        }else{
                            sb.append(t.submitContent)
                        }
                    }else{
                        sb.append(t?.submitContent)
                    }

                }
                holder?.setText(R.id.item_reward_submit_content,"任务提示："+sb)
                // Picture paths are comma-separated; one picture uses a single column, two use a
                // 2-column grid, three or more a 3-column grid, and a fresh nested adapter is
                // built on every bind.
                if(!TextUtils.isEmpty(t?.submitPicture)){
                    val rv = holder?.getView<RecyclerView>(R.id.item_audit_reward_rv)
                    var images= arrayListOf<String>()
                    if(t!!.submitPicture!!.indexOf(',')!=-1){
                        images.addAll(t.submitPicture!!.split(','))
                    }else{
                        images.add(t!!.submitPicture!!)
                    }
                    when(images.size){
                        1->rv?.layoutManager =LinearLayoutManager(mContext)
                        2->rv?.layoutManager =GridLayoutManager(mContext,2)
                        else->rv?.layoutManager =GridLayoutManager(mContext,3)
                    }
                    rv?.adapter=object : CommonAdapter<String>(mContext,R.layout.item_audit_imge,images){
                        override fun convert(holder: ViewHolder?, t: String?, position: Int) {
                            val iv =  holder!!.getView<ImageView>(R.id.item_audit_img)
                            // Paths are relative, so imageHost is prepended both for loading and
                            // for the full-size dialog.
                            Glide.with(iv.context).load(imageHost+t).into(holder.getView<ImageView>(R.id.item_audit_img))
                            iv.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    ImageDialog(iv.context,imageHost+t,true)
                                }

                            })
                            iv.setOnLongClickListener(object : View.OnLongClickListener{
                                override fun onLongClick(v: View?): Boolean {

                                    //提供一个save图片
                                    if(singlePermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                        // The file is named from the current time in milliseconds
                                        // with a .jpg suffix; the callbacks run on the download
                                        // thread, hence the toasts go through runOnUiThread.
                                        val ds =   DownLoadImageService(mContext,imageHost+t,System.currentTimeMillis().toString(),".jpg",object : DownLoadImageService.ImageDownLoadCallBack{
                                            override fun onDownLoadSuccess(bitmap: Bitmap?) {
                                                runOnUiThread {
                                                    showToast(this@AuditAwardActivity,"图片保存成功")
                                                }

                                                println("------------------------------")
                                            }

                                            override fun onDownLoadSuccess(file: File?) {
                                                runOnUiThread {
                                                    showToast(this@AuditAwardActivity,"图片保存成功")
                                                }

                                                println("------------------------------"+file?.path)
                                            }

                                            override fun onDownLoadFailed() {
                                                runOnUiThread {
                                                    showToast(this@AuditAwardActivity,"图片保存失败")
                                                }

                                                println("++++++++++++++++++++++++++++++++++++")
                                            }

                                        })
                                        Thread(ds).start()
                                    }

                                    // Returning false leaves the long click unconsumed, as Android
                                    // defines for this listener.
                                    return false
                                }

                            })
                        }

                    }
                    rv?.adapter!!.notifyDataSetChanged()
                }
            }

        }
    }


    override fun initListener() {
        super.initListener()
        base_back.setOnClickListener {
            finish()
        }
        // Every tab does the same steps: clear all tab highlights, restart at page 1, set status,
        // show the bottom bar only for status 1, then reload.
        audit_award_review.setOnClickListener {
            initStatus()
            pageno=1
            status=1
            audit_award_review.isSelected=true
            bottomViewStatus()
            getData()
        }
        audit_award_success.setOnClickListener {
            initStatus()
            status=2
            pageno =1
            audit_award_success.isSelected=true
            bottomViewStatus()
            getData()
        }
        audit_award_fail.setOnClickListener {
            initStatus()
            pageno=1
            status=3
            audit_award_fail.isSelected=true
            bottomViewStatus()
            getData()
        }

        // The button's new state is copied onto every row; with an empty or null list only the
        // button itself toggles.
        audit_award_select_all.setOnClickListener {
            audit_award_select_all.isSelected=!audit_award_select_all.isSelected
            if(data != null){
                if(data?.isNotEmpty()!!){
                    data!!.forEach {
                        it.isSelect= audit_award_select_all .isSelected
                    }
                   audit_reward_rv.adapter!!.notifyDataSetChanged()
                }
            }
        }

        // Both dialog buttons set auditResult before calling saveData with the trimmed reason, so
        // the value sent depends on which button was pressed.
        audit_award_commit.setOnClickListener {
            val dialog = taskAuditDialog(this@AuditAwardActivity,true)
            dialog.findViewById<TextView>(R.id.dialog_pass)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    this@AuditAwardActivity.auditResult=2
                    saveData(dialog.findViewById<EditText>(R.id.et_content)?.text.toString().trim())
                    dialog.dismiss()
                }
            })
            dialog.findViewById<TextView>(R.id.dialog_success)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    this@AuditAwardActivity.auditResult=1
                    saveData(dialog.findViewById<EditText>(R.id.et_content)?.text.toString().trim())
                    dialog.dismiss()
                }
            })
        }

        // Pull-to-refresh reloads from page 1, which makes getData replace the list instead of
        // appending.
        audit_reward_sr.setOnRefreshListener {
            pageno=1
            getData()
        }
        // With pageno at 1 or 0 (for example after the server returned nextPage 0) load-more ends
        // as failed without a request; otherwise it fetches the stored next page.
        audit_reward_sr.setOnLoadMoreListener {
            if(pageno==1||pageno==0){
                audit_reward_sr.finishLoadMore(false)
            }else{
                getData()
            }
        }
        // This click performs the first load; a status outside 1..3 leaves no tab selected and
        // loads nothing.
        when(status){
            1-> audit_award_review.performClick()
            2->audit_award_success.performClick()
            3->audit_award_fail.performClick()
        }
    }

    /**
     * Sends one commit request per selected row, each with the same auditResult and reason. With
     * nothing selected, no request is made. The empty success handler leaves the list unchanged
     * after a commit.
     */
    fun saveData(messege:String){
        data!!.forEach {
            if(it.isSelect){
                val  map =  mutableMapOf<String,String>()
                map["id"]=it.id.toString()
                map["status"]=auditResult.toString()
                map["check_reason"]=messege
                // Each selected row gets its own request, subscribed on the io scheduler with
                // results on the main thread, so the requests run independently and may finish in
                // any order.
                App.instance?.commitTask(map)!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    object : HttpObserver<BaseResponseEntity<List<String>>>(this@AuditAwardActivity){
                        override fun success(t: BaseResponseEntity<List<String>>) {

                        }
                    })
            }
        }
    }

    private fun bottomViewStatus(){
       // Only the review tab (status 1) shows the bottom bar with select-all and commit.
       audit_award_bottom.visibility= if(status==1) View.VISIBLE else View.GONE

    }

    private fun initStatus(){
        audit_award_review.isSelected=false
        audit_award_success.isSelected=false
        audit_award_fail.isSelected=false
    }
    /**
     * Requests one page for the current tab and task, using pageno, status and taskId as they are
     * when the call is made.
     */
    private fun getData(){
       val  map = mutableMapOf<String,String>()
        map["pageno"]=pageno.toString()
        map["status"]=status.toString()
        map["task_id"]= taskId
        App.instance?.getAuditAwardList(map)!!.applySchedulers().subscribe(object :HttpObserver<BaseResponseEntity<AuditRewardBean>>(this@AuditAwardActivity){
            override fun success(t: BaseResponseEntity<AuditRewardBean>) {
                audit_reward_sr.finishRefresh(true)
                audit_reward_sr.finishLoadMore(true)
                // Example: a tab click sets pageno 1, so the list is replaced; if the server
                // returns nextPage 2, the next load-more requests page 2 and appends.
                if(pageno==1){
                    data?.clear()
                }
                data?.addAll(t.data.list)

                pageno=t.data.nextPage
                audit_reward_rv.adapter!!.notifyDataSetChanged()

            }

            // On failure only the indicators stop; data and pageno stay as they were, so a retry
            // asks for the same page.
            override fun onError(error: Throwable) {
                audit_reward_sr.finishRefresh(false)
                audit_reward_sr.finishLoadMore(false)
             }

        })
    }

    /**
     * Empty; view setup happens in initData.
     */
    override fun initView() {
    }

    override fun provideContentViewId() = R.layout.activity_audit_award
}
