/*
 * Shows the account screen with the user's sex and mobile number. initData first fills both fields
 * from cached shared preferences, then calls getUserInfo, which overwrites them with server values
 * when the response carries data. Tapping the mobile field opens RegisterActivity only while the
 * field is empty, and onActivityResult writes the returned phone back into it. The back icon just
 * finishes the activity.
 */
package com.task.jjb.net.ui.activity.person_info

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.me.task.register.RegisterActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.wiget.DrawableTextView

import java.util.LinkedHashMap

class PersonInfoActivity : BaseActivity() {
    override fun provideContentViewId(): Int {
        return R.layout.activity_person_info
    }

    override fun initView() {
        val base_title = findViewById<TextView>(R.id.base_title)
        base_title.text = "我的账号"
    }

    override fun initData() {
        // A stored or missing value of "0" shows 女; any other value, or a null App.SP, shows 男.
        if (App.SP?.getString("sex", "0") == "0") {
            findViewById<DrawableTextView>(R.id.me_person_info_sex).text = "女"
        } else {
            findViewById<DrawableTextView>(R.id.me_person_info_sex).text = "男"
        }
        findViewById<TextView>(R.id.me_person_info_mobile).text = App.SP?.getString("phone", "")
        getUserInfo()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.me_person_info_mobile).setOnClickListener {
            // Registration opens only while no number is shown, so a user who already has a phone
            // cannot reach it from here.
            if (findViewById<TextView>(R.id.me_person_info_mobile).text.isEmpty()) {
                val intent = Intent(this, RegisterActivity::class.java)
                startActivityForResult(intent, 101)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on resultCode, not requestCode, so RegisterActivity must finish with result
        // code 101 for the phone to be shown.
        if (resultCode == 101) {
            if (data != null) {
                findViewById<TextView>(R.id.me_person_info_mobile).text = data.getStringExtra("phone")
            }
        }
    }

    /*查询个人信息*/
    fun getUserInfo() {
        val map = LinkedHashMap<String, String>()
        // An empty map sends no parameters; the !! throws if App.instance or the call result is
        // null.
        mCompositeSubscription!!.add(App.instance?.getUserInfo(map)!!.applySchedulers().subscribe(object : HttpObserver<BaseResponseEntity<UserInfoBean>>(this) {
            override fun success(t: BaseResponseEntity<UserInfoBean>) {
                if (t.data != null) {
                    findViewById<TextView>(R.id.me_person_info_mobile).text = t.data!!.phone
                    // Server sex 0 maps to 女, the same rule as the cached "0" in initData.
                    findViewById<DrawableTextView>(R.id.me_person_info_sex).text = if (t.data!!.sex == 0) "女" else "男"
                }
            }
        }))
    }
}
