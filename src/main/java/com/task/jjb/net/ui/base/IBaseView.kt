package com.task.jjb.net.ui.base

/**
 * Root of the MVP views; T is the presenter that drives the view.
 */
interface IBaseView<T>
