/*
 * Runs the home screen: a presenter loads index data into a RecyclerView adapter, and the fragment
 * answers its view callbacks by showing the sign-in, bonus and video dialogs. A rewarded-video
 * loop runs on shared fields. A tap opens an ad and counts it, and the ad's finish or close
 * callback sets playFlag. The next onStart then shows the video dialog and starts a 60-second
 * timer, whose end lets videos play again. initData must run before initListener, because the
 * listeners are registered on objects that initData creates.
 */
package com.task.jjb.net.ui.fragment.home

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.ui.activity.login.LoginActivity
import com.task.jjb.net.ui.activity.web.WebVideoActivity
import com.task.jjb.net.ui.base.BaseFragment
import com.task.jjb.net.ui.fragment.home.adapter.MultipleAdapter
import com.task.jjb.net.ui.fragment.home.contract.IAutoRollingItem
import com.task.jjb.net.ui.fragment.home.contract.IHomeContract
import com.task.jjb.net.ui.fragment.home.contract.IItemPopupListener
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendBean
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.home.model.UserDayRankBean
import com.task.jjb.net.ui.fragment.home.presenter.HomePresenter
import com.task.jjb.net.ui.fragment.signin.SignInFragment
import com.task.jjb.net.utils.Logger
import com.task.jjb.net.utils.PlayVideoAdvertising
import com.task.jjb.net.utils.homeBonusDialog
import com.task.jjb.net.utils.homeSignDialog
import com.task.jjb.net.utils.homeVideoDialog

class HomeFragment : BaseFragment(), IHomeContract.View, IItemPopupListener, IAutoRollingItem {

    @JvmField
    var mPresenter: HomePresenter? = null

    /* 首页视频弹窗 */
    var homeVideoDialog: Dialog? = null

    /* 首页视频弹窗 时间 */
    var dialogTime: TextView? = null

    /**
     * Shows the reward so far, computed as watchVideoNum times 0.03; for example, 2 views show
     * "0.06".
     */
    var dialogMoney: TextView? = null

    /* 首页视频弹窗 次数 */
    var dialogNum: TextView? = null

    /* 视频播发 */
    private var playVideoAdvertising: PlayVideoAdvertising? = null

    /**
     * Spinner for swipe-to-refresh; getIndex and loadFinish stop it once a response arrives.
     */
    var home_sr: SwipeRefreshLayout? = null

    /**
     * Set to 1 by initData; the first getIndex after that shows the sign-in dialog and sets it to
     * 2, so that dialog appears once per initData.
     */
    var redStatus: Int = 0

    var adapter: MultipleAdapter? = null

    /**
     * Never assigned here, so the first adapter in initData is built without index data; getIndex
     * later swaps in an adapter built from the response.
     */
    private var indexBean: IndexBean? = null

    private var auto: Boolean = false//是否开始自动轮询

    private var popup: Boolean = false//是否有弹窗

    /**
     * False while the countdown runs; a tap then only reopens the dialog.
     */
    private var canPlayVideo: Boolean = true
    /**
     * Seeded from the server in getIndex and raised on each opened ad; 6 is the daily cap both tap
     * paths check.
     */
    private var watchVideoNum: Int = 0
    var show: Boolean = true
    /**
     * Set by either ad callback and read in onStart; onStop clears it, so only a flag set while
     * the fragment is stopped reaches the next onStart.
     */
    var playFlag: Boolean = false

    override fun isOpenDelete(): Boolean {
        // Sets the base class flag before delegating, so the inherited result sees it.
        super.parentFlag = true
        return super.isOpenDelete()
    }

    override fun startItemListener() {
        auto = true
        adapter?.startAuto()
    }

    // 视频回调
    override fun playVideo() {
        // Same logic as the home_video_btn click handler. The count rises when the ad opens, not
        // when it finishes, and the reward text is refreshed even at the cap.
        if (canPlayVideo) {
            if (watchVideoNum == 6) {
                dialogNum?.text = "今日观看已完成"
                homeVideoDialog?.show()
            } else {
                playVideoAdvertising?.openVideo()
                watchVideoNum++
            }

            dialogMoney?.text = (watchVideoNum * 0.03).toString()
        } else {
            homeVideoDialog?.show()
        }
    }

