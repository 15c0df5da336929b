/*
 * Drives a task's detail screen: getTaskDetail fills the header view and the shared steps list,
 * then setJoin updates the delegates, relabels the footer button and refreshes the wrapped
 * adapter. The footer button takes one of three paths, chosen from status and isJoin: open
 * EditorTaskActivity for the owner, join the task, or submit it. Submitting reads two maps keyed
 * by step position that fill up while the user works: pictures, from gallery picks uploaded
 * through uploadImage, and contents, from the input delegate's text callback. Results come back
 * through onActivityResult, with 103 for a picked screenshot and 101 after editing, which reloads
 * the details.
 */
package com.task.jjb.net.ui.fragment.reward

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.reward.adapter.ItemTaskTypeFiveAdapter
import com.task.jjb.net.ui.fragment.reward.adapter.ItemTaskTypeFourAdapter
import com.task.jjb.net.ui.fragment.reward.adapter.ItemTaskTypeOneAdapter
import com.task.jjb.net.ui.fragment.reward.adapter.ItemTaskTypeThreeAdapter
import com.task.jjb.net.ui.fragment.reward.adapter.ItemTaskTypeTwoAdapter
import com.task.jjb.net.ui.fragment.reward.bean.TaskInfoBean
import com.task.jjb.net.ui.fragment.reward.simple.EditorTaskBean
import com.task.jjb.net.utils.DownLoadImageService
import com.task.jjb.net.utils.MultimediaUtils
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.uploadImage
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import java.io.File

/**
 * 任务详情: the task's steps, each shown by the delegate for its stepType. Extra "id" is the task id.
 * The user first joins the task, then submits one screenshot per 收集截图 step and the text of
 * each input step. With extra "status" 1 the task is the user's own, and the button edits it.
 */
class SubTaskInfoActivity : BaseActivity() {

    private var taskId: String? = null
    /**
     * 1 marks the task as the user's own; any other value leads to the join or submit path.
     */
    private var status = 0
    /**
     * Compared as a string, so any value other than "0" counts as joined.
     */
    private var isJoin = "0"
    /**
     * The MultiItemTypeAdapter holds this same list object, so it is refilled in place after each
     * fetch.
     */
    private val steps = ArrayList<TaskInfoBean.StepParams>()
    /**
     * Maps step position to uploaded picture path, sorted by position so submit_picture follows
     * step order; picking again for a step keeps only the latest upload.
     */
    private val pictures = sortedMapOf<Int, String>()
    /**
     * Maps step position to the text typed for that step, sorted by position for the same reason
     * as pictures.
     */
    private val contents = sortedMapOf<Int, String>()
    /**
     * The step position and image view of the last long-press, kept because the gallery answers
     * later, in onActivityResult.
     */
    private var pickPosition = 0
    private var pickView: ImageView? = null
    private val multimediaUtils = MultimediaUtils()

    /**
     * Lazy, so both delegates are built on first use in initData with isJoin's value at that
     * moment; setJoin keeps them up to date later through isType.
     */
    private val oneAdapter by lazy { ItemTaskTypeOneAdapter(this, isJoin) }
    private val twoAdapter by lazy { ItemTaskTypeTwoAdapter(this, isJoin) }
    private var header: HeaderAndFooterWrapper<Any>? = null
    private var headerRoot: View? = null
    private var footRoot: View? = null

    override fun provideContentViewId(): Int = R.layout.activity_task_info

    override fun initView() {
        taskId = intent.getStringExtra("id")
        status = intent.getIntExtra("status", 0)
        findViewById<TextView>(R.id.base_title).text = "任务详情"
    }

