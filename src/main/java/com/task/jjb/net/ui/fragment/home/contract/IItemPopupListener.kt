/*
 * Contract with a single argument-free callback for showing a list item popup.
 */
package com.task.jjb.net.ui.fragment.home.contract

/**
 * 列表pop显示接口
 * */
interface IItemPopupListener {
    fun setOnItemListener()
}
