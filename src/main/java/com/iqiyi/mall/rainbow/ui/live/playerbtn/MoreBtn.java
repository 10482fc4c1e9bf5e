/*
 * Adds a three-dot button to the bottom row of the player's button layers. Each tap builds a fresh
 * sheet whose two rows send their clicks back to the same handler as the button. Both actions read
 * the room data from the LiveRoomManager singleton at click time, not at construction, so they use
 * the room shown at that moment.
 */
package com.iqiyi.mall.rainbow.ui.live.playerbtn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.R;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleReportActivity;

/**
 * The "more" button of the portrait full-screen room: a sheet with sharing the room (through the
 * app's share handler) and reporting it.
 */
public class MoreBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    /**
     * Layer and order of this button among the player buttons; both are only passed on to
     * createLayoutInfo.
     */
    private final int layer;
    private final int order;
    /**
     * The sheet now shown, or null; showSheet replaces it on every tap and dismissSheet clears it.
     */
    private DialogSheet sheet;

    public MoreBtn(Context context, int layer, int order) {
        super(context);
        this.layer = layer;
        this.order = order;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 36dp square with 8dp of space to its right, placed at the bottom of the given layer;
        // setOrder decides where it sits among the buttons sharing that layer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(36f),
                DensityUtils.dp2px(36f));
        params.rightMargin = DensityUtils.dp2px(8f);
        IPlayerBtn.LayoutInfo info = new IPlayerBtn.LayoutInfo(layer, IPlayerBtn.Gravity.BOTTOM, params);
        info.setOrder(order);
        return info;
    }

    @Override
    protected void setupView(Context context) {
        TextView more = new TextView(context);
        more.setId(R.id.rainbow_live_more);
        more.setText("…");
        more.setTextColor(Color.WHITE);
        more.setTextSize(20);
        more.setGravity(android.view.Gravity.CENTER);
        more.setOnClickListener(this);
        addView(more, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * One listener serves the button and both sheet rows, told apart by view id; any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rainbow_live_more) {
            showSheet();
        } else if (v.getId() == R.id.rainbow_live_more_share) {
            // The sheet closes before the share info is requested. The share itself runs in the
            // callback and is dropped when no share info comes back or this view's context is not
            // a FragmentActivity.
            dismissSheet();
            LiveRoomManager.getInstance().requestShareInfo(new LiveRoomManager.ShareListener() {
                @Override
                public void onShare(ShareInfo shareInfo) {
                    if (shareInfo != null && getContext() instanceof FragmentActivity) {
                        JumpDataHolder.getInstance().share(LiveRoomManager.getInstance().getScreenMode(),
                                (FragmentActivity) getContext(), shareInfo);
                    }
                }
            });
        } else if (v.getId() == R.id.rainbow_live_more_report) {
            dismissSheet();
            Intent intent = new Intent(getContext(), SimpleReportActivity.class);
            // The anchor id is added only when anchor info exists, while the room code is always
            // put in, even when it is null.
            if (LiveRoomManager.getInstance().getAnchorInfo() != null) {
                intent.putExtra("report_anchor_id", LiveRoomManager.getInstance().getAnchorInfo().getAnchorId());
            }
            intent.putExtra("report_studio_id", LiveRoomManager.getInstance().getRoomCode());
            getContext().startActivity(intent);
        }
    }

    private void showSheet() {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.addView(item(R.id.rainbow_live_more_share, R.string.rainbow_live_more_share));
        menu.addView(item(R.id.rainbow_live_more_report, R.string.rainbow_live_more_report));
        sheet = DialogSheet.create(getContext());
        sheet.setContent(menu);
        // With no host the player controls keep their state while the sheet shows.
        if (host != null) {
            host.setControlVisible(false);
        }
        sheet.show();
    }

    /**
     * Builds one sheet row with 14dp padding on each side; its id must match a branch of onClick,
     * which is also its listener.
     */
    private TextView item(int id, int text) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF333333"));
        view.setGravity(android.view.Gravity.CENTER);
        int padding = DensityUtils.dp2px(14f);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * The field is cleared even when the sheet was not showing, so the next tap always starts from
     * a new sheet.
     */
    private void dismissSheet() {
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss();
        }
        sheet = null;
    }

    @Override
    public long getBtnId() {
        return 0L;
    }
}
