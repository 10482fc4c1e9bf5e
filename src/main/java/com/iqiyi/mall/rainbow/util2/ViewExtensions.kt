/*
 * Extension helpers for Android views: visibility switches, resource lookups through the view's
 * context, layout inflation, soft keyboard control, margin updates and an unread badge. Each one
 * takes its context, layout params or window token from the receiver view. The keyboard helpers
 * also accept a null view and then do nothing, with showKeyboard returning false. The
 * ViewExtensions object repeats each helper as a plain function that takes the view as its first
 * argument.
 */
package com.iqiyi.mall.rainbow.util2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

/**
 * invisible / visible
 */
fun View.setVisible(visible:Boolean){
    // INVISIBLE keeps the view's space in the layout; setVisibleOrGone uses GONE, which gives that
    // space up.
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * gone / visible
 */
fun View.setVisibleOrGone(visible:Boolean){
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 判断显示
 */
fun View.isVisible():Boolean = visibility == View.VISIBLE


fun View.getDrawable(resId:Int):Drawable?{
    return ContextCompat.getDrawable(context,resId)
}

fun ViewGroup.inflate(@LayoutRes resId:Int,attachToRoot:Boolean = false):View{
    // With attachToRoot false, the view comes back unattached but carries layout params built by
    // this parent; with true, the parent itself is returned.
    return LayoutInflater.from(context).inflate(resId,this,attachToRoot)
}

@SuppressLint("WrongConstant")
fun View?.hideKeyboard(){
    this ?: return
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    imm as InputMethodManager
    // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun View?.showKeyboard():Boolean{
    this ?: return false
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
    imm?:return false
    imm as InputMethodManager
    // Focus is requested first because the input method is shown for the focused view; the
    // returned Boolean is showSoftInput's own result.
    requestFocus()
    return imm.showSoftInput(this, 0)
}

fun View.getColor(colorResId:Int):Int{
    return ContextCompat.getColor(context,colorResId)
}

fun View.setMargins(left: Int?, top: Int?, right: Int?, bottom: Int?) {
    // If the params carry no margins, the view is left unchanged; a null argument keeps that
    // side's current margin.
    if (layoutParams is MarginLayoutParams) {
        val params = layoutParams as MarginLayoutParams
        left?.let {
            params.leftMargin = it
        }
        top?.let {
            params.topMargin = it
        }
        right?.let {
            params.rightMargin = it
        }
        bottom?.let {
            params.bottomMargin = it
        }
        // The params object is changed in place, so a new layout pass is requested to apply the
        // new margins.
        requestLayout()
    }
}

fun TextView.updateUnreadCount(count:Int){
    setVisibleOrGone(count != 0)
    // Counts up to 98 show as numbers, and 99 or more show "99+". Zero hides the view, while a
    // negative count stays visible with a minus sign.
    val countStr:String? = if (count < 99) count.toString() else "99+"
    text = countStr
}

/**
 * The view helpers above under the name ViewExtensions, taking the view as first argument, as callers
 * write them (ViewExtensions.setVisible(view, true)).
 */
object ViewExtensions {
    /**
     * Each member forwards to the extension of the same name, using the view as receiver.
     */
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
    fun setVisibleOrGone(view: View, visible: Boolean) = view.setVisibleOrGone(visible)
    fun isVisible(view: View): Boolean = view.isVisible()
    fun getDrawable(view: View, resId: Int): Drawable? = view.getDrawable(resId)
    fun hideKeyboard(view: View?) = view.hideKeyboard()
    fun showKeyboard(view: View?): Boolean = view.showKeyboard()
    fun getColor(view: View, colorResId: Int): Int = view.getColor(colorResId)
    fun setMargins(view: View, left: Int?, top: Int?, right: Int?, bottom: Int?) = view.setMargins(left, top, right, bottom)
    fun updateUnreadCount(view: TextView, count: Int) = view.updateUnreadCount(count)
}
