/*
 * Shows a multi-channel switcher row inside a host view group and opens channel lists for the live
 * room. Room info arriving through NotificationCenter inflates the row once, re-themes it and
 * binds it from the play info's showMulti value. A tap either toggles an inline list or dispatches
 * a toggle notification. That notification comes back to this class, which picks a portrait
 * dialog, a landscape side sheet or a landscape full-width sheet by screen mode. Each list reports
 * a chosen channel by dispatching NID_MULTI_CHANNEL_SWITCHED, and static ids set through
 * setPlaybackIds mark which channel is current.
 */
package com.velreren.zt.live.room.liveroom.channel;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.PlayInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;

import java.util.Map;

/**
 * The panel fields are built in the constructor and never replaced. The container, switcher, arrow
 * and inline list stay null until the first room info arrives, so code that reaches them must run
 * after that.
 */
public class MultiChannelView implements ChannelPanelCallback, NotificationCenter.NotificationObserver {


    private FragmentActivity activity;
    private LinearLayout container;
    private ViewGroup parent = null;
    /**
     * Stays null until inflateView runs with a non-null parent; after that it is never reset,
     * which is what stops a second inflation.
     */
    private View containerView = null;
    private ImageView arrowView;
    private TextView switcherView;
    private SideChannelPanel sidePanel;
    private DialogChannelPanel dialogPanel;
    private FullWidthChannelPanel fullPanel;
    private ChannelListPanel channelList;
    /**
     * Static, so the ids written by setPlaybackIds are shared by every instance and read by
     * isCurrentChannel without a reference to any view.
     */
    private static long studioId;
    private static String liveTrackId;

    /**
     * Both arguments are required. The three observers registered here are removed in onDestroy.
     */
    public MultiChannelView(FragmentActivity activity, ViewGroup parent) {
        if (parent == null || activity == null) {
            throw new RuntimeException("waring >>> parent or activity is null");
        }
        this.parent = parent;
        this.activity = activity;
        // The dialog panel shows its dialog through the fragment manager, while the two sheet
        // panels only need a context.
        dialogPanel = new DialogChannelPanel(activity, activity.getSupportFragmentManager());
        sidePanel = new SideChannelPanel(activity);
        fullPanel = new FullWidthChannelPanel(activity);
        // Registered before any view exists; the first NID_RECEIVE_ROOM_INFO is what inflates and
        // binds the switcher.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTI_CHANNEL_LIST_VISIBILITY_CHANGED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTI_CHANNEL_TOGGLE);
    }

    private static abstract class BaseChannelPanel {
        protected Context context;

        BaseChannelPanel(Context context) {
            this.context = context;
        }
    }

    private static class SideChannelPanel extends BaseChannelPanel {
        private ChannelPanel channelList;
        private DialogSheet sheet;
        private PanelDismissListener listener;

        SideChannelPanel(Context context) {
            super(context);
        }

        /**
         * The sheet field doubles as the open flag. It is set just before show and cleared only by
         * the dismiss listener, so the panel counts as showing until dismissal completes.
         */
        boolean isShowing() {
            return sheet != null;
        }

        void setDismissListener(PanelDismissListener listener) {
            this.listener = listener;
        }

