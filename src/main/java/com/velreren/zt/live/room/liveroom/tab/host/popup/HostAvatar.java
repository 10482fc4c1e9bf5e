/*
 * Landscape host avatar button: it shows the host's picture with a circular border, shows a
 * message icon while there are unread messages, and on click opens a full-height side sheet
 * holding a HostMsgPanel. While attached to a window it listens to McCommentStateManager for
 * unread state and to NotificationCenter for orientation changes, and it unregisters from both on
 * detach. An orientation change dismisses the open sheet. dialogSheet holds the single sheet that
 * is open, if any.
 */
package com.velreren.zt.live.room.liveroom.tab.host.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomView;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.McCommentStateManager;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.MainThreadHelper;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class HostAvatar extends ConstraintLayout implements McCommentStateManager.StateListener, View.OnClickListener, NotificationCenter.NotificationObserver
{
    /**
     * The last panel is kept only to carry its scroll position into the panel built on the next
     * click.
     */
    private HostMsgPanel msgPanel;
    private View selfView = null;

    private View msgIcon;
    private SimpleDraweeView avatarView;

    /**
     * The sheet currently open, or null; dismissDialog clears it.
     */
    private DialogSheet dialogSheet;

    public HostAvatar(@NonNull Context context)
    {
        this(context, null);
    }

    public HostAvatar(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HostAvatar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this view, so the findViewById calls below search that layout.
        inflate(context, R.layout.zt_layout_host_avatar_land, this);
        selfView = this;
        setOnClickListener(this);

        msgIcon = findViewById(R.id.iv_msg);

        avatarView = findViewById(R.id.hostAvatar);
        applyCircleBorder(avatarView, MainThreadHelper.getColor(R.color.zt_theme_btn_bg_1_1));

        TextView hintView = findViewById(R.id.tv_host_hint);
        hintView.setBackground(DrawableUtils.solidRoundRect(MainThreadHelper.getColor(R.color.zt_theme_btn_bg_1_1), DensityUtils.dp2px(9)));
        ThemeUtils.setBtTxtColor1(hintView);

        // The avatar is loaded here only when chat info already exists; otherwise it stays unset
        // until setAvatarImage is called.
        if (LiveRoomManager.getInstance().getChatInfo() != null)
        {
            setAvatarImage(LiveRoomManager.getInstance().getChatInfo().getChatFlatIconMC());
        }
    }

    @Override
    public void onStateChanged(boolean hasUnreadMessage)
    {
        if (msgIcon != null)
        {
            msgIcon.setVisibility(hasUnreadMessage ? VISIBLE : GONE);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args)
    {
        if (id == R.id.NID_ON_ORIENTATION_CHANGED)
        {
            dismissDialog();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // These registrations are undone in onDetachedFromWindow so the shared managers do not
        // keep a reference to a view that has left the window.
        McCommentStateManager.getInstance().addListener(this);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        McCommentStateManager.getInstance().removeListener(this);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
    }

    @Override
    public void onClick(View view)
    {
        // Notifies the state manager's listeners before opening; while attached, this view is one
        // of them.
        McCommentStateManager.getInstance().notifyListeners();
        // A first click starts at position 0; later clicks reopen the panel where the previous one
        // was scrolled.
        int scrollPosition = 0;
        if (msgPanel != null)
        {
            scrollPosition = msgPanel.getScrollPosition();
        }

        msgPanel = new HostMsgPanel(getContext());
        msgPanel.setScrollPosition(scrollPosition);

        // Any sheet still open is dismissed before a new one is built, so only one is ever
        // showing.
        dismissDialog();
        DialogSheet sheet = DialogSheet.create(getContext());
        sheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
        sheet.setType(DialogSheet.Type.FULL_HEIGHT);
        sheet.setWidth(-1);
        sheet.setContent(msgPanel);
        dialogSheet = sheet;

        msgPanel.setCloseListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog();
            }
        });
        // The sheet is shown only after its content and close listener are set.
        dialogSheet.show();

        // Tells observers to hide the player controls while the sheet covers the screen.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY, false);

        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
        builder.setRpage("full_screen");
        builder.setBlock("player");
        builder.setRseat("host_icon");
        StatsReporter.reportExposure(builder.build());

        // Inside SimpleLiveRoomActivity, a host popup that is still showing is hidden, so it does
        // not stay up while the sheet is open.
        if (getContext() instanceof SimpleLiveRoomActivity)
        {
            LiveRoomView room = ((SimpleLiveRoomActivity) getContext()).getRoomManager();
            if (room instanceof SimpleLiveRoomManager)
            {
                HostMsgPopup hostMsgPopup = ((SimpleLiveRoomManager) room).getHostPopup();
                if (hostMsgPopup != null && hostMsgPopup.isShowing())
                {
                    hostMsgPopup.hide(true);
                }
            }
        }
    }

    public void setAvatarImage(String mcAvatarUrl)
    {
        ImageLoader.loadImageWithPlaceholder(avatarView, mcAvatarUrl, R.drawable.default_circle_image);
    }

    /**
     * Makes the avatar a circle with a 2 dp border in the given color; with roundAsCircle set, the
     * 5-pixel corner radius is not what shapes the image.
     */
    private void applyCircleBorder(SimpleDraweeView draweeView, @ColorInt int borderColor)
    {
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // When the view has no hierarchy, the avatar is left unrounded.
        if (hierarchy != null)
        {
            RoundingParams params = RoundingParams.fromCornersRadius(5F);
            params.setRoundAsCircle(true);
            params.setBorder(borderColor, DensityUtils.dp2px(2F));
            hierarchy.setRoundingParams(params);
            draweeView.setHierarchy(hierarchy);
        }
    }

    private void dismissDialog()
    {
        // The field is cleared only when a showing sheet is dismissed here; a sheet already closed
        // by other means stays referenced, but the isShowing check makes a later call do nothing.
        if (dialogSheet != null && dialogSheet.isShowing())
        {
            dialogSheet.dismiss();
            dialogSheet = null;
        }
    }
}
