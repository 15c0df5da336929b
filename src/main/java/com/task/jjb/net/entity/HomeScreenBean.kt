package com.task.jjb.net.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One row of the home list: the account header (userAccount, adv) or a recommended task (the
 * HomeBean.RecTaskList fields; position 1 marks the first task, which carries the list title).
 */
@Parcelize
data class HomeScreenBean(
        var userAccount: HomeBean.UserAccount? = null,
        var adv: ArrayList<HomeBean.TopAdList>? = null,
        var position: Int = 0,
        var id: Int = 0,
        var title: String? = null,
        var price: String? = null,
        var userPrice: String? = null,
        var taskNum: Int = 0,
        var joinNum: Int = 0
) : Parcelable
