/*
 * Holds one page of task entries plus a nextPage value; @Parcelize makes the page and each entry
 * Parcelable, so they can travel in a Bundle or Intent.
 */
package com.task.jjb.net.ui.fragment.reward.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 奖励列表bean
 */
@Parcelize
data class TaskBean(var nextPage: Int, var list: List<Datas>) : Parcelable{

    @Parcelize
    data class Datas(
        var id: String,
        var pid: Int,
        var title: String,
        var icon: String,
        var desc: String,
        var cycle: Int,
        var price: String,
        var isSuspend: Int,
        var status: Int,
        var userId: Int,
        var userPrice: String,
        var categoryId: Int,
        var joinExplain: String,
        var taskNum: Int,
        var joinNum: Int,
        var endTime: Int,
        var isRec: Int,
        var checkRemark: String,
        var createTime: Int
    ) : Parcelable
}
