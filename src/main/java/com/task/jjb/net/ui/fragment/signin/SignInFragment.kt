/*
 * Runs a daily sign-in screen that reloads its server state on every resume and offers a
 * reward-video task and a rotating game task. initView prepares the reward-video loader and starts
 * the first ad load, and initData creates a second video player whose callbacks initListener
 * registers. getData fills in the seven-day calendar and the counters, uses videoFlag to choose
 * which video source the next click uses, and refills gameData. setGame and the game click read
 * gameData through gamePosition and gamePositionMax. Every server call goes through
 * App.testInstance, applySchedulers and an HttpObserver bound to this activity.
 */
package com.task.jjb.net.ui.fragment.signin

import android.content.Intent
import android.util.Log
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.component.dly.xzzq_ywsdk.YwSDK_WebActivity
import com.task.jjb.App
import com.task.jjb.R
import com.task.jjb.net.network.BaseResponseEntity
import com.task.jjb.net.network.HttpObserver
import com.task.jjb.net.ui.activity.web.XWWebAc
import com.task.jjb.net.ui.base.BaseActivity
import com.task.jjb.net.ui.fragment.reward.SubTaskInfoActivity
import com.task.jjb.net.ui.fragment.signin.bean.SignInBean
import com.task.jjb.net.utils.SignGlDialog
import com.task.jjb.net.utils.TsClickDialog
import com.task.jjb.net.utils.applySchedulers
import com.task.jjb.net.utils.createRandom
import com.task.jjb.net.utils.setCenterCrop
import com.task.jjb.net.utils.showToast
import com.task.jjb.net.utils.GDTPlayVideo
import com.task.jjb.net.utils.TTAdManagerHolder
import kotlinx.android.synthetic.main.fragment_sign_in.*
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Extends BaseActivity even though its name says fragment; the overridden provideContentViewId and
 * init hooks supply its layout and setup, and views are reached through the synthetic imports of
 * fragment_sign_in.
 */
class SignInFragment : BaseActivity() {

     /**
      * Read from shared preferences in initView with "0" as the default, and sent as the user id
      * of every ad request.
      */
     private var userId: String? = null

     private var mHasShowDownloadActive = false
     /**
      * Becomes true only after the loader reports the video cached. It is reset when a new ad
      * object arrives or loading fails, so the first item shows an ad only once it is fully
      * cached.
      */
     private var mIsLoaded = false
     private var mTTAdNative: TTAdNative? = null
     /**
      * Holds the ad from the latest load. It is cleared right after each show, so every later show
      * needs a new load.
      */
     private var mttRewardVideoAd: TTRewardVideoAd? = null
     /**
      * Created in initData. The safe calls in initListener register its callbacks only if initData
      * has already run by then.
      */
     private  var GdtPlayVideo: GDTPlayVideo? = null

     private val TAG = "RewardVideoActivity"
     private var gameData: ArrayList<SignInBean.GameList> = ArrayList()
     /**
      * Index into gameData of the game on screen; it is only valid while gamePositionMax is not
      * -1.
      */
     private var gamePosition = 0 //当前game
     private var gamePositionMax = -1 //最大position
     /**
      * true sends the first-item click to the loaded reward video, false sends it to GdtPlayVideo.
      */
     private var videoFlag:Boolean = true

     /**
      * Set to 1 once GdtPlayVideo reports a loaded ad; -1 at start and after its error. While it
      * is -1, getData always forces videoFlag to true.
      */
     private var  GdtFlag  = -1


    override fun provideContentViewId(): Int {
        return R.layout.fragment_sign_in
    }

    override fun initView() {
        userId = App.SP?.getString("id", "0")


        val ttAdManager = TTAdManagerHolder.get()
        // Permission request and loader creation come before loadAd, because loadAd calls through
        // mTTAdNative and skips the request while it is null.
        TTAdManagerHolder.get().requestPermissionIfNecessary(this)
        mTTAdNative = ttAdManager.createAdNative(applicationContext)
        // Preloads a vertical ad so one is already cached when the user first taps the video item.
        loadAd(TTAdConstant.VERTICAL)//竖屏广告

    }

