/*
 * Lists the reward tasks the user has joined, filtered by one of four status tabs and paged with
 * pull-to-refresh and load-more. initData reads the starting status from the intent extras and
 * binds an adapter over the shared data list. initListener wires the tabs and then clicks the one
 * matching status, which fires the first getData. That initial choice therefore relies on status
 * being read before initListener runs. Each getData sends pageno and status, then either replaces
 * or extends data, and stores the server's nextPage for the next load.
 */
package com.task.jjb.net.ui.activity.reward

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.JoinTaskList
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.getTimeTwo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_wait_reward.*

public class WaitRewardActivity : BaseActivity() {

    // Backing list owned by the adapter; getData clears it for page 1, appends otherwise, then
    // notifies the adapter.
    private var data: MutableList<JoinTaskList.DataBean> = ArrayList()
    // Page to request next: reset to 1 by a tab switch or refresh, then replaced by nextPage after
    // each successful load.
    private var pageno = 1
    // Sent as the status filter and also read by convert at bind time: 1 shows the commit button,
    // 0 or 2 the submit time, 4 the failure reason.
    var status: Int = 0

    override fun provideContentViewId(): Int = R.layout.activity_wait_reward

    override fun initView() {
        base_title.text = "我参与的悬赏"
    }

    override fun initData() {
        // A missing "status" key gives 0, which the when in initListener sends to the first tab;
        // extras itself must be non-null.
        intent.extras!!.getInt("status", 0).also { status = it }
        activity_wait_reward_rv.setHasFixedSize(true)
        activity_wait_reward_rv.adapter = object : CommonAdapter<JoinTaskList.DataBean>(
                this, R.layout.item_my_reward, data) {
            override fun convert(holder: ViewHolder?, t: JoinTaskList.DataBean?, position: Int) {
                holder?.getView<ImageView>(R.id.item_reward_icon)
                holder?.setText(R.id.item_reward_title, t?.title)
                holder?.setText(R.id.item_reward_money, t?.price)
                // Both createTime and submitTime must be non-null numeric strings, or toLong
                // throws while binding the row.
                holder?.setText(R.id.item_reward_time, "审核时间:" + getTimeTwo(this@WaitRewardActivity, t!!.createTime!!.toLong(), "yyyy-MM-dd HH:mm:ss"))
                holder?.setText(R.id.item_reward_end_time, "提交时间:" + getTimeTwo(this@WaitRewardActivity, t?.submitTime!!.toLong(), "yyyy-MM-dd HH:mm:ss"))
                holder?.setText(R.id.item_audit_reward_fail, t?.checkReason)
                // These checks read status when each row binds, so rows follow the newly selected
                // tab once notifyDataSetChanged rebinds them.
                holder?.setVisible(R.id.item_reward_commit, status == 1)
                holder?.setVisible(R.id.item_reward_end_time, status == 0 || status == 2)
                holder?.setVisible(R.id.item_audit_reward_fail_w, status == 4)
                holder?.setOnClickListener(R.id.item_reward_commit, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext, SubTaskInfoActivity::class.java)
                        // The task id is passed as a String extra under "id".
                        intent.putExtra("id", t?.taskId.toString())
                        startActivity(intent)
                    }
                })
            }

        }
        activity_wait_reward_rv.layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        super.initListener()
        base_back.setOnClickListener {
            finish()
        }
        fragment_order_stay.setOnClickListener {
            initSelect()
            pageno = 1
            status = 1
            fragment_order_stay.isSelected = true
            getData()
        }
        fragment_order_confirm.setOnClickListener {
            initSelect()
            pageno = 1
            status = 2
            fragment_order_confirm.isSelected = true
            getData()
        }
        fragment_order_confirmed.setOnClickListener {
            initSelect()
            pageno = 1
            status = 3
            fragment_order_confirmed.isSelected = true
            getData()
        }
        fragment_order_fail.setOnClickListener {
            initSelect()
            pageno = 1
            status = 4
            fragment_order_fail.isSelected = true
            getData()
        }

        // Clicking the tab starts the first load; 0 or any unknown status falls to the first tab,
        // status 1.
        when (status) {
            1 -> fragment_order_stay.performClick()
            2 -> fragment_order_confirm.performClick()
            3 -> fragment_order_confirmed.performClick()
            4 -> fragment_order_fail.performClick()
            else -> fragment_order_stay.performClick()
        }

        activity_wait_reward_sr.setOnRefreshListener {
            pageno = 1
            getData()
        }
        activity_wait_reward_sr.setOnLoadMoreListener {
            // With pageno at 0 or 1 no request is made and load-more ends unsuccessfully; any
            // other value, such as a stored nextPage of 3, fetches that page.
            if (pageno == 1 || pageno == 0) {
                activity_wait_reward_sr.finishLoadMore(false)
            } else {
                getData()
            }
        }
    }

    private fun getData() {
        val map = mutableMapOf<String, String>()
        map["pageno"] = pageno.toString()
        map["status"] = status.toString()
        App.instance?.joinTaskList(map)!!
                .applySchedulers()
                .subscribe(object : HttpObserver<BaseResponseEntity<JoinTaskList>>(this@WaitRewardActivity) {
                    override fun success(t: BaseResponseEntity<JoinTaskList>) {
                        // pageno still holds the requested page here, because it is only
                        // overwritten below; page 1 replaces the list instead of appending.
                        if (pageno == 1) {
                            data.clear()
                        }
                        data.addAll(t.data.list)
                        // Example: requesting page 1 and receiving nextPage 2 makes the next
                        // load-more ask for page 2.
                        pageno = t.data.nextPage
                        activity_wait_reward_rv.adapter!!.notifyDataSetChanged()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Both indicators are finished, since either a refresh or a load-more may
                        // have started this request.
                        activity_wait_reward_sr.finishRefresh(true)
                        activity_wait_reward_sr.finishLoadMore(true)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        activity_wait_reward_sr.finishRefresh(false)
                        activity_wait_reward_sr.finishLoadMore(false)
                    }
                })

    }

    // Clears every tab's selected state so that only the tab set afterwards stays highlighted.
    fun initSelect() {
        fragment_order_stay.isSelected = false
        fragment_order_confirm.isSelected = false
        fragment_order_confirmed.isSelected = false
        fragment_order_fail.isSelected = false
    }
}
