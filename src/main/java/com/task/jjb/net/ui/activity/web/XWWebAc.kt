package com.task.jjb.net.ui.activity.web

/**
 * Web page for game and ad links; same extras as BaseWebActivity: "title" and "url".
 */
class XWWebAc : BaseWebActivity()
