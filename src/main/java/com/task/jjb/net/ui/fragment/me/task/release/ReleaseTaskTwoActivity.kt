/*
 * Second screen of a task release flow: it takes the texts entered earlier from its launching
 * intent, shows an editable list of steps, and on Next passes them as one ReleaseTaskInfoBean to
 * ReleaseTaskThreeActivity. Steps are added or edited in TaskTypeOne, which is started for a
 * result with request code 101. Its result either replaces the step at the returned position or,
 * when the position is -1, appends a new step. All these paths share the `data` list behind the
 * adapter, and each change is followed by a full refresh of the RecyclerView.
 */
package com.task.jjb.net.ui.fragment.me.task.release

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.task.jjb.net.ui.fragment.me.task.release.task_type.TaskTypeOne
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.utils.selectDialog
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.wiget.SelectPicPopupWindow
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper
import kotlinx.android.synthetic.main.activity_release_task_next.*

class ReleaseTaskTwoActivity : BaseActivity() {

    private var bean: ReleaseTaskInfoBean? = null
    // These texts are copied from the launching intent in initView and go unchanged into the bean
    // built on Next.
    private var title: String = ""
    private var desc: String = ""
    private var join_explain: String = ""
    private var cycle: String = ""
    private var end_time: String = ""
    // 1 is used both as the starting value and as the fallback when the intent has no
    // "category_id".
    private var category_id: Int = 1


    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = getString(R.string.me_release)

        // initData fills this list and hands it to the adapter, so it has to exist before initData
        // runs; while it is null, the safe-call adds are skipped.
        data = mutableListOf()

        title = intent.getStringExtra("title")
        desc = intent.getStringExtra("desc")
        join_explain = intent.getStringExtra("join_explain")
        cycle = intent.getStringExtra("cycle")
        end_time = intent.getStringExtra("end_time")
        category_id = intent.getIntExtra("category_id", 1)

    }

    override fun initData() {
        //初始化默认两个
        data?.add(ReleaseTaskInfoBean.StepParams(1, "", "", 0))
        // Two blank steps, of types 1 and 2, start the list so that the minimum-of-two check on
        // Next passes before any editing.
        data?.add(ReleaseTaskInfoBean.StepParams(2, "", "", 0))
        task_rv.layoutManager = LinearLayoutManager(this)
        mAdapter = object : CommonAdapter<ReleaseTaskInfoBean.StepParams>(this, R.layout.item_task, data) {
            override fun convert(holder: ViewHolder?, t: ReleaseTaskInfoBean.StepParams?, position: Int) {
                // Labels exist only for step types 1 to 6; any other type shows an empty label.
                holder?.getView<TextView>(R.id.item_task_tv)?.text = when (t?.step_type) {
                    1 -> "图文说明"
                    2 -> "输入网址"
                    3 -> "上传二维码"
                    4 -> "收集截图"
                    5 -> "收集注册手机号"
                    6 -> "收集其他信息"
                    else -> ""
                }

                //item点击效果
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The bound step and its position go to TaskTypeOne so that the returned
                        // step can overwrite the same list index.
                        startActivityForResult(Intent(this@ReleaseTaskTwoActivity, TaskTypeOne::class.java).apply {
                            putExtra("item", t)
                            putExtra("position", position)
                        }, 101)
                    }
                })
                //删除或者减少
                holder?.getView<ImageView>(R.id.item_task_icon)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val selectDialog = selectDialog(this@ReleaseTaskTwoActivity, "是否删除该步骤", false)
                        selectDialog.findViewById<TextView>(R.id.dialog_save)?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // No header view is ever added, so the positions passed to convert
                                // match list indices, and removeAt drops the row that was tapped.
                                data?.removeAt(position)
                                selectDialog.dismiss()
                                // The full refresh rebinds every row, which updates the positions
                                // captured by the click listeners after a removal.
                                task_rv.adapter?.notifyDataSetChanged()
                                Logger.e("item", "我删除了步骤${data?.size}")
                            }
                        })
                    }
                })

            }
        }

        // This has to run after mAdapter is assigned, because the header wrapper is built around
        // it.
        initHeaderAndFooter()

        // The adapters nest as CommonAdapter inside HeaderAndFooterWrapper inside LoadMoreWrapper.
        val adapterWrapper = LoadMoreWrapper<Any>(header)
        task_rv.adapter = adapterWrapper


    }


    override fun initListener() {

        base_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        task_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With the two default steps, the list is below two only after deletions.
                if (data == null || data?.size!! < 2) {
                    showToast(this@ReleaseTaskTwoActivity, "最少需要两个步骤")
                    return
                }

                // Arguments are positional, and the step list is passed as it is. If a later edit
                // replaces an element with null, that null goes along too.
                val bean = ReleaseTaskInfoBean(
                        category_id,
                        0,
                        title,
                        desc,
                        join_explain,
                        cycle,
                        "",
                        "20",
                        "",
                        "10",
                        end_time,
                        data!!)
                startActivity(Intent(this@ReleaseTaskTwoActivity, ReleaseTaskThreeActivity::class.java).apply {
                    putExtra("bean", bean)
                }
                )
            }

        })

    }


    /**
     * 初始化header与Footer
     */
    private var header: HeaderAndFooterWrapper<Any>? = null

    private fun initHeaderAndFooter() {

        header = HeaderAndFooterWrapper<Any>(mAdapter)

        val foot = LayoutInflater.from(this).inflate(R.layout.item_task_foot, null)


        header?.addFootView(foot)

        foot.findViewById<ImageView>(R.id.item_task_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A position of -1 tells onActivityResult to append the returned step instead of
                // replacing one.
                startActivityForResult(Intent(this@ReleaseTaskTwoActivity, TaskTypeOne::class.java).apply {
                    putExtra("type", 0)
                    putExtra("position", -1)
                }, 101)
            }
        })

    }

    private var mAdapter: CommonAdapter<ReleaseTaskInfoBean.StepParams>? = null
    private var menuWindow: SelectPicPopupWindow? = null
    internal var data: MutableList<ReleaseTaskInfoBean.StepParams>? = null

    /**
     * 回调获得步骤信息
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.e("requestCode", requestCode.toString())
        if (requestCode == 101) {
            if (data != null) {
                // The edited step comes back under the key "type". For example, a result with
                // position 1 overwrites the second step, and one with position -1 makes a two-step
                // list three long.
                val step = data.getParcelableExtra<ReleaseTaskInfoBean.StepParams>("type")
                val position = data.getIntExtra("position", -1)
                if (position != -1) {
                    // set throws if the position is outside the list, for example after a deletion
                    // while TaskTypeOne was open.
                    this.data?.let { this.data?.set(position, step) }
                } else {
                    this.data?.add(step)
                }
                // The refresh goes through the outermost wrapper, so the footer stays below the
                // changed list.
                task_rv.adapter?.notifyDataSetChanged()
            }


        } else {
            if (data != null)
                data.getIntExtra("position", -1)
        }
    }

    override
    fun provideContentViewId(): Int {
        // This layout supplies the synthetic views task_rv, task_next and base_back used above.
        return R.layout.activity_release_task_next
    }


}
