/*
 * Shows the paging footer row of a list: the Integer stored in an item's data picks which of two
 * separator lines, a spinner and a status message are visible. The constructor themes the views
 * once, and bind records the status so a click handler can read it back through getStatus.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.player.widgets.VideoCircleLoadingView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ThemeUtils;

public class LoadingViewHolder extends RecyclerView.ViewHolder {

    private final View leftLine;
    private final View rightLine;
    private final TextView statusText;
    private final VideoCircleLoadingView progressView;
    /**
     * Last status passed to bind. MoreGroupFragment's footer click listener reads it through
     * getStatus and retries only when it is -1.
     */
    private int status;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        leftLine = itemView.findViewById(R.id.sep_line_left);
        rightLine = itemView.findViewById(R.id.sep_line_right);
        statusText = itemView.findViewById(R.id.loading_status_text);
        progressView = itemView.findViewById(R.id.loading_progress);

        ThemeUtils.setLineColorBackground(leftLine);
        ThemeUtils.setLineColorBackground(rightLine);
        ThemeUtils.setTxtColor3(statusText);
        progressView.setLoadingColor(LiveRoomManager.getInstance().getAppTheme().getBrandColor());
    }

    public int getStatus() {
        return status;
    }

    // 状态：0 空闲，1 加载中，-1 加载失败，2 没有更多
    public void bind(IntroduceItem item) {
        // The item's data must be a non-null Integer, or the cast throws. A value other than 0, 1,
        // -1 or 2 changes nothing, so a recycled holder keeps whatever the previous bind set.
        int s = (Integer) item.getData();
        status = s;
        // The idle state clears the text and hides every part, so the footer takes no visible
        // space beyond its layout.
        if (s == 0) {
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            statusText.setText("");
            progressView.setVisibility(View.GONE);
        } else if (s == 1) {
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
            statusText.setText(R.string.status_loading);
        } else if (s == -1) {
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            statusText.setText(R.string.status_loaderr);
        } else if (s == 2) {
            // Only the no-more state shows the two separator lines around its message.
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            statusText.setText(R.string.status_load_nomore);
        }

    }
}