        void showPanel(LiveRoomInfo room) {
            // A fresh list and sheet are built on each open, so nothing from an earlier opening is
            // reused.
            channelList = new ChannelPanel(context);
            channelList.setBackgroundResource(R.color.color_90_171717);
            DialogSheet sheet = DialogSheet.create(context);
            sheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
            sheet.setType(DialogSheet.Type.FULL_HEIGHT);
            sheet.setContent(channelList);
            sheet.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing both fields lets isShowing turn false and makes a later
                    // switchStudio call a no-op once the sheet has closed.
                    SideChannelPanel.this.sheet = null;
                    SideChannelPanel.this.channelList = null;
                    if (SideChannelPanel.this.listener != null) {
                        SideChannelPanel.this.listener.onDismiss();
                    }
                }
            });
            // The field is set before show, and channelList is created above, so switchStudio
            // finds both ready.
            this.sheet = sheet;
            sheet.show();
            switchStudio(room.getProgramInfo().getLiveStudioId());

            StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("multi_camera");
            builder.setRpage("full_screen");
            StatsReporter.reportAction(builder.build());

        }

        void hidePanel() {
            if (sheet != null) {
                sheet.dismiss();
            }
        }

        void switchStudio(long previousStudioId) {
            if (channelList == null) {
                return;
            }
            // A selection is broadcast rather than handled here, and closing the list dismisses
            // the whole sheet.
            channelList.loadChannels(previousStudioId, true, new ChannelPanel.ChannelPanelListener() {
                @Override
                public void onChannelSelected(ChannelInfo channel) {
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_SWITCHED, channel);
                }

                @Override
                public void onPanelClose() {
                    hidePanel();
                }
            });
        }
    }

    private static class FullWidthChannelPanel extends BaseChannelPanel {
        private ChannelListPanel channelList;
        private DialogSheet sheet;
        private PanelDismissListener listener;

        FullWidthChannelPanel(Context context) {
            super(context);
        }

        boolean isShowing() {
            return sheet != null;
        }

        void setDismissListener(PanelDismissListener listener) {
            this.listener = listener;
        }

        void showPanel(LiveRoomInfo room) {
            // Built with false here, while the inline list in inflateView is built with true.
            channelList = new ChannelListPanel(context, false);
            DialogSheet sheet = DialogSheet.create(context);
            sheet.setDirectType(DialogSheet.DirectType.BOTTOM_TO_TOP);
            sheet.setType(DialogSheet.Type.FULL_WIDTH);
            sheet.setContent(channelList);
            sheet.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FullWidthChannelPanel.this.sheet = null;
                    FullWidthChannelPanel.this.channelList = null;
                    if (FullWidthChannelPanel.this.listener != null)
                        FullWidthChannelPanel.this.listener.onDismiss();
                }
            });
            this.sheet = sheet;
            sheet.show();
            switchStudio(room.getProgramInfo().getLiveStudioId());

            StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("multi_camera");
            builder.setRpage("full_screen");
            StatsReporter.reportAction(builder.build());
        }

        void hidePanel() {
            if (sheet != null) {
                sheet.dismiss();
            }
        }

        void switchStudio(long previousStudioId) {
            if (channelList == null) {
                return;
            }
            // A timeout from the list closes the whole sheet, just as the inline list hides itself
            // on timeout.
            channelList.loadChannels(previousStudioId, new ChannelListPanel.ChannelSelectListener() {
                @Override
                public void onChannelSelected(ChannelInfo channel) {
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_SWITCHED, channel);
                }

                @Override
                public void onTimeout() {
                    hidePanel();
                }
            });
        }
    }

    private static class DialogChannelPanel extends BaseChannelPanel {
        private FragmentManager fragmentManager;
        private MultiChannelDialog dialog;

        DialogChannelPanel(Context context, FragmentManager fragment) {
            super(context);
            this.fragmentManager = fragment;
        }

        /**
         * Unlike the sheet panels, this flag is cleared both by the dismiss listener and directly
         * in dismissDialog.
         */
        boolean isShowing() {
            return dialog != null;
        }

        /**
         * Only resets the dialog's content; the dialog stays open and isShowing stays true.
         * refreshViews calls this on each room update.
         */
        void hideDialog() {
            if (dialog != null) {
                dialog.resetPanel();
            }
        }

        void showDialog(LiveRoomInfo room) {
            dialog = MultiChannelDialog.newInstance(room.getProgramInfo().getLiveStudioId());
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MultiChannelDialog dialog2 = DialogChannelPanel.this.dialog;
                    if (dialog2 != null) {
                        DialogChannelPanel.this.dialog = null;
                    }
                }
            });
            // Shown before loading, then filled by switchStudio with the room's live studio id;
            // the stats page is half_screen, matching its portrait use in onToggleRequested.
            dialog.show(fragmentManager, "channel_panel_dialog_fragment");
            switchStudio(room.getProgramInfo().getLiveStudioId());

            StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("multi_camera");
            builder.setRpage("half_screen");
            StatsReporter.reportAction(builder.build());
        }

        void dismissDialog() {
            if (dialog == null) {
                return;
            }
            dialog.dismissAllowingStateLoss();
            // Cleared right away rather than left to the dismiss listener, so a toggle straight
            // after sees the panel as closed.
            dialog = null;
        }

        void switchStudio(long previousStudioId) {
            if (dialog == null) {
                return;
            }
            dialog.loadChannels(previousStudioId);
        }
    }


    /**
     * Flips between open and closed using the panel's isShowing, so two toggles open and then
     * close it.
     */
    private void toggleFullPanel(LiveRoomInfo room) {
        if (fullPanel.isShowing()) {
            fullPanel.hidePanel();
        } else {
            fullPanel.showPanel(room);
        }
    }

    private void updateRoomInfo(LiveRoomInfo room) {
        inflateView();
        bindPlayInfo(room);
    }

    private void inflateView() {
        if (null == containerView && null != parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // With attachToRoot true, inflate returns the parent itself, so containerView is the
            // parent and the lookups below search the whole parent.
            containerView = inflater.inflate(R.layout.zt_view_room_channel_container, parent, true);
            container = containerView.findViewById(R.id.multi_channel_container);
            switcherView = containerView.findViewById(R.id.channel_switcher_view);
            arrowView = containerView.findViewById(R.id.img_multi_arrow);
            channelList = new ChannelListPanel(activity, true);
            channelList.setVisibility(View.GONE);
            // Index getChildCount() - 1 places the list just before the container's last child;
            // with 3 children it goes in at index 2. The container starts hidden until
            // bindPlayInfo decides to show it.
            container.addView(channelList, container.getChildCount() - 1);
            container.setVisibility(View.GONE);
        }
        if (null != containerView) {
            refreshViews();
        }
    }

    private void refreshViews() {
        ImageView iconImg = containerView.findViewById(R.id.img_multi_icon);

        // Re-applied on every room update so the switcher follows the current theme.
        ThemeUtils.setBgColor2Background(container, 0f);
        ThemeUtils.setLineColorBackground(containerView.findViewById(R.id.multi_line));
        ThemeUtils.setTxtColor1(containerView.findViewById(R.id.channel_switcher_default_tv));
        ThemeUtils.setTxtColor2(switcherView);
        ThemeUtils.tintTxtColor1(iconImg);
        ThemeUtils.tintTxtColor2(arrowView);

        // A room update resets an open portrait dialog's content without closing it.
        if (dialogPanel != null && dialogPanel.isShowing()) {
            dialogPanel.hideDialog();
        }
    }

    private void toggleSidePanel(LiveRoomInfo room) {
        if (sidePanel.isShowing()) {
            sidePanel.hidePanel();
        } else {
            sidePanel.showPanel(room);
        }
    }

    private void toggleDialogPanel(LiveRoomInfo room) {
        if (dialogPanel.isShowing()) {
            dialogPanel.dismissDialog();
        } else {
            dialogPanel.showDialog(room);
        }
    }

    // showMulti 1: the switcher toggles a channel panel; 2: it toggles the inline channel list
    private void bindPlayInfo(final LiveRoomInfo info) {
        PlayInfo play = info.getPlayInfo();
        final int showMulti = play.getShowMulti();

        // Any other value, for example 0, hides the switcher and drops its click handler, so a
        // hidden row does nothing.
        if (showMulti != 1
            && showMulti != 2) {
            container.setVisibility(View.GONE);
            container.setOnClickListener(null);
            return;
        }

        if (!container.isShown()) {
            container.setVisibility(View.VISIBLE);
        }

        // A null or empty description shows as an empty label.
        String channelListDesc = TextUtils.isEmpty(play.getMultiDescription())
                ? "" : (play.getMultiDescription());

        switcherView.setText(channelListDesc);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("player");
                builder.setRpage("half_screen");
                builder.setRseat("multi_camera");
                StatsReporter.reportExposure(builder.build());


                // In mode 1 the tap goes through NotificationCenter. This view observes the toggle
                // id itself, so the tap lands in didReceivedNotification and onToggleRequested
                // chooses the panel by screen mode.
                if (showMulti == 1) {
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_TOGGLE);
                    return;
                }

                // In mode 2 the tap flips the inline list, and the info captured at bind time
                // supplies the studio id.
                if (channelList.getVisibility() == View.VISIBLE) {
                    hideChannelList();
                } else {
                    showChannelList(info.getProgramInfo().getLiveStudioId(), false);
                }
            }
        });
        channelList.refreshTheme();
        // Mode 2 opens the inline list straight away on each room update, with auto-hide
        // scheduled.
        if (showMulti == 2) {
            showChannelList(info.getProgramInfo().getLiveStudioId(), true);
        }
    }

    public static void setPlaybackIds(long studioId, String liveTrackId) {
        MultiChannelView.studioId = studioId;
        MultiChannelView.liveTrackId = liveTrackId;
    }

    /**
     * Matches on studio id, then on track id, treating null and empty track ids as equal. With
     * stored ids 5 and an empty track, a channel (5, null) is current and (5, "a") is not. With
     * stored track "a", only (5, "a") matches.
     */
    public static boolean isCurrentChannel(ChannelInfo info) {
        if (info.getStudioId() == studioId) {
            if (TextUtils.isEmpty(liveTrackId)) {
                return TextUtils.isEmpty(info.getLiveTrackId());
            } else {
                return liveTrackId.equals(info.getLiveTrackId());
            }
        }
        return false;
    }
    /**
     * Does nothing before inflateView has built the list. When autoSelect is true it also calls
     * scheduleAutoHide; the list's timeout callback hides it and turns the arrow back.
     */
    public void showChannelList(long studioId, boolean autoSelect) {
        if (channelList == null) {
            return;
        }
        channelList.setVisibility(View.VISIBLE);
        channelList.loadChannels(studioId, new ChannelListPanel.ChannelSelectListener() {
            @Override
            public void onChannelSelected(ChannelInfo channel) {
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_SWITCHED, channel);
            }

            @Override
            public void onTimeout() {
                hideChannelList();
            }
        });
        if (autoSelect) {
            channelList.scheduleAutoHide();
        }

        // The arrow at 180 degrees marks the list as open; hideChannelList turns it back to 0.
        arrowView.animate().rotation(180f);

        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("multi_camera");
        builder.setRpage("half_screen");
        StatsReporter.reportAction(builder.build());
    }

    private void hideChannelList() {
        if (channelList == null) {
            return;
        }
        channelList.setVisibility(View.GONE);
        arrowView.animate().rotation(0f);
    }


    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RECEIVE_ROOM_INFO) {
            if (args != null && args.size() > 0) {
                // Room info comes from the args map under the liveroom key; a null or empty map is
                // ignored.
                LiveRoomInfo info = (LiveRoomInfo) args.get("notification_center_args_key_liveroom");
                updateRoomInfo(info);
            }
        } else if (id == R.id.NID_MULTI_CHANNEL_TOGGLE) {
            onToggleRequested();
        } else if (id == R.id.NID_MULTI_CHANNEL_LIST_VISIBILITY_CHANGED) {
            // Carries a single Boolean: true turns the arrow to 180 degrees and false to 0,
            // without changing the inline list itself.
            boolean isVisibled = (Boolean) args.get("notification_center_args_single_parameter");
            arrowView.animate().rotation(isVisibled ? 180f : 0f);
        }
    }

    @Override
    public void setDismissListener(PanelDismissListener listener) {
        // Only the two sheet panels take the listener; the portrait dialog and the inline list
        // never call it.
        if (sidePanel != null) {
            sidePanel.setDismissListener(listener);
        }
        if (fullPanel != null) {
            fullPanel.setDismissListener(listener);
        }
    }

    public void onToggleRequested() {
        // Reads the room from LiveRoomManager rather than from the last bound info, and returns if
        // program or play info is missing.
        LiveRoomInfo info = LiveRoomManager.getInstance().getLiveRoomInfo();
        if (info.getProgramInfo() == null || info.getPlayInfo() == null) {
            return;
        }

        int show = info.getPlayInfo().getShowMulti();
        ScreenMode mode = LiveRoomManager.getInstance().getScreenMode();
        // Portrait always uses the dialog, whatever showMulti is. Landscape uses the side sheet
        // for 1 and the full-width sheet for 2, and any other value does nothing.
        if (mode.isPortrait()) {
            toggleDialogPanel(info);
        } else if (mode.isLandscape()) {
            if (show == 1) {
                toggleSidePanel(info);
            } else if (show == 2) {
                toggleFullPanel(info);
            }
        }
    }

    @Override
    public void onHide() {
        // Closes all three panels and the inline list, but leaves the observers registered and the
        // switcher row visible.
        if (dialogPanel != null) {
            dialogPanel.dismissDialog();
        }
        if (sidePanel != null) {
            sidePanel.hidePanel();
        }
        if (fullPanel != null) {
            fullPanel.hidePanel();
        }
        hideChannelList();
    }

    @Override
    public void onShow() {

        // Closes each panel. The panels and the three observers stay, so toggles and room
        // updates still reach this view in the new screen mode.
        if (dialogPanel != null) {
            dialogPanel.dismissDialog();
        }
        if (sidePanel != null) {
            sidePanel.hidePanel();
        }
        if (fullPanel != null) {
            fullPanel.hidePanel();
        }
    }

    @Override
    public void onDestroy() {
        // Closes everything, hides the switcher itself and unregisters all three observers.
        onHide();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTI_CHANNEL_TOGGLE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTI_CHANNEL_LIST_VISIBILITY_CHANGED);
    }
}
