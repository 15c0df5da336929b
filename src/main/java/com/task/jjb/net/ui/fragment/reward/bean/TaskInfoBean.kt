/*
 * Holds the details of one task as plain mutable values with no logic of its own. It nests the
 * publishing user's profile, the detail of a joined task and an ordered list of steps. Every
 * property is non-null, so each value must be supplied when an instance is built.
 */
package com.task.jjb.net.ui.fragment.reward.bean

//任务详情
data class TaskInfoBean(
    var id: Int,
    var pid: Int,
    var title: String,
    var icon: String,
    var desc: String,
    var cycle: Int,
    var price: String,
    var status: Int,
    var userId: Int,
    var categoryId: Int,
    var joinExplain: String,
    var taskNum: Int,
    var joinNum: Int,
    var endTime: Int,
    var isRec: Int,
    var userPrice: String,
    var totalFee: String,
    var outTradeNo: String,
    var payStatus: Int,
    var payTime: String,
    var checkAdmin: Int,
    var checkRemark: String,
    var createTime: Int,
    var surplusNum: Int,
    var isSuspend: Int,
    var userInfo: UserInfo,
    var joinTaskDetail: JoinTaskDetail,
    var isJoin: String,
    var stepParams: List<StepParams>
) {
    /**
     * Profile of a user; phone and invite_code are typed Any, so readers must check their runtime
     * type before use.
     */
    data class UserInfo(
        var id: String,
        var nickname: String,
        var sex: String,
        var phone: Any,
        var province: String,
        var city: String,
        var headimgurl: String,
        var unionid: String,
        var openid: String,
        var surplus_money: String,
        var withdraw_money: String,
        var invite_code: Any,
        var status: String,
        var level: String,
        var is_daren: String,
        var last_login_time: String,
        var create_time: String
    )

    /**
     * One step; isUploadImg is an Int flag, like the outer is* fields except isJoin, which is a
     * String.
     */
    data class StepParams(
        var id: Int,
        var taskId: Int,
        var stepType: Int,//步骤类型
        var stepExplain: String,//步骤说明
        var stepImg: String,//步骤截图
        var isUploadImg: Int//是否需要提交截图
    )

    /**
     * Repeats fields of the outer task such as title, price and cycle, but holds its own values,
     * so changing one object leaves the other unchanged.
     */
    data class JoinTaskDetail(
        var id: Int,
        var title: String,
        var icon: String,
        var desc: String,
        var cycle: Int,
        var price: String,
        var status: Int,
        var userId: Int,
        var taskId: Int,
        var taskUserId: Int,
        var joinExplain: String,
        var submitPicture: String,
        var submitContent: String,
        var submitTime: Int,
        var checkReason: String,
        var checkTime: Int,
        var createTime: Int
    )

}
