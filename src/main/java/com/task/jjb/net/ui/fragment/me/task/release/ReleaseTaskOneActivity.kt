/*
 * Collects the first page of a task release form: title, description, join explanation, cycle, end
 * time and a category of 1 or 2. Watchers on four text fields each keep a flag and mirror their
 * combined state into the submit button's selected state, which the submit handler checks before
 * moving on. The end time comes from a date-time picker that rejects past dates and writes the
 * formatted time into the tapped field. On submit, the values travel as Intent extras to
 * ReleaseTaskTwoActivity.
 */
package com.task.jjb.net.ui.fragment.me.task.release

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.task.jjb.R
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.me.task.release.bean.ReleaseTaskInfoBean
import com.task.jjb.net.utils.getTime
import com.task.jjb.net.utils.showToast

import kotlinx.android.synthetic.main.activity_release_task.*

import java.util.Calendar

class ReleaseTaskOneActivity : BaseActivity() {

    override fun provideContentViewId(): Int = R.layout.activity_release_task

    private lateinit var list: MutableList<ReleaseTaskInfoBean.StepParams>
    private var pvTime: TimePickerView? = null
    /**
     * One flag per watched field, each true while its field is non-empty; selectorBtn combines
     * them.
     */
    private var titleF = false
    private var infoF = false
    private var oneF = false
    private var twoF = false
    private var threeF = false

    override fun initView() {
        base_title.text = getString(R.string.me_release)
        // Matches the default category_id of 1, so the first option appears chosen before any tap.
        task_type_one_true.isSelected = true

    }

    override fun initData() {
        list = mutableListOf()
        // The picker must be built before watchInputs installs the click handler that dereferences
        // pvTime.
        initTimePicker()
        watchInputs()
    }

    override fun initListener() {

        base_back.setOnClickListener {
            finish()
        }

        // The two options act as a radio pair: each tap sets category_id and selects only the
        // tapped view.
        task_type_one_true.setOnClickListener {
            category_id = 1
            task_type_one_true.isSelected = true
            task_type_one_false.isSelected = false
        }
        task_type_one_false.setOnClickListener {
            category_id = 2
            task_type_one_true.isSelected = false
            task_type_one_false.isSelected = true

        }
        release_one_btn.setOnClickListener {
            val titles = release_one_title.text.toString()
            val info = release_one_info.text.toString()
            val joinExplain = release_one_one.text.toString()
            val cycle = release_one_two.text.toString()
            // The end time is read as displayed text, in the picker's yyyy-MM-dd HH:mm:ss format
            // once a time has been picked.
            val endTime = release_one_three.text.toString()

            // The button's selected state stands for "all required text fields filled", kept in
            // sync by the watchers in watchInputs.
            if (!release_one_btn.isSelected) {
                showToast(this@ReleaseTaskOneActivity, "请将信息填写完整")
                return@setOnClickListener
            }

            // join_explain  cycle  end_time  category_id title desc
            val intent = Intent()
            intent.setClass(this, ReleaseTaskTwoActivity::class.java)
            intent.putExtra("title", titles)
            intent.putExtra("desc", info)
            intent.putExtra("join_explain", joinExplain)
            intent.putExtra("cycle", cycle)
            intent.putExtra("end_time", endTime)
            // category_id is put as an Int extra, so the next screen must read it with
            // getIntExtra; every other extra is a String.
            intent.putExtra("category_id", category_id)
            startActivity(intent)
        }

    }

    private fun watchInputs() {
        release_one_title.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                titleF = s.toString().isNotEmpty()
                // Each watcher recomputes the whole button state, so clearing any watched field
                // deselects the button at once.
                release_one_btn.isSelected = selectorBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        release_one_info.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                infoF = s.toString().isNotEmpty()
                release_one_btn.isSelected = selectorBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        release_one_one.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                oneF = s.toString().isNotEmpty()
                release_one_btn.isSelected = selectorBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        release_one_two.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                twoF = s.toString().isNotEmpty()
                release_one_btn.isSelected = selectorBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        release_one_three.setOnClickListener {
            // Passing the tapped view lets the select listener receive it as v and write the
            // chosen time into it.
            pvTime!!.show(it)

        }
    }

    private fun selectorBtn(): Boolean {
        // True only when all four watched fields are non-empty; for example, title, description
        // and join explanation filled but cycle empty gives false.
        return titleF && infoF && oneF && twoF
    }

    private var category_id: Int = 1

    private fun initTimePicker() {
        pvTime = TimePickerView.Builder(
            this,
            TimePickerView.OnTimeSelectListener { date, v ->
                val timeStamp = date.time
                // Compared in epoch milliseconds against the moment of selection, so a time
                // earlier today is also refused and the field keeps its previous text.
                if (timeStamp < System.currentTimeMillis()) {
                    showToast(this@ReleaseTaskOneActivity, "选择日期不能小于当前时间")
                    return@OnTimeSelectListener
                }
                val time = getTime(this@ReleaseTaskOneActivity, timeStamp, "yyyy-MM-dd HH:mm:ss")
                (v as TextView).text = time
            }).build()
        // Opens the picker on the current date and time.
        pvTime!!.setDate(Calendar.getInstance())

    }
}
