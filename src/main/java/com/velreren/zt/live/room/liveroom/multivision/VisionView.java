/*
 * Draws one camera view as a frame holding its name, centred. setVisionInfo sets the name and the
 * id that getVisionId returns. setVisionSelected builds a new background on every call. The
 * constructor starts the view unselected.
 */
package com.velreren.zt.live.room.liveroom.multivision;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;

/** One camera view in the multi-view column: its name, outlined while it is the one playing. */
public class VisionView extends FrameLayout {

    private final TextView nameView;
    private MultiViewItem visionInfo;

    public VisionView(Context context) {
        super(context);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(11);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisionSelected(false);
    }

    public void setVisionInfo(MultiViewItem visionInfo) {
        this.visionInfo = visionInfo;
        // A null item leaves the name empty and makes getVisionId return -1.
        nameView.setText(visionInfo == null ? "" : visionInfo.getName());
    }

    public int getVisionId() {
        return visionInfo == null ? -1 : visionInfo.getVisionId();
    }

    public void setVisionSelected(boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        // Selected gives a 2dp accent outline and unselected a 0.5dp faint white one; the fill is
        // the same in both.
        background.setStroke(DensityUtils.dp2px(selected ? 2f : 0.5f),
                selected ? Color.parseColor("#FFFF3366") : Color.parseColor("#66FFFFFF"));
        setBackground(background);
        // This also sets the view's own selected state, so selector-based children follow it.
        setSelected(selected);
    }
}
