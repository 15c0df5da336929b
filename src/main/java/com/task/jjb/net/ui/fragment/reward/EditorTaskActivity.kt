/*
 * Lets the user edit the steps of an existing reward task and submit them. initView turns the
 * EditorTaskBean list from the intent into StepParams held in data. initData binds data to a
 * CommonAdapter, wraps it in a header/footer wrapper and then in a LoadMoreWrapper, and relies on
 * data already created in initView. Tapping a row or the footer's add icon opens TaskTypeOne with
 * request code 101, and onActivityResult replaces or appends the returned step. Submitting sends
 * the task id and the steps as JSON to updateTask, then finishes with result code 101.
 */
package com.task.jjb.net.ui.fragment.reward

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.task.jjb.net.ui.fragment.me.task.release.task_type.TaskTypeOne
import com.task.jjb.net.ui.fragment.reward.simple.EditorTaskBean
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.selectDialog
import com.task.jjb.net.utils.JsonUtil
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.wiget.SelectPicPopupWindow
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper

/**
 * 编辑悬赏任务
 */
class EditorTaskActivity : BaseActivity() {


    private var bean: ReleaseTaskInfoBean? = null

    /**
     * Steps received through the "bean" extra, read only once in initView to build data.
     */
    private var list: MutableList<EditorTaskBean>? = null

    private var menuWindow: SelectPicPopupWindow? = null

    // 标题
    private var title : String = ""
    // 任务描述
    private var desc : String = ""
    // 参与说明
    private var join_explain : String = ""
    // 下架周期
    private var cycle : String = ""
    // 结束时间
    private var end_time : String = ""
    // 类型
    private var category_id = 1

    /**
     * Id of the task being edited, sent as "id" in the update.
     */
    private var taskId = ""

    override fun provideContentViewId(): Int = R.layout.activity_release_task_next

    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = "修改悬赏"
        // data must exist before the loop below, because data?.add does nothing while data is
        // null.
        data = ArrayList()
        list = intent.getParcelableArrayListExtra("bean")
        taskId = intent.getStringExtra("id")

