/*
 * Shows a countdown as separate day, hour, minute and second fields from one inflated layout. The
 * caller splits the remaining time into these parts and passes them to setCountDownTime. The day
 * row is shown only while days is positive. Hours, minutes and seconds are written as two digits
 * for values 0 to 99.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.ViewExtensions

/**
 * Implements View.OnClickListener, but its onClick body is empty.
 */
class SecCountdownTimeView : FrameLayout, View.OnClickListener {
    companion object {
        val TAG = SecCountdownTimeView.javaClass.simpleName
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context)
    }

    lateinit var mDayTv: TextView//剩余天数
    lateinit var mDayLl: LinearLayout//天数
    lateinit var mHourTv: TextView//剩余时数
    lateinit var mMintueTv: TextView//剩余分数
    lateinit var mSecondTv: TextView//剩余秒数

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_sec_countdown_time, this, false)
        mDayTv = view.findViewById(R.id.tv_day)
        mDayLl = view.findViewById(R.id.ll_day)
        mHourTv = view.findViewById(R.id.tv_hour)
        mMintueTv = view.findViewById(R.id.tv_minute)
        mSecondTv = view.findViewById(R.id.tv_second)
        addView(view)
    }

    /**
     *
     * @param days    剩余天数
     * @param hours   剩余小数
     * @param minutes 剩余分数
     * @param seconds 剩余秒数
     */
    fun setCountDownTime(days: Long, hours: Long, minutes: Long, seconds: Long) {
        //天数
        if (days > 0L) mDayTv.setText(days.toString())
        // When days is 0, the day text keeps its old value, and hiding its row keeps that old
        // value out of sight.
        ViewExtensions.setVisibleOrGone(mDayLl, (days > 0L))
        //小时
        mHourTv.setText("${if (hours < 10) "0" else ""}${hours}")
        //分数
        mMintueTv.setText("${if (minutes < 10) "0" else ""}${minutes}")
        //秒数
        mSecondTv.setText("${if (seconds < 10) "0" else ""}${seconds}")
    }

    override fun onClick(v: View?) {

    }


}
