package com.task.jjb.net.ui.fragment.me.task.release.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 步骤详情
 */
@Parcelize
data class TaskTypeBean(
    var step_type: Int, // 步骤类型
    var step_explain: String, // 步骤说明
    var step_img: String, // 步骤图
    var is_upload_img: Int // 是否可上传 step_img
) : Parcelable
