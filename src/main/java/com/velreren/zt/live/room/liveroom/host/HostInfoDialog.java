/*
 * Shows a centered card with a host's avatar, name, like and fan counts, plus buttons to follow or
 * unfollow the host and to open the host's personal space. setHostInfo must run before show,
 * because findViews reads the avatar and name and loadHostInfo requests the follow status by
 * hostId. The follow-status response is stored in hostSns, which fills the counts and the follow
 * button. Both buttons do nothing until that response has arrived. Each button, the close action
 * and the exposure in show report a stats event under the host_info block, using the tag passed to
 * show as the page.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.HostApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.HostSns;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.JsonUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.text.DecimalFormat;

import org.velreren.video.router.router.ActivityRouter;

/**
 * 主播信息弹窗
 */

public class HostInfoDialog extends BaseDialog {
    /**
     * Views are bound in findViews; hostSns stays null until loadHostInfo succeeds, and the button
     * handlers check for that.
     */
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView likedView;
    private TextView fansView;
    private TextView homeView;
    private TextView followView;

    private String avatarUrl;
    private String hostName;
    private long hostId;
    private HostSns hostSns;
    private String fromPage;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_host_info;
    }

    @Override
    protected void bindEvents() {
        // Dismisses first and then reports the close, so the report still goes out after the
        // dialog is gone.
        findViewById(R.id.dhiCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
                builder.setRpage(fromPage);
                builder.setBlock("host_info");
                builder.setRseat("closed");
                StatsReporter.reportAction(builder.build());
            }
        });
    }

    @Override
    protected void findViews(View view) {
        avatarView = view.findViewById(R.id.dhiHostAvatar);
        // Null checks keep the layout's default image and text when setHostInfo was not called
        // with these values.
        if (avatarUrl != null) {
            avatarView.setImageURI(avatarUrl);
        }

        nameView = view.findViewById(R.id.dhiHostName);
        if (hostName != null) {
            nameView.setText(hostName);
        }

        likedView = view.findViewById(R.id.dhiLiked);

        fansView = view.findViewById(R.id.dhiFans);
        homeView = view.findViewById(R.id.dhiGoHome);

        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostSns != null) {
                    // Any screen mode other than portrait or landscape leaves the statistics
                    // params as an empty string.
                    String pPage = "";
                    ScreenMode screenMode = LiveRoomManager.getInstance().getScreenMode();
                    if (screenMode == ScreenMode.PORTRAIT) {
                        pPage = "rpage=live_half_screen&block=host_info&rseat=go_personal_space";
                    } else if (screenMode == ScreenMode.LANDSCAPE) {
                        pPage = "rpage=live_full_screen&block=host_info&rseat=go_personal_space";
                    }
                    // The statistics params are set on bizParams before it is serialized to JSON,
                    // so the routed page receives them.
                    hostSns.bizParams.getStatistics().setParams(pPage);
                    ActivityRouter.getInstance().start(getContext(), JsonUtils.toJson(hostSns.bizParams));
                    StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
                    builder.setRpage(fromPage);
                    builder.setBlock("host_info");
                    builder.setRseat("go_personal_space");
                    StatsReporter.reportAction(builder.build());
                    dismiss();
                }
            }
        });
        followView = view.findViewById(R.id.dhiFollow);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostSns != null) {
                    // requestFollow is asynchronous, so hostSns.followed still holds the old state
                    // when the rseat is chosen below; a followed host reports "unfollow".
                    boolean follow = !hostSns.followed;
                    requestFollow(follow);
                    StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
                    builder.setRpage(fromPage);
                    builder.setBlock("host_info");
                    builder.setRseat(hostSns.followed ? "unfollow" : "follow");
                    StatsReporter.reportAction(builder.build());
                }
            }
        });
    }

    @Override
    public void show(FragmentManager frManager, String tag) {
        // The tag argument is not used as the fragment tag; it is kept as fromPage for stats.
        super.show(frManager, "hostInfoDialog");

        loadHostInfo();

        this.fromPage = tag;
        StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder();
        builder.setRpage(this.fromPage);
        builder.setBlock("host_info");
        StatsReporter.reportExposure(builder.build());
    }

    private void loadHostInfo() {
        ApiServiceFactory.create(HostApi.class).getFollowStatus(hostId)
                .compose(new ApiServiceFactory.ResponseTransformer<HostSns>())
                .subscribe(new ApiObserver<HostSns>() {
                    @Override
                    public void onNext(HostSns hostSns) {
                        // A null context means the dialog is no longer attached, so the response
                        // is dropped without touching views.
                        if (getContext() == null) {
                            return;
                        }
                        HostInfoDialog.this.hostSns = hostSns;

                        String fans = formatCount(getContext(), hostSns.fansNum);
                        fansView.setText(getContext().getString(R.string.host_dialog_fans, fans));

                        String liked = formatCount(getContext(), hostSns.likeCount);
                        likedView.setText(getContext().getString(R.string.host_dialog_liked, liked));
                        updateFollowButton(hostSns);
                    }

                    @Override
                    public void onApiError(APIException e) {
                        ToastUtils.show(getContext(), e.getMessage());
                    }
                });
    }

    /**
     * Followed shows the followed text in color_999999; not followed shows the follow text in
     * color_00cc36.
     */
    private void updateFollowButton(HostSns sns) {
        if (sns.followed) {
            followView.setText(R.string.host_dialog_followed);
            followView.setTextColor(getContext().getResources().getColor(R.color.color_999999));

        } else {
            followView.setText(R.string.host_dialog_follow);
            followView.setTextColor(getContext().getResources().getColor(R.color.color_00cc36));
        }
    }

    private void requestFollow(final boolean follow) {
        // Without login, the login flow opens and the dialog closes, so no follow request is sent.
        if (LoginHelper.isLogin()) {
            final String sesId = LiveRoomManager.getInstance().getSessionId();
            // The API takes 1 to follow and 0 to unfollow.
            ApiServiceFactory.create(HostApi.class).follow(sesId, hostId, follow ? 1 : 0)
                    .compose(new ApiServiceFactory.ResponseTransformer<>())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onApiError(APIException e) {
                            ToastUtils.show(getContext(), e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            // Local state is updated before the context check, so it stays correct
                            // even if the dialog was detached meanwhile.
                            hostSns.followed = follow;
                            if (getContext() == null) {
                                return;
                            }
                            updateFollowButton(hostSns);
                            int stringId = follow ? R.string.follow_success : R.string.un_follow_success;
                            ToastUtils.show(getContext(), stringId);
                        }
                    });
        } else {
            LoginHelper.login(getContext());
            dismiss();
        }
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        // Fixed width of 270dp converted to pixels; the height wraps the content.
        params.width = DensityUtils.dp2px(270.f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setHostInfo(long hostId, String avatarUrl, String hostName) {
        this.hostId = hostId;
        this.avatarUrl = avatarUrl;
        this.hostName = hostName;
    }

    /**
     * Negative counts give an empty string. Up to 9999 the number is printed as is. Below
     * 100000000 it is divided by 10000 and printed with at most two decimals plus the
     * host_msg_vote_unit_wan suffix; for example, 12345 gives 1.2345, shown as "1.23". Larger
     * counts are divided by 100000000 and get the host_msg_vote_unit_yi suffix; for example,
     * 150000000 gives "1.5".
     */
    private static String formatCount(@NonNull Context context, long voteCount) {
        String voteCountStr = "";
        if (voteCount < 0) {
            return voteCountStr;
        }

        if (voteCount <= 9999) {
            voteCountStr = String.valueOf(voteCount);
        } else if (voteCount < 100000000) {
            DecimalFormat df = new DecimalFormat("#.##");
            double value = (double) voteCount / 10000;
            voteCountStr = df.format(value) + context.getString(R.string.host_msg_vote_unit_wan);
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            double value = (double) voteCount / 100000000;
            voteCountStr = df.format(value) + context.getString(R.string.host_msg_vote_unit_yi);
        }

        return voteCountStr;
    }
}