    override fun initData() {
        val adapter = MultiItemTypeAdapter(this, steps)
        adapter.addItemViewDelegate(oneAdapter)
        adapter.addItemViewDelegate(twoAdapter)
        adapter.addItemViewDelegate(ItemTaskTypeThreeAdapter(this))
        adapter.addItemViewDelegate(ItemTaskTypeFourAdapter(this).apply {
            setListener(object : ItemTaskTypeFourAdapter.MyInterface {
                // Each edit overwrites the text stored for that step, so contents always holds the
                // latest text.
                override fun inputString(position: Int, view: EditText, string: String) {
                    contents[position] = string
                }
            })
        })
        adapter.addItemViewDelegate(ItemTaskTypeFiveAdapter(this))
        oneAdapter.setListener(object : ItemTaskTypeOneAdapter.MyInterface {
            // Long-pressing a step's image saves that image to the device.
            override fun onLongClick(view: View, position: Int, url: String) {
                saveImage(url)
            }
        })
        twoAdapter.setListener(object : ItemTaskTypeTwoAdapter.MyInterface {
            override fun onLongClick(view: ImageView, position: Int) {
                pickPosition = position
                pickView = view
                // Request code 103 is what onActivityResult matches to treat the result as this
                // step's screenshot.
                multimediaUtils.gallery(this@SubTaskInfoActivity, 103)
            }
        })

        header = HeaderAndFooterWrapper<Any>(adapter)
        // The header and footer are inflated once and kept, so getTaskDetail and setJoin can write
        // into them after their requests return.
        headerRoot = LayoutInflater.from(this).inflate(R.layout.layout_task_title, null)
        footRoot = LayoutInflater.from(this).inflate(R.layout.layout_task_foot, null)
        header?.addHeaderView(headerRoot)
        header?.addFootView(footRoot)
        findViewById<RecyclerView>(R.id.task_info_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.task_info_rv).adapter = header
        // The steps list is empty until this request returns; setJoin's notifyDataSetChanged then
        // shows the steps.
        getTaskDetail()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
        footRoot?.findViewById<TextView>(R.id.task_foot)?.setOnClickListener {
            when {
                // The owner's edit path comes before the join state. The steps are copied into
                // EditorTaskBean parcelables for the editor, and request code 101 brings a reload
                // when the editor returns.
                status == 1 -> startActivityForResult(Intent(this, EditorTaskActivity::class.java).apply {
                    putExtra("id", taskId)
                    putParcelableArrayListExtra("bean", ArrayList(steps.map {
                        EditorTaskBean(it.id, it.taskId, it.stepType, it.stepExplain, it.stepImg, it.isUploadImg)
                    }))
                }, 101)
                // For a task not yet joined, the first tap joins it, and setJoin then turns the
                // button into submit.
                isJoin == "0" -> joinTask()
                else -> submitTask()
            }
        }
    }

    private fun getTaskDetail() {
        val map = LinkedHashMap<String, String?>()
        map["id"] = taskId
        App.instance?.getTaskDetail(map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<TaskInfoBean>>(this, true) {
                override fun success(t: BaseResponseEntity<TaskInfoBean>) {
                    val bean = t.data
                    headerRoot?.findViewById<TextView>(R.id.task_title)?.text = bean.title
                    headerRoot?.findViewById<TextView>(R.id.task_left)?.text = "${bean.joinNum}人已赚到赏金"
                    headerRoot?.findViewById<TextView>(R.id.task_middle)?.text = "剩余${bean.surplusNum}个名额"
                    headerRoot?.findViewById<TextView>(R.id.task_right)?.text = "${bean.cycle}天内审核"
                    headerRoot?.findViewById<TextView>(R.id.task_money)?.text = "赏${bean.price}元"
                    headerRoot?.findViewById<TextView>(R.id.task_desc)?.text = bean.desc
                    headerRoot?.findViewById<TextView>(R.id.task_join_explain)?.text = bean.joinExplain
                    // Refilled in place because the adapter holds this list; the setJoin call
                    // below redraws it.
                    steps.clear()
                    steps.addAll(bean.stepParams)
                    setJoin(bean.isJoin)
                }
            })
    }

