/*
 * Shows a daily check-in screen with three day slots, a sign button and a red-packet button, and
 * keeps them in step with the server. On each onResume, and after each successful sign-in or
 * red-packet claim, newWork fetches the sign status and repaints the whole screen from it. That
 * fetch also stores redInfo, which the red-packet click and showDialog read later. Every request
 * is added to mCompositeSubscription from the base class, so it must be set before any listener
 * fires.
 */
package com.task.jjb.net.ui.activity.clock_in

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.entity.RedInfo
import com.task.jjb.net.entity.SignBean
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.web.BaseWebActivity
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.utils.ClockRedPackage
import com.task.jjb.net.utils.SignDay
import com.task.jjb.net.utils.SignRule
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.setXWADPage
import com.task.jjb.net.wiget.DrawableTextView

class ClockInActivity : BaseActivity() {
    /**
     * Set only by newWork from the latest status. It stays null until the first fetch succeeds, so
     * red-packet taps before then do nothing.
     */
    var redInfo: RedInfo? = null

    override fun initView() {
        findViewById<TextView>(R.id.base_title).text = "每日打卡"
        val sp = SpannableString("第1天")
        val sp2 = SpannableString("第2天")
        val sp3 = SpannableString("第3天")
        // One span object is applied to all three labels. The range 1..2 covers only the character
        // at index 1, the day digit, so for example "2" in 第2天 is drawn at 1.7 times the size of
        // the rest.
        val span = RelativeSizeSpan(1.7f)
        sp.setSpan(span, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp2.setSpan(span, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sp3.setSpan(span, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.activity_clock_left_tx).text = sp
        findViewById<TextView>(R.id.activity_clock_mid_tx).text = sp2
        findViewById<TextView>(R.id.activity_clock_right_tx).text = sp3
        // All slots start unselected until the status fetch repaints them.
        initDayStatus()
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the screen after returning from the web page, the
        // ad page or a dialog.
        newWork()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }

        //领取
        findViewById<TextView>(R.id.activity_clock_sign).setOnClickListener {
            // On success the status is refetched and SignDay is built with true as its second
            // argument. onError first runs HttpObserver's own handling, then builds SignDay with
            // false.
            mCompositeSubscription!!.add(
                App.instance?.signIn(mutableMapOf())!!
                    .applySchedulers()
                    .subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(context = this) {
                        override fun success(bean: BaseResponseEntity<List<String>>) {
                            newWork()
                            this@ClockInActivity.context?.let { SignDay(it, true, true) }
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            this@ClockInActivity.context?.let { SignDay(it, false, true) }
                        }
                    })

            )
        }

        //红包
        findViewById<TextView>(R.id.activity_clock_red_pocket).setOnClickListener {
            // Does nothing when the last status reported no red packet. The amount is passed on as
            // text.
            redInfo?.let {
                showDialog(it.money.toString())
            }
        }

        //规则
        findViewById<DrawableTextView>(R.id.base_title_right).setOnClickListener {
            context?.let { SignRule(it, true) }
        }

        //支付宝
        findViewById<LinearLayout>(R.id.activity_clock_ali).setOnClickListener {
            // Returns result code 101 with an empty Intent and closes, so the calling screen
            // handles this option.
            setResult(101, Intent())
            finish()
        }
        findViewById<LinearLayout>(R.id.activity_clock_prix).setOnClickListener {
            setXWADPage(this)
        }
        //娱乐抽奖
        findViewById<LinearLayout>(R.id.activity_clock_treasure).setOnClickListener {
            // The web screen receives its page title and address through the "title" and "url"
            // extras.
            val intent = Intent(this, BaseWebActivity::class.java)
            intent.putExtra("title", "娱乐抽奖")
            intent.putExtra(
                "url",
                "https://engine.seefarger.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID"
            )
            startActivity(intent)
        }
    }