    override fun initData() {
        GdtPlayVideo = GDTPlayVideo(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the counters after the user returns from a task, a
        // video or another screen.
        getData()
    }

    override fun initListener() {
        sign_back.setOnClickListener {
            finish()
        }
        sign_btn.setOnClickListener {
            signBy()
        }
        sign_strategy.setOnClickListener {
            SignGlDialog(this)
        }

        item_sign_first_ll.setOnClickListener {
            if (videoFlag){
                // Shows the ad only if it exists and is cached, then drops the reference and
                // starts the next load at once; otherwise it only shows a toast.
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd?.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
                    mttRewardVideoAd = null
                    loadAd(TTAdConstant.VERTICAL)//竖屏广告

                } else {
                    showToast(this,"请先加载广告")
                }

            } else {
                // Hands the click to the second player; that player's close or error callback sets
                // videoFlag back to true.
                GdtPlayVideo?.GDTPlayVideo()
            }
        }

        item_sign_second_rl.setOnClickListener {
            // -1 covers both "never loaded" and an empty list; 0 is a list of exactly one game.
            if(gamePositionMax < 0){
                showToast(this,"未获取到任务信息，请刷新")
            }else{
                // The task type picks the target. "2" logs adid and opens XWWebAc with the title
                // and adlink. "1" logs taskId and opens SubTaskInfoActivity with that id. Any
                // other type opens YwSDK_WebActivity with adid, which is not logged.
                if (gameData[gamePosition].taskType == "2"){
                    addTaskLog(gameData[gamePosition].adid,"2")
                    val intent = Intent(this, XWWebAc::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("title",  gameData[gamePosition].title)
                    intent.putExtra("url", gameData[gamePosition].adlink)
                    this.startActivity(intent)
                }else if (gameData[gamePosition].taskType == "1"){
                    addTaskLog( gameData[gamePosition].taskId,"1")
                    val intent = Intent(this, SubTaskInfoActivity::class.java)
                    intent.putExtra("id", gameData[gamePosition].taskId.toString())
                    this.startActivity(intent)
                }else{
                    YwSDK_WebActivity.open(this, gameData[gamePosition].adid)
                }
            }

        }

        item_sign_refresh.setOnClickListener {
            // Passes 1 so setGame moves to the next game before redrawing.
            setGame(1)
        }

        GdtPlayVideo?.setOnItemClickListener(object : GDTPlayVideo.OnItemClickListener{
            override fun setOnItemClickListener() {
                GdtFlag = 1
                Log.e(TAG, "Callback --> onADLoad")
            }
        })

        GdtPlayVideo?.setOnItemClickListenerClose(object : GDTPlayVideo.OnItemClickListenerClose{
            override fun setOnItemClickListenerClose() {
                // Only a close reports a watch to the server. The flag then returns to the first
                // source until the next getData recomputes it.
                addVideoNum()
                videoFlag = true
                Log.e(TAG, "Callback --> onError: Close")
            }
        })

        GdtPlayVideo?.setOnItemClickListenerError(object : GDTPlayVideo.OnItemClickListenerError{
            override fun setOnItemClickListenerError(msg: String) {
                videoFlag = true
                GdtFlag = -1
                Log.e(TAG, "Callback --> onError: $msg")
            }
        })

    }
    private fun getData() {
        App.testInstance?.getSignByLog(LinkedHashMap<String, String>())
            ?.applySchedulers()
            ?.subscribe(object : HttpObserver<BaseResponseEntity<SignInBean>>(this){
                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun success(t: BaseResponseEntity<SignInBean>) {
                    sign_dayNum.text = t.data.dayNum.toString()
                    sign_num_info.text = "累计签到"+t.data.totalDayNum+"天 累计获得"+t.data.totalMoney +"元"
                    sign_num_money.text = "签到得"+t.data.money +"元"
                    item_sign_first_num.text = t.data.watchVideo +"/"+t.data.videoNum+"次"
                    // The second player stays out of the rotation while GdtFlag is -1. Otherwise
                    // the parity of the watch count alternates the sources. For example,
                    // watchVideo "3" gives 3 % 2 = 1, so videoFlag becomes false and the next
                    // click uses GdtPlayVideo; "4" gives true. watchVideo must parse as an
                    // integer.
                    videoFlag =  if (GdtFlag==-1){
                            true
                        }else{
                            t.data.watchVideo.toInt() % 2 == 0
                        }
                    Log.e(TAG, "Callback --> getData: $videoFlag", )
                    item_sign_second_num.text = t.data.playGame+"/"+t.data.gameNum+"次"

                    // The game list is replaced only when none is held yet or when the played
                    // count equals the total; both counts are compared as strings, as in "3" ==
                    // "3". Otherwise the current list and position are kept across resumes.
                    if (gameData.isEmpty()|| t.data.playGame == t.data.gameNum){
                        if(gameData.isNotEmpty()) gameData.clear()
                        gameData.addAll(t.data.gameList)
                        // An empty server list sets -1, which setGame and the game click treat as
                        // "no games".
                        gamePositionMax = if (t.data.gameList.isEmpty())
                            -1
                        else
                            gameData.size -1

                        // After a reload with fewer games the position starts over at the first one.
                        if (gamePosition > gamePositionMax) gamePosition = 0
                        // Passing 0 redraws the current game without advancing.
                        setGame(0)
                    }

                    // Expects signLog to hold at least seven entries, because indexes 0 through 6
                    // are read directly.
                    sign_first_day.text = t.data.signLog[0].date
                    sign_second_day.text = t.data.signLog[1].date
                    sign_third_day.text = t.data.signLog[2].date
                    sign_fourth_day.text = t.data.signLog[3].date
                    sign_fifth_day.text = t.data.signLog[4].date
                    sign_sixth_day.text = t.data.signLog[5].date
                    sign_seventh_day.text = t.data.signLog[6].date

                    sign_first_money.text = "奖"+t.data.signLog[0].reward +"元"
                    sign_second_money.text = "奖"+t.data.signLog[1].reward +"元"
                    sign_third_money.text = "奖"+t.data.signLog[2].reward +"元"
                    sign_fourth_money.text = "奖"+t.data.signLog[3].reward +"元"
                    sign_fifth_money.text = "奖"+t.data.signLog[4].reward +"元"
                    sign_sixth_money.text = "奖"+t.data.signLog[5].reward +"元"
                    sign_seventh_money.text = "奖"+t.data.signLog[6].reward +"元"

                    // Marks each signed day's date, background and reward views as selected. The
                    // loop only ever sets true, so an entry that is not "1" keeps whatever state
                    // the views already had.
                    for (e in t.data.signLog.withIndex()) {
                        when (e.index) {
                            0 -> {
                                if (e.value.isSign=="1") {
                                    sign_first_day.isSelected = true
                                    sign_first_bg.isSelected = true
                                    sign_first_money.isSelected = true
                                }
                            }
                            1 -> {
                                if (e.value.isSign=="1") {
                                    sign_second_day.isSelected = true
                                    sign_second_bg.isSelected = true
                                    sign_second_money.isSelected = true
                                }

                            }
                            2 -> {
                                if (e.value.isSign=="1") {
                                    sign_third_day.isSelected = true
                                    sign_third_bg.isSelected = true
                                    sign_third_money.isSelected = true
                                }

                            }
                            3 -> {
                                if (e.value.isSign=="1") {
                                    sign_fourth_day.isSelected = true
                                    sign_fourth_bg.isSelected = true
                                    sign_fourth_money.isSelected = true
                                }
                            }
                            4 -> {
                                if (e.value.isSign=="1") {
                                    sign_fifth_day.isSelected = true
                                    sign_fifth_money.isSelected = true
                                    sign_fifth_bg.isSelected = true
                                }
                            }
                            5 -> {
                                if (e.value.isSign=="1") {
                                    sign_sixth_day.isSelected = true
                                    sign_sixth_bg.isSelected = true
                                    sign_sixth_money.isSelected = true
                                }
                            }
                            6 -> {
                                if (e.value.isSign=="1") {
                                    sign_seventh_day.isSelected = true
                                    sign_seventh_bg.isSelected = true
                                    sign_seventh_money.isSelected = true
                                    // The seventh day also highlights sign_seventh_left, which the
                                    // other days do not have.
                                    sign_seventh_left.isSelected = true
                                }
                            }
                        }
                    }
                }
            })
    }


    /**
     * Draws gameData[gamePosition] into the game card. It returns without touching the views while
     * gamePositionMax is -1.
     */
    private fun setGame(type: Int) {
        // -1 means no games yet: the first load has not answered or it returned none.
        if(gamePositionMax==-1){
            return
        }else{
            // Advances with wraparound. With three games (max 2), the position cycles 0 → 1 → 2 →
            // 0.
            if(type == 1){ //1 点击刷新
                if(gamePosition == gamePositionMax){
                    gamePosition = 0
                }else{
                    gamePosition += 1
                }
            }
            item_sign_name.text =gameData[gamePosition].title
            item_sign_money.text =gameData[gamePosition].price
            // The icon is loaded only while the activity is not finishing.
            if(!isFinishing) setCenterCrop(this, gameData[gamePosition].icon, item_sign_icon)
        }
    }

    private fun signBy() {
        App.testInstance?.signByUser(LinkedHashMap<String, String>())
            ?.applySchedulers()
            ?.subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this,true){
                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun success(t: BaseResponseEntity<List<String>>) {
                    // Shows a success dialog whose dialog_save button dismisses it, then reloads
                    // so the calendar and counters show today's sign-in.
                    val signSuccess = TsClickDialog(this@SignInFragment, "今日签到成功", false)
                    signSuccess.findViewById<TextView>(R.id.dialog_save).setOnClickListener { signSuccess.dismiss() }
                    getData()

                }
            })
    }

    /**
     * Logs the start of a game task with its id and type and the origin "sign". The result is
     * ignored, and the screen opens whether or not the log succeeds.
     */
    private fun addTaskLog(task_id: String, task_type: String) {
        val map = mutableMapOf<String, String>()
        map["task_id"] = task_id
        map["task_type"] = task_type
        map["from"] = "sign"
        App.testInstance?.addTaskLog(map)
            ?.applySchedulers()
            ?.subscribe(object : HttpObserver<BaseResponseEntity<String>>(this){
                override fun onError(t: Throwable) {
                    super.onError(t)
                }
                override fun success(t: BaseResponseEntity<String>) {

                }
            })
    }



    /**
     * The caller sets the orientation. The slot also carries the user id, a reward name, a reward
     * amount of 1 and a media extra that marks the sign screen as the source.
     */
    private fun loadAd(orientation: Int) {
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID") //广告位id
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(500f, 500f)//期望模板广告view的size,单位dp
            .setImageAcceptedSize(1080, 1920)//这个参数设置即可，不影响模板广告的size
            .setRewardName("视频收益") //奖励的名称
            .setRewardAmount(1) //奖励的数量
            .setUserID(userId) //用户id,必传参数
            .setOrientation(orientation) //设置广告视频方向  VERTICAL //竖向广告视频  HORIZONTAL //横向广告视频
            .setMediaExtra(" {\"from\":\"sign\"}")
            .build()

        // onRewardVideoAdLoad stores the ad and clears mIsLoaded, then the no-argument
        // onRewardVideoCached sets it true. The overload that takes an ad only logs, so only the
        // no-argument callback makes the ad showable.
        mTTAdNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                mIsLoaded = false
                Log.e(TAG, "Callback --> onError: $code, $message")
            }

            override fun onRewardVideoCached() {
                mIsLoaded = true
                Log.e(TAG, "Callback --> onRewardVideoCached")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                mIsLoaded = false
                mttRewardVideoAd = ad
                Log.e(TAG, "Callback --> onRewardVideoAdLoad")
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {

                Log.e(TAG, "Callback --> onRewardVideoCached")
            }
        })
    }

    /**
     * Maps 0, 1 and 2 to their labels; any other value gets the unknown-type label with the number
     * appended.
     */
    private fun getAdType(type: Int): String {
        val TYPE_NORMAL = 0 //普通激励视频，type=0
        val TYPE_GAME = 1   //Playable激励视频，type=1
        val TYPE_LANDSCAPE_GAME = 2  //纯Playable，type=2
        return when (type) {
            TYPE_NORMAL -> {
                "普通激励视频，type=$type"
            }
            TYPE_GAME -> {
                "Playable激励视频，type=$type"
            }
            TYPE_LANDSCAPE_GAME -> {
                "纯Playable，type=$type"
            }
            else -> {
                "未知类型+type=$type"
            }
        }
    }

    private fun addVideoNum() {
        // Each report gets a new value from createRandom as its order number. The success body is
        // empty, so the screen counters change only on the next getData.
        val orderNo = createRandom(this, false, 16)
        val map: MutableMap<String, String> = mutableMapOf()
        map["order_no"] = orderNo.toString()
        App.testInstance?.addVideoNum(map)
            ?.applySchedulers()
            ?.subscribe(object : HttpObserver<BaseResponseEntity<List<String>>>(this){
                override fun onError(t: Throwable) {
                    super.onError(t)
                }

                override fun success(t: BaseResponseEntity<List<String>>) {

                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the loaded ad on destroy so the activity no longer holds it.
        mttRewardVideoAd = null
    }
}
