/*
 * Contract for rolling items: start or stop the item listener, and play video.
 */
package com.task.jjb.net.ui.fragment.home.contract

/**
 * 滚动播放自定义接口
 * */
interface IAutoRollingItem {

    fun startItemListener()

    fun stopItemListener()

    fun playVideo()

}