    /**
     *  打卡状态
     */
    private fun newWork() {
        mCompositeSubscription!!.add(
            App.instance?.getSignStatus(mutableMapOf())!!.applySchedulers()
                .subscribe(object :
                    HttpObserver<BaseResponseEntity<SignBean>>(context = this@ClockInActivity) {
                    override fun success(bean: BaseResponseEntity<SignBean>) {
                        bean.data?.let {
                            // 签到title状态
                            findViewById<TextView>(R.id.activity_clock_sign).run {
                                // The sign button is clickable and selected only when status
                                // equals 1. Any other value disables it.
                                isClickable = it.status == 1
                                isSelected = it.status == 1
                            }
                            // 红包
                            findViewById<TextView>(R.id.activity_clock_red_pocket).isSelected =
                                it.redInfo != null

                            // The signed-day count is the size of the returned list, and the
                            // remaining count is signInNum minus it. For example, signInNum 3 with
                            // one entry shows 1 and 2. The remaining count is not clamped, so it
                            // goes negative if the list is longer than signInNum.
                            val signedDay = it.data.size
                            // 今日是第？天
                            findViewById<TextView>(R.id.activity_clock_signed_day).text =
                                signedDay.toString()

                            // 还差多久
                            findViewById<TextView>(R.id.activity_clock_sign_day).text = "${
                                it.signInNum - signedDay
                            }"
                            redInfo = it.redInfo

                            // Each branch clears all slots first, so a smaller count than the last
                            // fetch leaves no stale highlight. A size of 2 lights left and mid and
                            // leaves right off. A size of 0, or above 3, leaves every slot off.
                            when (it.data.size) {
                                1 -> {
                                    initDayStatus()
                                    leftDayStatus(true)
                                }
                                2 -> {
                                    initDayStatus()
                                    leftDayStatus(true)
                                    midDayStatus(true)
                                }
                                3 -> {
                                    initDayStatus()
                                    leftDayStatus(true)
                                    midDayStatus(true)
                                    rightDayStatus(true)
                                }
                                else -> {
                                    initDayStatus()
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Supplies the layout that the base class inflates before the findViewById calls in this class
     * can succeed.
     */
    override fun provideContentViewId(): Int = R.layout.activity_clock_in

    /**
     * Called from initView and from each branch of newWork as the reset step.
     */
    fun initDayStatus() {
        leftDayStatus(false)
        midDayStatus(false)
        rightDayStatus(false)
    }

    /**
     * The slot's container, label and icon get the same selected flag together. The mid and right
     * methods mirror this for their own views.
     */
    private fun leftDayStatus(selected: Boolean) {
        findViewById<LinearLayout>(R.id.activity_clock_left).isSelected = selected
        findViewById<TextView>(R.id.activity_clock_left_tx).isSelected = selected
        findViewById<ImageView>(R.id.activity_clock_left_iv).isSelected = selected
    }

    private fun midDayStatus(selected: Boolean) {
        findViewById<LinearLayout>(R.id.activity_clock_mid).isSelected = selected
        findViewById<TextView>(R.id.activity_clock_mid_tx).isSelected = selected
        findViewById<ImageView>(R.id.activity_clock_mid_iv).isSelected = selected
    }

    private fun rightDayStatus(selected: Boolean) {
        findViewById<LinearLayout>(R.id.activity_clock_right).isSelected = selected
        findViewById<TextView>(R.id.activity_clock_right_tx).isSelected = selected
        findViewById<ImageView>(R.id.activity_clock_right_iv).isSelected = selected
    }

    private fun showDialog(money: String) {
        // The claim request is sent here, right after the dialog is built, and no tap inside the
        // dialog is needed.
        val dialog = ClockRedPackage(this)
        dialog.findViewById<TextView>(R.id.dialog_money).text = money
        val map = mutableMapOf<String, Int>()
        // The only shown caller is the red-packet click, which runs this only when redInfo was
        // non-null.
        map["red_id"] = redInfo!!.id
        mCompositeSubscription!!.add(
            App.instance?.getSignRed(map)!!
                .applySchedulers().subscribe(object :
                    HttpObserver<BaseResponseEntity<List<String>>>(context = dialog.context) {
                    // After a successful claim, the status refetch replaces redInfo and updates
                    // the red-packet button. No onError override exists, so failures get only
                    // HttpObserver's default handling.
                    override fun success(bean: BaseResponseEntity<List<String>>) {
                        newWork()
                    }

                })
        )
    }
}
