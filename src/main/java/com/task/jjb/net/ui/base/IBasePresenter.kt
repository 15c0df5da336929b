package com.task.jjb.net.ui.base

/**
 * Root of the MVP presenters.
 */
interface IBasePresenter {
    /**
     * Begins the presenter's work; the interface sets no rule on when or how often it is called.
     */
    fun start()
}
