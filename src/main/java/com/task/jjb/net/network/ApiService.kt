/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so Retrofit generates the
 * implementation and each method here only describes one request. Most methods send a form-encoded
 * POST built from a caller-supplied field map. They return an RxJava Observable that emits a
 * single BaseResponseEntity wrapping the typed payload once it is subscribed. The GET methods near
 * the end return plain Retrofit Call objects instead, so callers run them with execute or enqueue
 * outside any Rx chain. A few methods take the token as an explicit header parameter; the rest
 * carry only the headers the HTTP client adds. AuthInterceptor, when installed, adds the token,
 * device id, OAID and OS version from App.SP ahead of the request's own headers.
 */
package com.task.jjb.net.network

import com.task.jjb.net.entity.AuditRewardBean
import com.task.jjb.net.entity.HomeBean
import com.task.jjb.net.entity.JoinTaskList
import com.task.jjb.net.entity.MyRewardBean
import com.task.jjb.net.entity.SignBean
import com.task.jjb.net.entity.UserInfoBean
import com.task.jjb.net.entity.WithDrawListBean
import com.task.jjb.net.ui.activity.account.bean.AccountBean
import com.task.jjb.net.ui.activity.bonus.bean.BonusBean
import com.task.jjb.net.ui.activity.bonus.bean.BonusMoreBean
import com.task.jjb.net.ui.activity.customer_service.CustomerBean
import com.task.jjb.net.ui.activity.login.mvp.model.bean.LoginBean
import com.task.jjb.net.ui.activity.message_center.MessageListBean
import com.task.jjb.net.ui.activity.news_money.NewListBean
import com.task.jjb.net.ui.activity.news_money.NewTypeBean
import com.task.jjb.net.ui.activity.news_money.NewsCallBackBean
import com.task.jjb.net.ui.activity.news_money.NewsListBean
import com.task.jjb.net.ui.activity.news_money.NewsTypeBean
import com.task.jjb.net.ui.activity.payment_details.bean.PaymentBean
import com.task.jjb.net.ui.activity.payment_details.bean.Withdrawbean
import com.task.jjb.net.ui.activity.red_package.bean.RedPackageBean
import com.task.jjb.net.ui.activity.splash.ReleaseBean
import com.task.jjb.net.ui.activity.task_log.TaskLogBean
import com.task.jjb.net.ui.activity.vip.BuyCardBean
import com.task.jjb.net.ui.activity.vip.NewVipBean
import com.task.jjb.net.ui.activity.vip.VipBean
import com.task.jjb.net.ui.activity.withdrawal.bean.AlipayInfoBean
import com.task.jjb.net.ui.activity.withdrawal.bean.WithdrawConfigBean
import com.task.jjb.net.ui.activity.withdrawal_info.WithdrawalInfoBean
import com.task.jjb.net.ui.bean.UserInfos
import com.task.jjb.net.ui.bean.WxToken
import com.task.jjb.net.ui.fragment.home.model.CloseBean
import com.task.jjb.net.ui.fragment.home.model.HomeRecommendBean
import com.task.jjb.net.ui.fragment.home.model.IndexBean
import com.task.jjb.net.ui.fragment.home.model.NoticeBean
import com.task.jjb.net.ui.fragment.home.model.UserDayRankBean
import com.task.jjb.net.ui.fragment.invitation.bean.InviteAccountBean
import com.task.jjb.net.ui.fragment.invitation.bean.InviteDataBean
import com.task.jjb.net.ui.fragment.invitation.bean.UserAccountBean
import com.task.jjb.net.ui.fragment.invitation.bean.UserListBean
import com.task.jjb.net.ui.fragment.invitation.record.InVitationBean
import com.task.jjb.net.ui.fragment.invitation.report.UserInviteListBean
import com.task.jjb.net.ui.fragment.makemoney.bean.AppListBean
import com.task.jjb.net.ui.fragment.makemoney.bean.GameListBean
import com.task.jjb.net.ui.fragment.makemoney.bean.GameTaskLogBean
import com.task.jjb.net.ui.fragment.me.task.release.bean.CreateTaskBean
import com.task.jjb.net.ui.fragment.me.task.release.bean.UploadImageBean
import com.task.jjb.net.ui.fragment.reward.bean.TaskBean
import com.task.jjb.net.ui.fragment.reward.bean.TaskInfoBean
import com.task.jjb.net.ui.fragment.signin.bean.SignInBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Every path begins with a slash, and Retrofit resolves such a path against the host of the base
 * URL, dropping any path segments the base URL has. For every FieldMap or PartMap parameter,
 * Retrofit throws IllegalArgumentException while building the request if the map holds a null key
 * or a null value. Entries in the nullable String? maps must therefore be filtered out or replaced
 * before the call.
 */
