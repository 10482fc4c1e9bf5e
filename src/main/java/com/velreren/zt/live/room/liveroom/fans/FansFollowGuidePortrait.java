/*
 * The card for queue messages of type 2: bind writes the name and tips of a follow-guide bean into
 * the text, and the follow button sends a follow request for the current anchor. The public
 * constructor makes the portrait chat-tab card. FansFollowGuide uses the package constructor with
 * fullScreen set to true.
 */
package com.velreren.zt.live.room.liveroom.fans;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.FansFollowGuide;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.message.MessageItem;

/** The "follow the anchor" card over the chat tab (portrait): the tip and a follow button. */
public class FansFollowGuidePortrait extends FansGuideCard {

    private final boolean fullScreen;

    public FansFollowGuidePortrait(Context context) {
        this(context, false);
    }

    FansFollowGuidePortrait(Context context, boolean fullScreen) {
        // Type 2 is what canDisplay matches against the message type.
        super(context, 2);
        this.fullScreen = fullScreen;
        TextView follow = new TextView(context);
        follow.setText(R.string.zt_fans_follow);
        follow.setTextColor(Color.WHITE);
        follow.setBackgroundColor(Color.parseColor("#FFFF3366"));
        int padding = DensityUtils.dp2px(6f);
        follow.setPadding(padding * 2, padding, padding * 2, padding);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap only starts the login, and the card stays up until its timer
                // hides it.
                if (!LoginHelper.isLogin()) {
                    LoginHelper.login(getContext());
                    return;
                }
                // With no anchor info no request is sent, but the card still hides.
                if (LiveRoomManager.getInstance().getAnchorInfo() != null) {
                    LiveRoomRequests.followAnchor(LiveRoomManager.getInstance().getAnchorInfo().getAnchorId(), 1);
                }
                // hide(true) lets the queue move on to its next message.
                hide(true);
            }
        });
        addView(follow);
    }

    @Override
    protected boolean isScreenShowing() {
        ScreenMode mode = LiveRoomManager.getInstance().getScreenMode();
        // The full-screen card shows in any full-screen mode; the chat-tab card shows only when
        // the mode is exactly PORTRAIT.
        return fullScreen ? mode.isFullScreen() : mode == ScreenMode.PORTRAIT;
    }

    @Override
    protected void bind(MessageItem msgItem) {
        Object data = msgItem.getData();
        // Data of any other type leaves the text from the previous message in place.
        if (data instanceof FansFollowGuide) {
            FansFollowGuide guide = (FansFollowGuide) data;
            textView.setText(guide.getName() + "\n" + guide.getTips());
        }
    }
}
