/*
 * Draws a divider line under each visible row except the last, over the item views, in the base
 * line color. Each line starts 72dp from the left and runs to the row's right edge.
 */
package com.iqiyi.pui.account.change

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.psdk.base.utils.DisplayUtils
import org.velreren.android.video.ui.account.R

class PsdkSwitchItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint();

    init {

        val dividerColor = ContextCompat.getColor(context, R.color.base_line_CLR)
        dividerPaint.color = dividerColor;
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        // Stopping at childCount - 1 skips the last visible child: 5 children get 4 lines, and 0
        // or 1 children get none.
        for (i in 0 until childCount - 1) {
            val view = parent.getChildAt(i);
            val x1 = this.getPaddingLeftValue()
            val y =(view.top + view.height).toFloat();
            val x2 = view.right.toFloat()
            c.drawLine(x1, y, x2, y, dividerPaint)
        }
    }

    /**
     * Converted from dp once, on first use, and reused for every line drawn after that.
     */
    private val paddingLeft: Float by lazy {
        DisplayUtils.dpToPx(context, 72f);
    }

    private fun getPaddingLeftValue(): Float {
        return paddingLeft
    }
}
