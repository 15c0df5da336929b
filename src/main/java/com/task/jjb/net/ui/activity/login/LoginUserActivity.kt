/*
 * Collects gender, age bracket and occupation from the user and uploads them, then opens
 * MainActivity. initView fills the two label lists, and initData shows them in three-column grids
 * where a tap stores the position and redraws. initListener handles the two gender buttons and the
 * submit button. Submit checks gender, then age, then occupation, and calls updateInfos only when
 * all three are chosen.
 */
package com.task.jjb.net.ui.activity.login

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.main.MainActivity
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.wiget.DrawableTextView
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class LoginUserActivity : BaseActivity() {

    /**
     * The order of these lists sets the numbers that are uploaded (index + 1).
     */
    private val age = ArrayList<String>()
    private val profession = ArrayList<String>()

    /**
     * -1 means nothing is chosen; otherwise these hold a 0-based index into age or profession.
     */
    var ageNum = -1
    var professNum = -1
    /**
     * Set to 1 by the man button and 2 by the woman button, and stays -1 until one is tapped.
     */
    private var sex = -1
    override fun initView() {
        age.add("60后")
        age.add("70后")
        age.add("80后")
        age.add("90后")
        age.add("00后")
        profession.add("中学生")
        profession.add("大学生")
        profession.add("宝妈")
        profession.add("上班族")
        profession.add("自由职业")
        profession.add("其他")
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.login_user_age).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.login_user_profession).layoutManager = GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.login_user_age)?.adapter = object : CommonAdapter<String>(this, R.layout.item_string, age) {
            override fun convert(viewHolder: ViewHolder?, t: String?, position: Int) {
                viewHolder?.getView<TextView>(R.id.item_string)?.let {
                    it.text = t
                    // Selection is recomputed from ageNum on each bind, so notifyDataSetChanged
                    // after a tap clears the old item and leaves one selected.
                    it.isSelected = ageNum == position
                    it.setOnClickListener {
                        ageNum = position
                        notifyDataSetChanged()
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.login_user_profession)?.adapter = object : CommonAdapter<String>(this, R.layout.item_string, profession) {
            override fun convert(viewHolder: ViewHolder?, t: String?, position: Int) {
                viewHolder?.getView<TextView>(R.id.item_string)?.let {
                    it.text = t
                    // Works the same way as the age grid, but with professNum.
                    it.isSelected = professNum == position
                    it.setOnClickListener {
                        professNum = position
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun initListener() {
        findViewById<DrawableTextView>(R.id.login_user_man).setOnClickListener {
            sex = 1
            // Only the text colors mark the choice, and the two buttons swap colors on each tap.
            findViewById<DrawableTextView>(R.id.login_user_man).setTextColor(resources.getColor(R.color.base_color_violet))
            findViewById<DrawableTextView>(R.id.login_user_woman).setTextColor(resources.getColor(R.color.black))
        }
        findViewById<DrawableTextView>(R.id.login_user_woman).setOnClickListener {
            sex = 2
            findViewById<DrawableTextView>(R.id.login_user_woman).setTextColor(resources.getColor(R.color.base_color_violet))
            findViewById<DrawableTextView>(R.id.login_user_man).setTextColor(resources.getColor(R.color.black))
        }
        findViewById<TextView>(R.id.login_user_btn).setOnClickListener {
            // The first unmet check wins, so with nothing chosen only the gender toast appears.
            when{
                sex == -1 -> {
                    showToast(this@LoginUserActivity, "请选择性别")
                }
                ageNum == -1 -> {
                    showToast(this@LoginUserActivity, "请选择年龄")
                }
                professNum == -1 -> {
                    showToast(this@LoginUserActivity, "请选择职业")
                }
                else -> {
                    updateInfos()
                }
            }

        }
    }

    private fun updateInfos() {
        val map = LinkedHashMap<String, String>()
        map["gender"] = sex.toString()
        // For example, ageNum 2 ("80后") is sent as "3", and professNum 5 ("其他") is sent as "6".
        map["age"] = (ageNum+1).toString()
        map["job"] = (professNum+1).toString()
        // Skipped when App.testInstance is null. This screen reacts only to success, which opens
        // MainActivity and finishes, so on any other outcome the user stays here.
        App.testInstance?.updateUserInfo(map)?.applySchedulers()?.subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this) {
            override fun success(t: BaseResponseEntity<List<String>>) {

                startActivity(Intent(this@LoginUserActivity, MainActivity::class.java))
                finish()
            }

        })
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_login_user
    }
}
