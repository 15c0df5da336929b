package com.task.jjb.net.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of every fragment: inflates provideContentViewId, hands the root view to initView, then
 * runs initData and initListener once the view exists, once per view.
 */
abstract class BaseFragment : Fragment() {

    /** The host activity, set before initView. */
    @JvmField
    protected var mContext: Context? = null

    /** Set by the fragments that the activity adds itself (the bottom tabs). */
    @JvmField
    var parentFlag = false

    /**
     * Keeps what each request's subscribe returns while the fragment lives; emptied in onDestroy.
     */
    var mCompositeSubscription: MutableList<Any?>? = ArrayList()

    // Whether initData and initListener have run for the current view.
    private var loaded = false

    fun getMContext(): Context? = mContext

    fun setParentFlag(flag: Boolean) {
        parentFlag = flag
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set here, so mContext stays null until the first view is created.
        mContext = activity
        return inflater.inflate(provideContentViewId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // A visible fragment loads at once. A hidden one waits for onHiddenChanged, unless
        // isOpenDelete says to load now.
        if (isOpenDelete() || !isHidden) load()
    }

    /**
     * A fragment added hidden loads when it is first shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A show before the view exists is ignored, because onViewCreated loads in that case. The
        // loaded flag keeps it to one load per view.
        if (!hidden && view != null && !loaded) load()
    }

    private fun load() {
        loaded = true
        initData()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view is new and still unwired, so it must load again.
        loaded = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeSubscription?.clear()
    }

    /**
     * Whether the data loads as soon as the view exists, even while the fragment is hidden: true
     * for the fragments that the activity adds and shows itself (parentFlag).
     */
    open fun isOpenDelete(): Boolean = parentFlag

    /**
     * Reloads the user's data this fragment shows; the activity calls it on the tab it returns to.
     */
    open fun getUserInfos() {}

    abstract fun provideContentViewId(): Int

    abstract fun initView(rootView: View)

    abstract fun initData()

    abstract fun initListener()
}
