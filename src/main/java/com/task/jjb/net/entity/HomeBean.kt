/*
 * Holds one response as a tree of Parcelable data classes: an account summary, two ad lists and a
 * recommended task list, so the whole object can be passed inside an Intent or Bundle.
 */
package com.task.jjb.net.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HomeBean(
        var userAccount: UserAccount,
        var topAdList: ArrayList<TopAdList>,
        var bottomAdList: ArrayList<BottomAdList>,
        var recTaskList: ArrayList<RecTaskList>
) : Parcelable {

    /**
     * Amounts are kept as strings, so any arithmetic needs parsing first.
     */
    @Parcelize
    data class UserAccount(
            var total: String,
            var surplusMoney: String,
            var totalMoney: String
    ) : Parcelable

    /**
     * Has the same fields as BottomAdList but is a separate type, so the two lists cannot be
     * mixed.
     */
    @Parcelize
    data class TopAdList(
            var id: Int,
            var name: String,
            var pic: String,
            var url: String
    ) : Parcelable

    @Parcelize
    data class BottomAdList(
            var id: Int,
            var name: String,
            var pic: String,
            var url: String
    ) : Parcelable

    /**
     * The code gives no meaning to the status or isRec values and no unit for the Int time fields.
     */
    @Parcelize
    data class RecTaskList(
            var id: Int,
            var pid: Int,
            var title: String,
            var icon: String,
            var desc: String,
            var cycle: Int,
            var price: String,
            var userPrice: String,
            var status: Int,
            var userId: Int,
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
