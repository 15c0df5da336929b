package com.task.jjb.net.ui.fragment.me.task.release.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 显示发布任务页面用的数据
 * var id:Int            任务id
 * var pid:Int           0父任务是 自己是直接发布的未支付任务 id>0 是子任务 pid就是父任务id
 * var title:String      任务tile
 * var icon:String       任务图标
 * var desc:String       任务描述
 * var cycle:String      任务周期
 * var price:String      任务单价
 * var status:Int           //任务状态  0=未到开始时间，1进行中，2=任务到达结束时间 3=任务手动停止 4=任务过期 5任务名称被驳回
 * var userId:Int        用户id
 * var categoryId:Int     任务平台
 * var joinExplain:String  入群说明
 * var taskNum:Int  //任务领取数量
 * var joinNum:Int  //领取人数
 * var endTime：结束时间
 * isRec:是否推荐，1是推荐任务 0全部
 *  var totalFee:String       总消费金额
 *  var outTradeNo:String     支付流水号
 *  var payStatus:Int      支付状态 1成功 2失败
 *  var payTime:String     付款时间
 *  var checkAdmin:Int     审核状态，1待审核 2审核中 3已审核
 *  var checkRemark：String   审核备注
 *  var createTime:Int        发布任务产生的时间
 *  var surplusNum:Int        剩余任务领取数量
 *  var userInfo:UserInfo     发布人信息
 *  var stepParams:List<StepParams> 执行步骤*/


@Parcelize
data class TaskInfoBean(


    var id:Int,
    var pid:Int,
    var title:String,
    var icon:String,
    /**任务描述*/
    var desc:String,
    /**任务周期*/
    var cycle:String,
    /**任务单价*/
    var price:String,
    var status:Int,
    var userId:Int,
    var categoryId:Int,
    var joinExplain:String,
    var taskNum:Int,  //任务领取数量
    var joinNum:Int,  // 领取人数
    var endTime:Int,  /** 结束时间*/
    var isRec:Int,   /**是否推荐，1是推荐任务 0全部*/
    var totalFee:String,
    var outTradeNo:String,
    var payStatus:Int,
    var payTime:String,
    var checkAdmin:Int,
    var checkRemark:String,
    var createTime:Int,
    var surplusNum:Int,   /**剩余数量*/
   var userInfo:UserInfo, /**用户信息*/
   var stepParams:List<StepParams>

    ):Parcelable{


    @Parcelize
    data class UserInfo(var id:Int,//用户id
                        var nickname: String, //用户名

                        var sex: Int, //性别  1男 2女 3其他

                        var phone: String, //手机号

                        var province: String, //省份

                        var city: String, //城市

                        var headimgurl: String, //头像

                        var unionid: String,

                        var openid: String,

                        var surplus_money: String,//: 可提现金额,
                        var withdraw_money:String, //取现金额

                        var invite_code: String, //用户的邀请码

                        var status: Int, //'0=未启用,1=启用,2=禁用',

                        var level: Int, //0=普通会员,1=星级会员,2=金牌会员,3=钻石会员

                        var  is_daren: Int, //是否达人 0不是  1是

                        var last_login_time: Int, // '上次登陆时间'

                        var create_time: Int //注册/创建用户时间

    ):Parcelable

    /**
     * One step of a task, parcelled with its parent through stepParams. Reordering, adding or
     * retyping properties changes the parcel layout for all three classes together. stepType and
     * isUploadImg are plain Ints, so values outside the listed codes still pass through unchecked.
     * Any check belongs in the code that reads them.
     */
    @Parcelize
    data class StepParams(
                          var id:Int,  //具体步骤id
                          var taskId:Int,  //对应的哪个主任务
                          /** //1蓝色等于点击 2白色等于设置 3橙色等于输入
                           * */
                          var stepType:Int,
                          var stepExplain:String,  //需要显示的文字
                          var stepImg:String,  //图标
                          var isUploadImg:Int  //0不是  1 是
    ):Parcelable


}
