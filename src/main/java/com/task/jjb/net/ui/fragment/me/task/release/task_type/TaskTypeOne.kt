package com.task.jjb.net.ui.fragment.me.task.release.task_type

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.task.jjb.net.utils.MultimediaUtils
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.uploadImage

/**
 * Edits one step of a task being released. In: "item" (the step) and its "position", or "type" 0
 * and "position" -1 for a new step. Out: the step under "type" and the same "position".
 * step_img holds a link for step type 2 (输入网址) and an uploaded image for types 1, 3 and 4.
 */
class TaskTypeOne : BaseActivity() {

    private val typeIds = intArrayOf(R.id.task_type_1, R.id.task_type_2, R.id.task_type_3,
            R.id.task_type_4, R.id.task_type_5, R.id.task_type_6)
    /**
     * A value of -1 marks a new step. Whatever came in is sent back unchanged.
     */
    private var position = -1
    private var stepType = 1
    private var stepImg = ""
    /** The host of the step pictures, whose paths are relative. */
    private val imageHost = System.getProperty("jjb.image.url", "https://static.images.example")
    private val multimediaUtils = MultimediaUtils()

    override fun provideContentViewId(): Int = R.layout.activity_task_type_one

    override fun initView() {
        position = intent.getIntExtra("position", -1)
        val item = intent.getParcelableExtra<ReleaseTaskInfoBean.StepParams>("item")
        if (item != null) {
            stepType = item.step_type
            stepImg = item.step_img
            findViewById<EditText>(R.id.task_type_explain).setText(item.step_explain)
        } else {
            // The "type" extra is 0-based, while stepType is 1-based. Type 0 gives stepType 1, the
            // first radio button.
            stepType = intent.getIntExtra("type", 0) + 1
        }
    }

    override fun initData() {
        // stepType must be between 1 and 6 here, or the index falls outside typeIds.
        findViewById<RadioGroup>(R.id.task_type_group).check(typeIds[stepType - 1])
        // For type 2, stepImg holds the link, so it goes into the url field instead of the image
        // view.
        if (stepType == 2) {
            findViewById<EditText>(R.id.task_type_url).setText(stepImg)
        } else if (stepImg != "") {
            showImage()
        }
        showFields()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener { finish() }
        findViewById<RadioGroup>(R.id.task_type_group).setOnCheckedChangeListener { _, checkedId ->
            stepType = typeIds.indexOf(checkedId) + 1
            showFields()
        }
        findViewById<ImageView>(R.id.task_type_img).setOnClickListener {
            // The request code 102 must match the one checked in onActivityResult.
            multimediaUtils.gallery(this, 102)
        }
        findViewById<TextView>(R.id.task_type_save).setOnClickListener {
            val explain = findViewById<EditText>(R.id.task_type_explain).text.toString().trim()
            if (explain.isEmpty()) {
                showToast(this, "请填写步骤说明")
                return@setOnClickListener
            }
            val img = when (stepType) {
                2 -> findViewById<EditText>(R.id.task_type_url).text.toString().trim()
                // Types 5 and 6 carry neither a link nor an image.
                1, 3, 4 -> stepImg
                else -> ""
            }
            // Only a 收集截图 step asks the user for a screenshot.
            val step = ReleaseTaskInfoBean.StepParams(stepType, explain, img, if (stepType == 4) 1 else 0)
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("type", step)
                putExtra("position", position)
            })
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick returns no data and changes nothing.
        if (requestCode == 102 && uri != null) {
            uploadImage(this, uri) {
                // The step previews put their image host before step_img, so the path is kept.
                stepImg = Uri.parse(it).path ?: it
                showImage()
            }
        }
    }

    private fun showFields() {
        // Switching the type keeps stepImg; the save step picks what to send based on the type.
        findViewById<EditText>(R.id.task_type_url).visibility = if (stepType == 2) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.task_type_img).visibility = if (stepType == 1 || stepType == 3 || stepType == 4) View.VISIBLE else View.GONE
    }

    private fun showImage() {
        // Like the step previews, the stored path is joined to the image host.
        Glide.with(this).load(imageHost + stepImg).into(findViewById(R.id.task_type_img))
    }
}