    private fun joinTask() {
        val map = LinkedHashMap<String, String?>()
        map["task_id"] = taskId
        App.instance?.joinTask(map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this, true) {
                override fun success(t: BaseResponseEntity<List<String>>) {
                    showToast(this@SubTaskInfoActivity, "领取成功")
                    // Marks the task as joined locally without fetching the details again.
                    setJoin("1")
                }
            })
    }

    private fun submitTask() {
        // Every step is checked before anything is sent. The first missing item stops the
        // submission with a toast that counts steps from 1; for example, a type 4 step at position
        // 2 with no upload shows 请上传第3步的截图.
        steps.forEachIndexed { position, step ->
            if (step.stepType == 4 && pictures[position] == null) {
                showToast(this, "请上传第${position + 1}步的截图")
                return
            }
            // Steps of type 5 and 6 need text that is not blank; whitespace alone fails this
            // check.
            if ((step.stepType == 5 || step.stepType == 6) && contents[position].isNullOrBlank()) {
                showToast(this, "请填写第${position + 1}步的信息")
                return
            }
        }
        val map = LinkedHashMap<String, String?>()
        map["task_id"] = taskId
        // Values are joined in step order with commas; for example, uploads at positions 0 and 3
        // give "p0,p3", and an empty map sends an empty string.
        map["submit_picture"] = pictures.values.joinToString(",")
        map["submit_content"] = contents.values.joinToString(",")
        App.instance?.submitTask(map)!!.applySchedulers()
            .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this, true) {
                override fun success(t: BaseResponseEntity<List<String>>) {
                    showToast(this@SubTaskInfoActivity, "提交成功，等待审核")
                    finish()
                }
            })
    }

    /**
     * The image and camera delegates gate their actions on isJoin, so they are told each change.
     */
    private fun setJoin(join: String) {
        isJoin = join
        oneAdapter.isType(join)
        twoAdapter.isType(join)
        // These labels follow the same order as the when in initListener, so the text names the
        // action the next tap will run.
        footRoot?.findViewById<TextView>(R.id.task_foot)?.text = when {
            status == 1 -> "修改任务"
            join == "0" -> "领取任务"
            else -> "提交任务"
        }
        // Notifying the wrapper redraws the header, the steps and the footer together.
        header?.notifyDataSetChanged()
    }

    private fun saveImage(url: String) {
        // If the storage permission is missing, nothing is saved on this press; a later long-press
        // after granting it saves the image.
        if (singlePermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The file is named after the current time in milliseconds plus .jpg; for example, a
            // time of 1234 gives 1234.jpg.
            val service = DownLoadImageService(this, url, System.currentTimeMillis().toString(), ".jpg",
                object : DownLoadImageService.ImageDownLoadCallBack {
                    override fun onDownLoadSuccess(bitmap: Bitmap?) {
                        // The service runs on its own thread (started below), so each callback
                        // posts its toast through runOnUiThread.
                        runOnUiThread { showToast(this@SubTaskInfoActivity, "图片保存成功") }
                    }

                    override fun onDownLoadSuccess(file: File?) {
                        runOnUiThread { showToast(this@SubTaskInfoActivity, "图片保存成功") }
                    }

                    override fun onDownLoadFailed() {
                        runOnUiThread { showToast(this@SubTaskInfoActivity, "图片保存失败") }
                    }
                })
            Thread(service).start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == 103 && uri != null) {
            // The position and view are copied now, so a long-press on another step during the
            // upload cannot redirect this upload's result.
            val position = pickPosition
            val view = pickView
            uploadImage(this, uri) {
                // The screens that show submissions put their image host before each picture, so
                // the path is sent.
                pictures[position] = Uri.parse(it).path ?: it
                // The preview loads the locally picked uri, so it does not need the image host
                // that the uploaded path would.
                if (view != null) Glide.with(this).load(uri).into(view)
            }
        } else if (requestCode == 101 && data != null) {
            getTaskDetail()
        }
    }
}