        list?.forEach { it ->
            data?.add(ReleaseTaskInfoBean.StepParams(it.getStepType(), it.getStepExplain(), it.getStepImg(), it.getIsUploadImg()))
        }




    }

    override fun initData() {

        // 初始化adapter
        findViewById<RecyclerView>(R.id.task_rv).layoutManager = LinearLayoutManager(this)
        mAdapter = object : CommonAdapter<ReleaseTaskInfoBean.StepParams>(this, R.layout.item_task, data) {
            @SuppressLint("ClickableViewAccessibility")
            override fun convert(holder: ViewHolder?, t: ReleaseTaskInfoBean.StepParams?, position: Int) {

                // Maps step_type codes 1 to 6 to their labels; any other code, or a null item,
                // shows an empty label.
                holder?.getView<TextView>(R.id.item_task_tv)?.text = when (t?.step_type) {
                    1 -> "图文说明"
                    2 -> "输入网址"
                    3 -> "上传二维码"
                    4 -> "收集截图"
                    5 -> "收集注册手机号"
                    6 -> "收集其他信息"
                    else -> ""
                }

                holder?.itemView?.setOnClickListener {
                    // 点击事件
                    var intent = Intent(this@EditorTaskActivity, TaskTypeOne::class.java)
                    intent.putExtra("item", t)
                    // The row's position is sent along, and onActivityResult replaces the step at
                    // any position other than -1 that comes back.
                    intent.putExtra("position", position)
                    startActivityForResult(intent, 101)
                }

                holder?.getView<ImageView>(R.id.item_task_icon)?.setOnClickListener {
                   var dialog = selectDialog(this@EditorTaskActivity, "是否删除该步骤", false)
                    dialog.findViewById<TextView>(R.id.dialog_save)?.setOnClickListener {
                        // Removes the step from data, then notifies the adapter attached to
                        // task_rv, which is the outermost wrapper and not mAdapter.
                        data?.removeAt(position)
                        dialog.dismiss()
                        findViewById<RecyclerView>(R.id.task_rv).adapter?.notifyDataSetChanged()
                        Logger.e("item", "我删除了步骤${data?.size}")

                    }
                }
            }
        }

        // 初始化header和foot
        initHeaderAndFooter()

        // Wraps the header/footer wrapper once more, and this outer LoadMoreWrapper is what
        // task_rv displays.
        var wrapper = LoadMoreWrapper<Any>(header)
        findViewById<RecyclerView>(R.id.task_rv).adapter = wrapper

    }

    override fun initListener() {

        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.task_next).text = "完成编辑"

        // 完成编辑
        findViewById<TextView>(R.id.task_next).setOnClickListener {
            // Submitting needs at least two steps; a null or shorter list stops here with a toast.
            if (data == null || data!!.size < 2) {
                showToast(this, "最少需要两个步骤")
                return@setOnClickListener
            }
            editorTask()

        }


    }

    /**
     * Steps being edited; they back mAdapter and are what editorTask serializes, so every add,
     * replace and removal goes through this list.
     */
    private var data : MutableList<ReleaseTaskInfoBean.StepParams>? = null

    private var mAdapter : CommonAdapter<ReleaseTaskInfoBean.StepParams>? = null

    private var header : HeaderAndFooterWrapper<Any>? = null

    /**
     * Must run after mAdapter is assigned, since the wrapper is built around mAdapter as it is at
     * this call.
     */
    private fun initHeaderAndFooter() {
        // 添加footer
        header = HeaderAndFooterWrapper<Any>(mAdapter)
        val view = LayoutInflater.from(this).inflate(R.layout.item_task_foot, null)
        header?.addFootView(view)

        // 处理点击事件逻辑
        view.findViewById<ImageView>(R.id.item_task_icon).setOnClickListener {
            var intent = Intent(this@EditorTaskActivity, TaskTypeOne::class.java)
            intent.putExtra("type", 0)
            // Sent as -1 for a new step; a result carrying -1 is appended instead of replacing a
            // row.
            intent.putExtra("position", -1)
            startActivityForResult(intent, 101)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("requestCode", requestCode.toString())

        when (requestCode) {
            101 ->
                if (data != null) {
                    // The step is read from the "type" extra and the target index from "position",
                    // which defaults to -1 when absent.
                    var step = data.getParcelableExtra<ReleaseTaskInfoBean.StepParams>("type")
                    var position = data.getIntExtra("position", -1)
                    // Example: a result with position 2 overwrites data[2], while one with -1 adds
                    // the step at the end, so a list of 3 grows to 4.
                    if (position != -1) {
                        step.let {
                            this.data?.set(position, it)
                        }
                    } else {
                        step.let {
                            this.data?.add(it)
                        }
                    }
                    findViewById<RecyclerView>(R.id.task_rv).adapter?.notifyDataSetChanged()
                }
            else ->
                if (data != null) {
                    data?.getIntExtra("position", -1)
                }
        }
    }

    // 提交修改
    private fun editorTask() {
        /** 初始化的参数 */
        val map: MutableMap<String, String> = LinkedHashMap()

        map["id"] = taskId
        // Serializes the whole step list, in its current order, as step_params.
        map["step_params"] = JsonUtil.listToJson(data)

        // The request runs through applySchedulers and is added to mCompositeSubscription, and
        // results arrive through the HttpObserver callbacks.
        mCompositeSubscription!!.add(
                App.instance?.updateTask(map)!!.applySchedulers()
                        .subscribe(object: HttpObserver<BaseResponseEntity<List<String>>>(this) {
                            override fun success(t: BaseResponseEntity<List<String>>) {
                                showToast(this@EditorTaskActivity, "修改任务成功")
                                // Result code 101 with an empty Intent tells the caller the update
                                // succeeded.
                                setResult(101, Intent())
                                finish()
                            }

                            override fun onError(t: Throwable) {
                                super.onError(t)
                                showToast(this@EditorTaskActivity, "修改任务失败")
                            }

                        })
        )
    }
}
