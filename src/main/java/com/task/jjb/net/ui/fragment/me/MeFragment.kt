/*
 * Shows the account screen: initView caches the three text views that receive server values,
 * initData fills the header from values saved in App.SP and then calls getUserInfos, and
 * initListener wires each row to the screen it opens. getUserInfos fetches user info through
 * App.instance, shows the balance, total and teacher ID, and keeps the balance in surplusMoney.
 * Each of the three withdrawal entry points passes surplusMoney on as the "surplusMoney" extra.
 * The request runs again whenever the fragment is shown after being hidden, so the amounts refresh
 * when the user comes back.
 */
package com.task.jjb.net.ui.fragment.me

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.about.AboutActivity
import com.task.jjb.net.ui.activity.account.AccountDetailsActivity
import com.task.jjb.net.ui.activity.bonus.BonusActivity
import com.task.jjb.net.ui.activity.msg.MsgActivity
import com.task.jjb.net.ui.activity.payment_details.PaymentDetailsActivity
import com.task.jjb.net.ui.activity.red_package.RedPackageActivity
import com.task.jjb.net.ui.activity.task_log.TaskLogActivity
import com.task.jjb.net.ui.activity.web.BaseWebActivity
import com.task.jjb.net.ui.activity.withdrawal.WithdrawalActivity
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.invitation.InivtaionActivity
import com.task.jjb.net.ui.fragment.me.task.register.RegisterActivity
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.wiget.DrawableTextView

class MeFragment : BaseFragment() {
    /**
     * Null until initView runs; the success callback writes through ?. so a missing view is
     * skipped instead of failing.
     */
    private var me_teacher: DrawableTextView? = null
    private var me_balance: TextView? = null
    private var me_total: TextView? = null
    /**
     * Copied from App.SP in initData; an empty string is the only case in which the mobile row
     * opens RegisterActivity.
     */
    private var phone = ""
    /**
     * Sets the parent flag to true on every call before returning the superclass answer, so asking
     * has a side effect.
     */
    override fun isOpenDelete(): Boolean {
        super.setParentFlag(true)
        return super.isOpenDelete()
    }


