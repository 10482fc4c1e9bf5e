/*
 * A horizontal strip of video frames with a draggable square on top for picking a cover frame.
 * Dragging clamps the square inside the strip and turns its left offset into a time within
 * VideoFrameCache's duration, snapped to a slot. Whenever that time changes, the frame is shown in
 * the square and the time goes to the fragment as message 1214. setView puts the square back at
 * the position matching the cache's current value. addDragView must run during initView before any
 * setView, since setView moves selectedViewParent, which addDragView creates.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.UiDragView;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.imagecache.VideoFrameCache;

@RvItem(id = 1315)
public class CoverGroupView extends BaseGroupView {

    private RelativeLayout selectedViewParent;
    private RelativeLayout.LayoutParams selectedViewLp;
    private ImageView selectedView;

    public CoverGroupView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    /**
     * Builds the overlay: a drag surface laid over the top of the list across its full width and
     * 50 ui px tall, holding a 50 ui px stroked frame with a 48 ui px centre-cropped image inside
     * it.
     */
    private void addDragView() {
        UiDragView dragView = new UiDragView(getContext());
        RelativeLayout.LayoutParams dragViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getUiPx(50.0F));
        dragViewLp.addRule(RelativeLayout.ALIGN_TOP, getRecyclerView().getId());
        dragViewLp.addRule(RelativeLayout.ALIGN_LEFT, getRecyclerView().getId());
        dragViewLp.addRule(RelativeLayout.ALIGN_RIGHT, getRecyclerView().getId());
        dragView.setLayoutParams(dragViewLp);
        getBodyView().addView(dragView);

        selectedViewParent = new RelativeLayout(getContext());
        selectedViewParent.setBackgroundResource(R.drawable.bg_stroke_f2);
        RelativeLayout.LayoutParams selectedViewParentLp = new RelativeLayout.LayoutParams(getUiPx(50.0F), getUiPx(50.0F));
        selectedViewParent.setLayoutParams(selectedViewParentLp);
        dragView.addView(selectedViewParent);

        selectedView = new ImageView(getContext());
        selectedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectedViewLp = new RelativeLayout.LayoutParams(getUiPx(48.0F), getUiPx(48.0F));
        selectedViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        selectedView.setLayoutParams(selectedViewLp);
        selectedViewParent.addView(selectedView);

        dragView.setCallback(new UiDragView.Callback() {
            @Override
            public int onHorizontalChange(View view, int left, int dx) {
                logDebug("onHorizontalChange: left = " + left + ",dx = " + dx);

                // Clamps left to between 0 and the drag surface width less the frame width, so the
                // frame stays fully inside the strip; the clamped value is also what is returned.
                if (left <= 0) {
                    left = 0;
                }

                if (left >= dragView.getWidth() - selectedViewParent.getWidth()) {
                    left = dragView.getWidth() - selectedViewParent.getWidth();
                }

                setLeftMargin(selectedViewParent, left);

                int totalDuration = VideoFrameCache.getInstance().getDuration();

                // Maps pixels to time, with 350 ui px standing for the whole duration. Example:
                // for 7000 ms, with 350 ui px as 700 px, left 130 gives offset 1300; the slot size
                // is 7000 / 35 = 200, so 1300 / 200 * 200 = 1200 ms.
                int offset = (int) (left * 1.0f / getUiPx(350.0F) * totalDuration);
                // snap the position to one of the 35 frame slots
                int max = totalDuration / 35;
                int timeMs = offset / max * max;

                if (timeMs < 0) {
                    timeMs = 0;
                }

                logDebug("onHorizontalChange: timeMs = " + timeMs);

                // lastSelectMs starts at 0, so landing on 0 ms before any other slot changes
                // nothing; otherwise each new slot updates the square and notifies the fragment
                // exactly once.
                if (timeMs != lastSelectMs) {
                    lastSelectMs = timeMs;
                    selectedView.setImageBitmap(VideoFrameCache.getInstance().getBitmap(timeMs));
                    getFragment().obtainMessage(1214, timeMs);
                }

                return left;
            }

            @Override
            public int onVerticalChange(View dragView, int top, int dy) {
                return 0;
            }

            @Override
            public void onDragStart(View dragView) {

            }

            @Override
            public void onDragEnd(View dragView) {
            }
        });
    }

    /**
     * Last time sent to the fragment, kept across drag callbacks so moves within one slot are not
     * repeated.
     */
    private int lastSelectMs;

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        int screenHeight = Utils.getScreenHeight(getContext());
        addDragView();
        setLeftMargin(getRecyclerView(), getUiPx(12.5F));
        setRightMargin(getRecyclerView(), getUiPx(12.5F));

        // Posted so the list's screen position is read after layout; the top margin is the screen
        // height less 106 ui px less getLocationYInScreen's value.
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                setTopMargin(getRecyclerView(), screenHeight - getUiPx(106.0F) - getLocationYInScreen());
                getRecyclerView().requestLayout();
            }
        });
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.HORIZONTAL;
    }

    @Override
    protected void setView() {
        super.setView();

        int totalDuration = VideoFrameCache.getInstance().getDuration();
        int currentDuration = VideoFrameCache.getInstance().getCurrentIndex();

        // Inverse of the drag mapping. With current 1200, duration 7000 and 350 ui px as 700 px,
        // the frame goes to 1200 * 700 / 7000 = 120 px; multiplying before dividing keeps the
        // integer result from dropping to 0.
        int uiOffset = currentDuration * getUiPx(350.0F) / totalDuration;

        setLeftMargin(selectedViewParent, uiOffset);
        selectedViewParent.requestLayout();
    }
}
