/*
 * Holds one entry's nine mutable values; as a data class it gets equals, hashCode, toString and
 * copy built from all nine.
 */
package com.task.jjb.net.ui.fragment.makemoney.bean

data class JoinedListBean(var title: String,
                          var icon: String,
                          var adlink: String,
                          var money: String,
                          var showmoney: Int,
                          var stoptime: String,
                          var num: String,
                          var step: Int,
                          var totalStep: Int)
