package com.iqiyi.pui.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.velreren.android.video.ui.account.base.PUIPageActivity

/**
 * A full page of the account screen written in Kotlin: it names its layout, statistics page name
 * and log tag as properties; mActivity is the account screen that opened it.
 */
abstract class BasePage : Fragment() {
    protected var mActivity: PUIPageActivity? = null
    protected var rootView: View? = null

    abstract val pageName: String
    abstract val layoutId: Int
    abstract val logTag: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as PUIPageActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)
}
