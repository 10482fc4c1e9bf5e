/*
 * A fragment base class that inflates the subclass's layout in onCreateView and passes the root to
 * initViews before returning it, so initViews runs before the view is attached.
 */
package com.iqiyi.pui.account.change.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.pui.account.PsdkNewAccountActivity

/**
 * Base of the account screen's pages: the page's layout is inflated and handed to initViews.
 */
abstract class BaseAccountFragment : Fragment() {

    abstract fun getLayoutResId(): Int

    abstract fun initViews(rootView: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayoutResId(), container, false)
        initViews(rootView)
        return rootView
    }

    /**
     * Null when the fragment is detached or its host is another activity.
     */
    fun getHostActivity(): PsdkNewAccountActivity? = activity as? PsdkNewAccountActivity

    /**
     * requireContext throws IllegalStateException when the fragment is not attached.
     */
    fun getHostContext(): Context = requireContext()
}