interface ApiService {

    companion object{
        /**
         * Evaluated once, when the companion is first initialised, so setting the jjb.api.url
         * system property after that point does not change this value. When the property is unset,
         * the fallback string is used unchanged, and it must be an absolute http or https URL for
         * Retrofit to accept it as a base URL.
         */
        val BASE_URL=System.getProperty("jjb.api.url", "https://api.tasks.example")
    }

    /**
     * One of two overloads on the same login path; this one also sends a token header supplied by
     * the caller. The form fields are sent the same way in both overloads, so callers choose an
     * overload only by whether they already hold a token.
     */
    @FormUrlEncoded
    @POST("/wechat/api/login/login")
    fun login(@Header("token") token:String,@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<LoginBean>>

    /**
     * Same endpoint without a header parameter, so only the form map and whatever headers the
     * client's interceptors add go out with the request.
     */
    @FormUrlEncoded
    @POST("/wechat/api/login/login")
    fun login(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<LoginBean>>

    /**
     * Multipart upload: each map key becomes the name of one form-data part, and its RequestBody
     * supplies that part's content and content type. A null RequestBody value makes Retrofit throw
     * before anything is sent, even though the map type allows null.
     */
    @Multipart
    @POST("/wechat/api/upload/upload")
    fun uploadImages(
        @PartMap map: MutableMap<String, RequestBody?>,
    ): Observable<BaseResponseEntity<UploadImageBean>>

    /**首页*/
    @FormUrlEncoded
    @POST("/wechat/api/home/getHomeData")
    fun home(
        @Header("token") token: String,
        @FieldMap map: Map<String, String?>
    ): Observable<BaseResponseEntity<HomeBean>>

    /**任务详情*/
    @FormUrlEncoded
    @POST("/wechat/api/task/get-task-detail")
    fun getTaskDetail(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<TaskInfoBean>>


    /**
     * The payload is declared as List<String>, the same type the other action-style calls here
     * use, so the result carries no structured data beyond that list and the BaseResponseEntity
     * envelope.
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/submitTask")
    fun submitTask(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>


    /**
     * Builds the same kind of request and reply as submitTask; which fields the map must contain
     * is settled between the server and the code that builds the map.
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/joinTask")
    fun joinTask(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * Unlike the list-typed replies around it, the payload here is parsed into a single
     * JoinTaskList object rather than a List.
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/joinTaskList")
    fun joinTaskList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<JoinTaskList>>


    /**
     * The payload is a list of NoticeBean, so each element of the returned data becomes one
     * NoticeBean; an empty list is a valid result.
     */
    @FormUrlEncoded
    @POST("/wechat/api/home/getNotice")
    fun getNotice(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<NoticeBean>>>


    /**
     * Posts the caller's form map to a game path; the reply is typed like the other action calls,
     * as List<String>.
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/add-play-time")
    fun addPlayTime(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * Same request and reply shape as addPlayTime, sent to its own game path, so the two calls
     * differ only in the endpoint they reach.
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/add-video-num")
    fun addVideoNum(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * Uses the task-list path, which differs from getTaskList's getTaskList path further down. It
     * also parses into AppListBean rather than TaskBean, so the two methods cannot be swapped for
     * one another.
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/task-list")
    fun getTaskListBy(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<AppListBean>>

    /**
     * Same path, field type and reply type as getTaskDetail above, so the two declarations build
     * identical requests from the same map.
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/get-task-detail")
    fun getTaskDetailBy(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<TaskInfoBean>>

    /**
     * Sends the form map to the game recommend path and parses the payload into one
     * HomeRecommendBean.
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/recommend")
    fun getRecommend(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<HomeRecommendBean>>

    /**
     * 游戏列表
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/list")
    fun getGameList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<GameListBean>>

    /**
     * 已参与游戏请求
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/joined")
    fun getJoined(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<GameListBean.GameList>>>

    /**
     * 游戏任务日志请求
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/get-task-log")
    fun getTaskLog(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<GameTaskLogBean>>

    /**
     * 添加游戏任务日志
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/add-task-log")
    fun addTaskLog(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<String>>

    /**
     * 财富--我的账户信息
     */
    @FormUrlEncoded
    @POST("/wechat/api/account/account-list")
    fun getAccountList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<AccountBean>>



    /**
     * 游戏财富--每日任务日志
     */
    @FormUrlEncoded
    @POST("/wechat/api/account/day-task-log")
    fun getDayTaskLog(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<TaskLogBean>>>

    /**
     * 游戏财富--支付宝
     */
    @FormUrlEncoded
    @POST("/wechat/api/account/get-alipay")
    fun getAlipay(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<AlipayInfoBean>>

    /**
     * 游戏财富--获取提现
     */
    @POST("/wechat/api/account/get-withdraw-list")
    @FormUrlEncoded
    fun getWithdrawList2(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<Withdrawbean>>
    /**
     * 游戏财富--支付宝绑定
     */
    @POST("/wechat/api/account/bind-alipay")
    @FormUrlEncoded
    fun bindAlipay(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<String>>

    /**
     * 领取当日签到红包获取签到状态
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getSignStatus")
    fun getSignStatus(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<SignBean>>
    /**
     * 领取当日签到红包
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/doReceiveSignRed")
    fun getSignRed(@FieldMap map: Map<String, Int?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 签到
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/doSignIn")
    fun signIn(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>
    /**
     * 用户日排行
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/user-day-ranking")
    fun getUserDayRank(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<UserDayRankBean>>>

    /**
     * 用户排行
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/user-ranking")
    fun getUserRank(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<UserDayRankBean>>>

    /**
     * 发现--绑定邀请码
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/doBindInviteCode")
    fun doBindInviteCode(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 发现--达人佣金
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/doUserDaren")
    fun doUserDaren(@Header("token") token: String,@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 发现--绑定手机号
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getBindPhoneCode")
    fun getBindPhoneCode(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<String>>

    /**
     * 提现红包
     */
    @FormUrlEncoded
    @POST(" /wechat/api/invite/invite-red")
    fun getRedPackage(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<RedPackageBean>>

    /**
     * 邀请奖励数据统计
     */
    @FormUrlEncoded
    @POST("/wechat/api/invite/invite-data")
    fun inviteData(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<InviteDataBean>>



    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/bindPhone")
    fun bindPhone(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 发现—吉祥企鹅时间
     */
    @FormUrlEncoded
    @POST(" /wechat/api/welfare/updateWelfareStatus")
    fun updateWelfareStatus(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 游戏财富--获取消息列表
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/message-list")
    fun getMessage(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<MessageListBean>>


    /**
     * 绑定
     */
    @FormUrlEncoded
    @POST(" /wechat/api/index/bind")
    fun bind(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 首页数据
     */
    @FormUrlEncoded
    @POST("/wechat/api/index/index")
    fun getIndex(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<IndexBean>>

    /**
     * 个人信息接口
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getUserInfo")
    fun getUserInfo(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<UserInfoBean>>

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/save-user-info")
    fun updateUserInfo(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 财富--我的红包
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getWithdrawList")
    fun getWithdrawList(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<WithdrawalInfoBean>>

    /**
     * 财富--提现提交
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/doApplyWithdraw")
    fun doApplyWithdraw(@Header("token") token:String,@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>
    /**
     * 我的邀请记录
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getInviteCountLog")
    fun getUserInviteList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<InVitationBean>>>

    /**
     * 邀请列表
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getUserInviteList")
    fun getInviteList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<UserInviteListBean>>
    /**
     * 礼包
     */
    @FormUrlEncoded
    @POST("/wechat/api/card/getCardList")
    fun getCardList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<VipBean>>>

    /**
     * 开通vip
     */
    @FormUrlEncoded
    @POST("/wechat/api/card/buyCard")
    fun buyCard(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<BuyCardBean>>

    /**
     * 获取提现配置
     */
    @FormUrlEncoded
    @POST("/wechat/api/account/get-withdraw-config")
    fun withDrawList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<WithDrawListBean>>>

    /**
     * Posts to the same path as withDrawList directly above, but parses the payload into a single
     * WithdrawConfigBean instead of a list of WithDrawListBean. A caller must therefore use the
     * method whose type matches the shape the server returns for its fields.
     */
    @FormUrlEncoded
    @POST("/wechat/api/account/get-withdraw-config")
    /**
     * 获取提现配置
     */
    fun withDrawListConfig(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<WithdrawConfigBean>>

    /**
     * 任务大厅
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/getTaskList")
    fun getTaskList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<TaskBean>>

    /**
     * 获取更多排行
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/ranking-more")
    fun getMore(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<BonusMoreBean>>

    /**
     * 关闭弹框
     **/
    @FormUrlEncoded
    @POST("/wechat/api/home/getCloseList")
    fun getCloseList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<CloseBean>>>

    /**
     * 创建发布任务
     **/
    @FormUrlEncoded
    @POST("/wechat/api/task/createTask")
    fun createTask(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<CreateTaskBean>>
    /**
     * 排行榜
     */
    @FormUrlEncoded
    @POST("/wechat/api/game/ranking")
    fun getRanking(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<BonusBean>>

    /**
     * 任务审核列表查询
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/checkTaskList")
    fun getAuditAwardList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<AuditRewardBean>>

    /**
     * 领取任务奖励
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/checkTask")
    fun commitTask(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>
    /**
     * 我的任务奖励
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getUserTaskList")
    fun getMyAwardList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<MyRewardBean>>

    /**
     * 删除与暂停任务
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/updateSuspendStatus")
    fun updateSupend(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>


    /**
     * 编辑发布任务
     */
    @FormUrlEncoded
    @POST("/wechat/api/task/updateTask")
    fun updateTask(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>


    /**
     * 获取暗号
     */
    @FormUrlEncoded
    @POST("/wechat/api/sign/sign-by-user")
    fun signByUser(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<String>>>

    /**
     * 三维后获取签到
     */
    @FormUrlEncoded
    @POST("/wechat/api/sign/get-sign-by-log")
    fun getSignByLog(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<SignInBean>>

    /**
     * 自定义游戏
     */
    @FormUrlEncoded
    @POST("/wechat/api/home/release")
    fun getRelease(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<ReleaseBean>>

    /**
     * 获取达人榜
     */
    @FormUrlEncoded
    @POST("/wechat/api/invite/user-account")
    fun getUserAccount(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<UserAccountBean>>>

    /**
     * 获取排行榜
     */
    @FormUrlEncoded
    @POST("/wechat/api/invite/user-list")
    fun getUserTotalList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<UserListBean>>

    /**
     * 获取吉祥收益
     */
    @FormUrlEncoded
    @POST("/wechat/api/invite/invite-account")
    fun getinviteAccount(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<InviteAccountBean>>

    /**
     * Unlike the Observable methods, this returns a Call, which is run with execute or enqueue,
     * and a non-2xx status arrives as a Response whose isSuccessful() is false rather than as an
     * exception. Each query value is URL-encoded and appended in parameter order, for example
     * ?appid=a&secret=b&code=c&grant_type=d. Because the path is absolute, the request goes to the
     * host of whichever base URL the creating Retrofit instance was built with.
     */
    @GET("/sns/oauth2/access_token")
    fun getToken(@Query("appid") appid: String,
                 @Query("secret") secret: String,
                 @Query("code") code: String,
                 @Query("grant_type") grant_type:String): Call<WxToken>


    /**
     * Runs the same way as getToken. All three query values are non-null Kotlin Strings, so each
     * one is always appended, in the order access_token, openid, lang.
     */
    @GET("/sns/userinfo")
    fun getUserinfo(@Query("access_token") access_token: String,
                 @Query("openid") openid: String,
                 @Query("lang") lang: String): Call<UserInfos>


    /**
     * A single aid query value is sent, and the reply parses into NewTypeBean. That type is
     * distinct from the NewsTypeBean list that getChannelList below returns through the wechat/api
     * path.
     */
    @GET("/v7/res/channel")
    fun getNewsChannel(@Query("aid") aid: String): Call<NewTypeBean>

    /**
     * dup is a Boolean, and Retrofit's default string conversion turns it into query text "true"
     * or "false", giving for example ?appId=x&channelId=y&dup=true. As with the other GET methods,
     * the reply comes back through a Call.
     */
    @GET("/v3/message/list")
    fun getNewsChannelList(@Query("appId") appId: String,
                           @Query("channelId") channelId: String,
                           @Query("dup") dup: Boolean): Call<NewListBean>

    /**
     * 新闻频道
     */
    @FormUrlEncoded
    @POST("/wechat/api/news/channelList")
    fun getChannelList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<NewsTypeBean>>>


    /**
     * 新闻列表
     */
    @FormUrlEncoded
    @POST("/wechat/api/news/messageList")
    fun getMessageList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<List<NewsListBean>>>

    /**
     * 新闻回调
     */
    @FormUrlEncoded
    @POST("/wechat/api/news/callBack")
    fun NewsCallBack(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<NewsCallBackBean>>

    /**
     * 客服
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/help")
    fun getHelp(@FieldMap map: Map<String, String>): Observable<BaseResponseEntity<CustomerBean>>

    /**
     * 开通vip
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/getCard")
    fun getCard(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<NewVipBean>>
    /**
     * Posts to user/accountList, a different path from getAccountList's account/account-list, and
     * parses the payload into PaymentBean rather than AccountBean.
     */
    @FormUrlEncoded
    @POST("/wechat/api/user/accountList")
    fun accountList(@FieldMap map: Map<String, String?>): Observable<BaseResponseEntity<PaymentBean>>
}
