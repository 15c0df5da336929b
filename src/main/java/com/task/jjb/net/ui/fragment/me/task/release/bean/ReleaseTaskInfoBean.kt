package com.task.jjb.net.ui.fragment.me.task.release.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 任务详情
 */
@Parcelize
data class ReleaseTaskInfoBean(
    var id: Int, // 任务id
    var pid: Int, // 上级任务id
    var title: String, // 任务标题
    var desc: String, // 简介
    var join_explain: String, // 参与说明
    var cycle: String, // 循环类型
    var icon: String, // 图标
    var price: String, // 任务总金额
    var userPrice: String, // 我的收益
    var task_num: String, // 任务名额
    var end_time: String, // 结束时间
    var stepParams: List<StepParams> // 步骤详情集
) : Parcelable {
    @Parcelize
    data class StepParams(
        var step_type: Int, // 步骤类型
        var step_explain: String, // 步骤说明
        var step_img: String, // 步骤图
        var is_upload_img: Int // 是否可上传 step_img
    ) : Parcelable
}
