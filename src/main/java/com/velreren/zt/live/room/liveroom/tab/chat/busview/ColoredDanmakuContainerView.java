/*
 * Adds a lazily built row of round colour dots to the input bar. The row is rebuilt each time the
 * input window shows and after each tap. The colour list and the current selection live in
 * LiveRoomManager; a tap selects through it and rebuilds the row so the white ring moves. The
 * keyboard and dismiss callbacks only toggle the row's visibility, and both do nothing before the
 * row first exists.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

import java.util.List;

/**
 * The chat input bar with a row of danmaku colours under it: tapping a colour selects it for the
 * next messages. The row shows while the input window is up and the keyboard is down.
 */
public class ColoredDanmakuContainerView extends InputWindowTopContainerView {

    private LinearLayout colorRow;

    public ColoredDanmakuContainerView(Context context) {
        super(context);
    }

    public ColoredDanmakuContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredDanmakuContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onInputWindowShow() {
        buildColorRow();
        // buildColorRow always leaves colorRow non-null, so this is safe even when there are no
        // colours; the row is then shown empty.
        colorRow.setVisibility(View.VISIBLE);
    }

    public void onKeyboardStateChanged(boolean keyboardShown) {
        if (colorRow != null) {
            colorRow.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
        }
    }

    public void onInputWindowDismiss() {
        if (colorRow != null) {
            colorRow.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the row once, then rebuilds its dots from scratch each call from LiveRoomManager's
     * current list.
     */
    private void buildColorRow() {
        if (colorRow == null) {
            colorRow = new LinearLayout(getContext());
            colorRow.setOrientation(LinearLayout.HORIZONTAL);
            // Switches this container to vertical so the row sits below the existing input content
            // rather than beside it.
            setOrientation(VERTICAL);
            addView(colorRow, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40)));
        }
        // Clears the old dots first so that rebuilding after a tap does not duplicate them.
        colorRow.removeAllViews();
        List<DanmakuColorInfo> colors = LiveRoomManager.getInstance().getDanmakuColors();
        // A null list leaves the row empty.
        if (colors == null) {
            return;
        }
        DanmakuColorInfo selected = LiveRoomManager.getInstance().getSelectedDanmakuColor();
        int size = DensityUtils.dp2px(24);
        for (final DanmakuColorInfo info : colors) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            int[] gradient = info.getGradientColors();
            // Two or more colours give a gradient and exactly one gives a solid fill. A null or
            // empty array leaves the oval unfilled.
            if (gradient != null && gradient.length > 1) {
                shape.setColors(gradient);
            } else if (gradient != null && gradient.length == 1) {
                shape.setColor(gradient[0]);
            }
            // Compares by identity: only the same object the manager returns as selected gets the
            // 2 dp white ring, not an equal copy.
            if (info == selected) {
                shape.setStroke(DensityUtils.dp2px(2), 0xFFFFFFFF);
            }
            dot.setBackground(shape);
            // A disabled dot is still drawn, but it does not deliver clicks.
            dot.setEnabled(info.isEnabled());
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomManager.getInstance().selectDanmakuColor(info);
                    // Rebuilding after the selection redraws every dot so the ring moves to the
                    // tapped one.
                    buildColorRow();
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = DensityUtils.dp2px(12);
            lp.gravity = android.view.Gravity.CENTER_VERTICAL;
            colorRow.addView(dot, lp);
        }
    }
}