    override fun initView(rootView: View) {
        me_total = rootView.findViewById<TextView>(R.id.me_total)
        me_balance = rootView.findViewById<TextView>(R.id.me_balance)
        me_teacher = rootView.findViewById<DrawableTextView>(R.id.me_teacher)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Both reads default to ""; if App.SP is null the result is null, and
        // headimgurl.toString() then passes the text "null" to the loader.
        var headimgurl = App.SP?.getString("headimgurl", "")
        var wechatCustomer = App.SP?.getString("wechatCustomer", "")

        view!!.findViewById<DrawableTextView>(R.id.me_wx).text = "微信号：" + wechatCustomer
        // The header image is loaded only while the fragment is attached to an activity.
        if (activity != null) setCenterCrop(activity!!, headimgurl.toString(),view!!.findViewById<ImageView>(R.id.me_title_icon), 50f)


        phone = App.SP?.getString("phone", "")!!
        view!!.findViewById<DrawableTextView>(R.id.me_phone).text = phone

        view!!.findViewById<TextView>(R.id.me_title_user).text = App.SP?.getString("nickname", "")!! //名字
        view!!.findViewById<TextView>(R.id.me_title_id).text = "ID:" + App.SP?.getString("id", "")!!
        // Runs after the cached fields are shown; its values arrive later on the HttpObserver
        // callback and fill the other views.
        getUserInfos()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Refreshes only when the fragment becomes shown and is visible, so hiding never triggers
        // a request.
        if (!hidden && isVisible){
            getUserInfos()
            Logger.e("fragment", "onHiddenChanged显示")
        }else{
            Logger.e("fragment", "onHiddenChanged隐藏")
        }
        super.onHiddenChanged(hidden)
    }
    override fun initListener() {
        me_balance?.setOnClickListener{
            var nextIntent = Intent(mContext, WithdrawalActivity::class.java)
            // surplusMoney is "0" until the first successful response, so an early tap sends "0".
            nextIntent.putExtra("surplusMoney",surplusMoney.toString())
            activity?.startActivity(nextIntent)
        }

        me_total?.setOnClickListener {
            var nextIntent = Intent(mContext, WithdrawalActivity::class.java)
            nextIntent.putExtra("surplusMoney",surplusMoney.toString())
            activity?.startActivity(nextIntent)
        }
        view!!.findViewById<DrawableTextView>(R.id.me_record).setOnClickListener {
            activity?.startActivity(Intent(activity, TaskLogActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.me_withdrawal).setOnClickListener {
            var nextIntent = Intent(mContext, WithdrawalActivity::class.java)
            nextIntent.putExtra("surplusMoney",surplusMoney.toString())
            activity?.startActivity(nextIntent)
        }
        //邀请
        view!!.findViewById<LinearLayout>(R.id.me_invite).setOnClickListener {
            activity?.startActivity(Intent(activity,InivtaionActivity::class.java))
        }
        view!!.findViewById<DrawableTextView>(R.id.me_jl).setOnClickListener {
            activity?.startActivity(Intent(activity,PaymentDetailsActivity::class.java))//收益明细
        }
        //账户明细
        view!!.findViewById<LinearLayout>(R.id.me_zhmx).setOnClickListener {
            activity?.startActivity(Intent(activity, AccountDetailsActivity::class.java))//账户详情
        }
        //设置
        view!!.findViewById<LinearLayout>(R.id.me_setting).setOnClickListener {
            activity?.startActivity(Intent(activity,AboutActivity::class.java))
        }
        //红包
        view!!.findViewById<LinearLayout>(R.id.me_rp).setOnClickListener {
            activity?.startActivity(Intent(activity,RedPackageActivity::class.java))
        }


        //账号手机号
        view!!.findViewById<LinearLayout>(R.id.me_mobile).setOnClickListener {
            // Compared with "" because that is the default used when phone was read from App.SP.
            if (phone == "") {
                activity?.startActivity(Intent(activity, RegisterActivity::class.java))
            } else {
                mContext?.let { it1 -> showToast(it1,"手机号已绑定") }
            }
        }
        //客服
        view!!.findViewById<LinearLayout>(R.id.me_kf).setOnClickListener {
            var nextIntent = Intent(activity, BaseWebActivity::class.java)
            nextIntent.putExtra("title", "专属客服")
            nextIntent.putExtra("url", "https://test.taskhelp.example/help/list")
            activity?.startActivity(nextIntent)
        }

        view!!.findViewById<LinearLayout>(R.id.me_message).setOnClickListener {
            activity?.startActivity(Intent(activity,MsgActivity::class.java))
        }

        view!!.findViewById<ImageView>(R.id.me_bonus).setOnClickListener {
            activity?.startActivity(Intent(activity, BonusActivity::class.java))
        }
        //微信号
        view!!.findViewById<LinearLayout>(R.id.me_wechat).setOnClickListener {
            mContext?.let { it1 -> showToast(it1,"长按即可保存客服微信号") }
        }
        // Copies the full me_wx text, including the label prefix set in initData, not only the
        // bare account; returning true consumes the long press so the short-click toast does not
        // also fire.
        view!!.findViewById<LinearLayout>(R.id.me_wechat).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val clipboardManager =mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.text=view!!.findViewById<DrawableTextView>(R.id.me_wx).text.toString()
                mContext?.let { it1 -> showToast(it1,"复制成功") }
                return true
            }

        })
    }

    /**
     * Starts at "0"; only success() in getUserInfos updates it, and the withdrawal listeners read
     * it at click time.
     */
    private var surplusMoney="0"
    //获取userInfos
    override fun getUserInfos() {
        // Empty map, so the request carries no extra parameters.
        var map = mutableMapOf<String, String>()
        (App.instance?.getUserInfo(map)!!.applySchedulers())
            .subscribe(object : HttpObserver<BaseResponseEntity<UserInfoBean>>(mContext!!) {
                // Values are shown as received; the balance is also stored so later withdrawal
                // taps pass the latest figure.
                override fun success(t: BaseResponseEntity<UserInfoBean>) {
                    me_balance?.text=t.data.surplusMoney
                    surplusMoney=t.data.surplusMoney
                    me_total?.text=t.data.totalMoney
                    me_teacher?.text="ID："+t.data.teacherId
                }
            })
    }




    override fun provideContentViewId(): Int {
        return R.layout.fragment_me
    }

}