    /**
     * 60050 ms gives ticks a margin past one minute. A tick with 60050 ms left shows 59, and one
     * with 1050 ms left shows 0, because of the minus one in the formula.
     */
    private val countDownTimer: CountDownTimer? = object : CountDownTimer(60050, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // While the timer runs, canPlayVideo stays false, so a tap on the video button only shows the
            // dialog and does not open another ad.
            canPlayVideo = false
            val t: String = (millisUntilFinished.toInt() / 1000 - 1).toString()
            view!!.findViewById<TextView>(R.id.home_video_btn).text = "00:00:${t}"
            dialogTime?.text = t
        }

        override fun onFinish() {
            canPlayVideo = true
            view!!.findViewById<TextView>(R.id.home_video_btn).text = "马上看"
            // Calls playVideo again once the wait ends, as initData does before the first tap.
            playVideoAdvertising?.playVideo()
        }
    }

    override fun getIndex(responseEntity: BaseResponseEntity<IndexBean>) {
        // Each response builds a new adapter rather than updating the old one.
        adapter = MultipleAdapter(mContext, responseEntity.data, this, this)
        view!!.findViewById<RecyclerView>(R.id.home_rv).adapter = adapter
        watchVideoNum = responseEntity.data.watchVideoNum
        // Persists the value with a synchronous commit, so other screens can read it from the
        // shared preferences.
        App.EDIT?.putString("wechatCustomer", responseEntity.data.wechatCustomer)?.commit()
        if (home_sr!!.isRefreshing) {
            home_sr?.isRefreshing = false
        }
        // The recommend response sets popup, which gates setOnItemListener.
        mPresenter?.getRecommend()//获取弹窗
        if (redStatus == 1) {
            //签到红点
            val signDialog = mContext?.homeSignDialog()
            if (signDialog != null) {
                // The listener is attached only when the extension returned a dialog; the click
                // dismisses it before navigating.
                signDialog.findViewById<ImageView>(R.id.home_task).setOnClickListener {
                    signDialog.dismiss()
                    val activity = activity//获得父类的activity
                    if (activity != null) {
                        val intent = Intent(activity, SignInFragment::class.java)
                        activity.startActivity(intent)
                    }
                }
            }
            redStatus = 2
        }
        // Compared as a string, so only the exact text "0" suppresses the bonus dialog.
        if (responseEntity.data.welfareMoney != "0") {
            /*奖励弹窗*/
            val dialog = mContext?.homeBonusDialog(responseEntity.data.welfareMoney)

            if (dialog != null) {
                val imageView = dialog.findViewById<ImageView>(R.id.home_fail)
                imageView?.setOnClickListener {
                    // Reports the bonus to the presenter before closing the dialog.
                    mPresenter?.updateWelfareStatus()
                    dialog.dismiss()
                }
            }
        }

    }

    /*token失效*/
    override fun loadFinish() {
        if (home_sr!!.isRefreshing) {
            home_sr?.isRefreshing = false
        }
        // The three keys are staged and then written by a single commit.
        App.EDIT?.putString("id", "")
        App.EDIT?.putString("code", "")
        App.EDIT?.putString("token", "")
        App.EDIT?.commit()
        val activity = getActivity()//获得父类的activity
        if (activity != null) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getRecommend(responseEntity: BaseResponseEntity<HomeRecommendBean>) {
        popup = true
    }

    override fun setOnItemListener() {
        // Opens the selector only after getRecommend has arrived; openPopup skips this check.
        if (popup) {
            mPresenter?.openSelectorTask()
        }
    }

    fun openPopup() {
        mPresenter?.openSelectorTask()
    }

    override fun getUserDayRank(responseEntity: BaseResponseEntity<List<UserDayRankBean>>) {

    }

    override fun initView(rootView: View) {
        // The presenter must exist before initView hands it this view and the refresh layout; a
        // null context or layout throws here.
        mPresenter = HomePresenter()
        home_sr = rootView.findViewById(R.id.home_sr)
        mPresenter?.initView(
            context = mContext!!,
            view = this,
            home_sr = home_sr!!
        )
        Logger.e("fragment", "initView")
    }


    override fun provideContentViewId(): Int = R.layout.fragment_home
    override fun onStart() {
        super.onStart()
        // After an ad ends and the fragment returns, this shows today's count out of 6 and starts
        // the cooldown.
        if (playFlag) {
            //播发结束
            dialogNum?.text = "今日观看${watchVideoNum}/6次"
            homeVideoDialog?.show()
            countDownTimer?.start()
        }
        Logger.e("fragment", "onStart")
    }

    override fun onStop() {
        playFlag = false
        Logger.e("fragment", "onStop")
        super.onStop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Set true only when the fragment is not hidden and also visible.
        show = if (!hidden && isVisible) {
            Logger.e("fragment", "onHiddenChanged显示")
            true
        } else {
            Logger.e("fragment", "onHiddenChanged隐藏")
            false
        }
        super.onHiddenChanged(hidden)
    }

    override fun stopItemListener() {
    }

    override fun initData() {
        Logger.e("fragment", "initData")
        redStatus = 1

        // Setting redStatus before any index load arms the one-time sign-in dialog.
        mPresenter?.updateApp()

        view!!.findViewById<RecyclerView>(R.id.home_rv).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.home_rv).layoutManager = LinearLayoutManager(mContext)
        adapter = MultipleAdapter(mContext, indexBean, this, this)
        view!!.findViewById<RecyclerView>(R.id.home_rv).adapter = adapter

        playVideoAdvertising = PlayVideoAdvertising(mContext!!)
        // Runs once at setup; openVideo is called later, on taps.
        playVideoAdvertising?.playVideo()
        homeVideoDialog = mContext?.homeVideoDialog()
        // The dialog views are looked up once and cached; a null dialog leaves all three fields
        // null, and updates to them are skipped.
        dialogTime = homeVideoDialog?.findViewById<TextView>(R.id.dialog_hb_time)
        dialogNum = homeVideoDialog?.findViewById<TextView>(R.id.dialog_hb_num)
        dialogMoney = homeVideoDialog?.findViewById<TextView>(R.id.dialog_hb_money)
        //开启动画效果
        val shake = AnimationUtils.loadAnimation(mContext, R.anim.home_shake)
        // Loops the shake forever; the same Animation instance drives both buttons.
        shake?.repeatCount = Animation.INFINITE
        view!!.findViewById<TextView>(R.id.home_video_btn).startAnimation(shake)
        view!!.findViewById<ImageView>(R.id.home_movie_btn).startAnimation(shake)
    }

    override fun initListener() {
        Logger.e("fragment", "initListener")
        home_sr?.setColorSchemeResources(R.color.base_color_orange)
        home_sr?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The request is asynchronous: this notifies the current adapter, and getIndex
                // later replaces it and stops the spinner.
                mPresenter?.getIndex()
                view!!.findViewById<RecyclerView>(R.id.home_rv).adapter?.notifyDataSetChanged()
            }
        })
        //电影
        view!!.findViewById<ImageView>(R.id.home_movie_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(mContext, WebVideoActivity::class.java)
                intent.putExtra("title", "电影")
                intent.putExtra("url", "http://movies.example/")
                mContext?.startActivity(intent)
            }
        })

        //视频
        view!!.findViewById<TextView>(R.id.home_video_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                if (canPlayVideo) {
                    if (watchVideoNum == 6) {
                        dialogNum?.text = "今日观看已完成"
                        homeVideoDialog?.show()
                    } else {
                        playVideoAdvertising?.openVideo()
                        watchVideoNum++
                    }

                    dialogMoney?.text = (watchVideoNum * 0.03).toString()
                } else {
                    homeVideoDialog?.show()
                }
            }
        })

        // With ?. nothing is registered if initData has not yet created playVideoAdvertising.
        playVideoAdvertising?.setOnItemClickListener(object : PlayVideoAdvertising.OnItemClickListener {
            override fun setOnItemClickListener(state: Boolean) {
                Log.e("HomeVideo", state.toString())

                Logger.e("fragment", "播发结束")

                // Does not start the timer itself; onStart acts on this flag.
                playFlag = true
            }
        })

        playVideoAdvertising?.setOnItemClickListenerClose(object : PlayVideoAdvertising.OnItemClickListenerClose {
            @SuppressLint("CheckResult")
            override fun setOnItemClickListenerClose() {
                //播发结束按钮
                Logger.e("fragment", "播发结束按钮111")

                // Closing the ad arms the same onStart path as finishing it.
                playFlag = true
            }
        })

    }

    /**
     * Reloads index data outside a swipe, with the same getIndex response path.
     */
    fun RefreshIndex() {
        mPresenter?.getIndex()
    }

    /**
     * Cancelling stops any pending ticks and onFinish, whose callbacks touch the view and the ad
     * player.
     */
    override fun onDestroy() {
        super.onDestroy()
        //停止计时器
        countDownTimer?.cancel()
    }
}
