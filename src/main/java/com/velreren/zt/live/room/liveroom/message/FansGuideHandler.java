/*
 * Feeds three kinds of cards into the inherited priority queue: host messages relayed from
 * HostMsgManager (added, or removed by id), a delayed follow-guide card for viewers who have not
 * followed the anchor, and fans-level cards built from chat messages. init must run first. It
 * reads the room's fans switch and the anchor's wait time. It subscribes to host message events
 * only for a host or presenter, and to chat messages only when the fans system is on. refreshGuide
 * then starts the guide timer, and release unsubscribes from both sources and cancels that timer.
 * The guide is limited to once per day per room and user, using a preference timestamp.
 */
package com.velreren.zt.live.room.liveroom.message;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.bean.FansFollowGuide;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.host.HostMsgManager;
import com.velreren.zt.live.room.liveroom.host.HostMsgManager.FansEventListener;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.room.util.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

//粉丝引导关注队列处理
public class FansGuideHandler extends HostMsgCardHandler implements FansEventListener, MsgInfoListener {

    //粉丝系统是否开启
    private boolean fansSystemEnabled = false;
    /**
     * Captured once in init; it decides whether this handler subscribes to HostMsgManager events.
     */
    private boolean hostOrPresenter = false;
    private Context context;
    //是否显示引导关注，直播间主播配置
    private boolean followTipEnabled = true;

    //引导关注 时间控制
    private long followTipWaitTime = 10 * 60 * 1000L;
    /**
     * The pending delayed guide emission. It is disposed before rescheduling and on release, so
     * only one countdown is live at a time.
     */
    private Disposable guideTask;

    public FansGuideHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null when room or anchor info is missing. Otherwise it fills the name and avatar
     * from the anchor and the text from a string resource.
     */
    private FansFollowGuide buildGuide() {
        LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getLiveRoomInfo();
        if (liveRoomInfo == null || liveRoomInfo.getAnchorInfo() == null) {
            return null;
        }
        FansFollowGuide followGuide = new FansFollowGuide();
        String tips = context.getResources().getString(R.string.zt_fans_follow_tips);
        followGuide.setName(liveRoomInfo.getAnchorInfo().getNickName());
        followGuide.setTips(tips);
        followGuide.setAvatar(liveRoomInfo.getAnchorInfo().getIcon());
        return followGuide;
    }

    //计算是否显示 引导关注
    private void scheduleGuide() {
        // Cancelling the previous timer first means repeated refreshGuide calls restart the
        // countdown instead of stacking several cards.
        if (guideTask != null) {
            guideTask.dispose();
        }
        // Reads the manager's live flag, which is separate from the fansSystemEnabled value
        // captured in init.
        if (!LiveRoomManager.getInstance().isFansSystemEnabled()) {
            return;
        }
        if (followTipWaitTime <= 0) {
            return;
        }
        // The key joins the room code and the user id, so the daily limit is tracked per room per
        // user. A stored 0 means the guide was never shown.
        long lastShowTime = PreferenceUtils.getLong(context, "key_guide_show_time_"
                + LiveRoomManager.getInstance().getRoomCode() + LoginHelper.getUserId(), 0L);
        if (lastShowTime > 0) {
            // If the guide was already shown today, no timer starts. For example, shown at 09:00
            // and refreshed at 15:00 on the same day gives no card.
            if (TimeFormatUtils.isSameDay(lastShowTime, System.currentTimeMillis())) {
                return;
            }
        }
        // delaySubscription holds the single emission for followTipWaitTime ms, and the consumer
        // runs on the main thread. An anchor wait time of 300 s gives 300000 ms; the default is
        // 600000 ms.
        guideTask = Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(followTipWaitTime, TimeUnit.MILLISECONDS).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        // Room info is re-read when the timer fires because the viewer may have
                        // followed the anchor during the wait.
                        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getLiveRoomInfo();
                        if (roomInfo == null || roomInfo.getAnchorInfo() == null) {
                            return;
                        }
                        if (!roomInfo.getAnchorInfo().isFollowed()) {
                            FansFollowGuide guide = buildGuide();
                            if (guide != null) {
                                MessageFactory<FansFollowGuide> builder = new MessageFactory<>();
                                builder.withContent(guide);
                                // Type 2 gets priority 1 from MessageFactory, so this card queues
                                // behind host messages, which have priority 2.
                                MessageItem<FansFollowGuide> message = builder.build(2);
                                enqueue(message);
                                // The timestamp is written only when a card is actually enqueued.
                                // A viewer who already follows is therefore checked again on the
                                // next refresh.
                                PreferenceUtils.putLong(context, "key_guide_show_time_"
                                        + LiveRoomManager.getInstance().getRoomCode() + LoginHelper.getUserId(), System.currentTimeMillis());
                            }
                        }
                    }
                });
    }

    //刷新引导关注
    public void refreshGuide() {
        // Both flags are set by init. Before init, fansSystemEnabled is false, so nothing is
        // scheduled.
        if (!fansSystemEnabled || !followTipEnabled) {
            return;
        }
        scheduleGuide();
    }

    //移除host_msg 队列的 消息
    @Override
    public void onHostMsgRemoved(String msgId) {
        // Builds a probe item with type 1 and the same key as the original card, because removal
        // matches on type plus key. The content only carries the id.
        HostMsgData.HostMsg hostMsg = new HostMsgData.HostMsg();
        hostMsg.setMsgId(msgId);
        MessageFactory<HostMsgData.HostMsg> builder = new MessageFactory<>();
        builder.withContent(hostMsg);
        builder.withKey(hostMsg.getMsgId());
        removeItem(builder.build(1));
    }

    /**
     * A bulk list load is ignored; cards come only from single add events.
     */
    @Override
    public void onHostMsgListLoaded(List<HostMsgData.HostMsg> hostMsgs, String extra) {
    }

    //增加消息msg 到host_msg 队列
    @Override
    public void onHostMsgAdded(HostMsgData.HostMsg hostMsg) {
        // Keying by msgId lets onHostMsgRemoved find this card later.
        MessageFactory<HostMsgData.HostMsg> builder = new MessageFactory<>();
        builder.withContent(hostMsg);
        builder.withKey(hostMsg.getMsgId());
        enqueue(builder.build(1));
    }

    @Override
    public void onGuideRemoved(String msgId) {

    }

    /**
     * The anchor's wait time is in seconds. For example, 120 becomes 120000 ms, and -1 turns the
     * guide off. Zero and other negative values keep the defaults.
     */
    public void init(LiveRoomInfo liveRoomInfo) {
        fansSystemEnabled = liveRoomInfo.getSwitcher().isFansSystemEnable();
        hostOrPresenter = LiveRoomManager.getInstance().isHostOrPresenter();
        if (liveRoomInfo.getAnchorInfo() != null) {
            if (liveRoomInfo.getAnchorInfo().getFollowTipWaitTime() > 0) {
                followTipWaitTime = liveRoomInfo.getAnchorInfo().getFollowTipWaitTime() * 1000L;
            } else if (liveRoomInfo.getAnchorInfo().getFollowTipWaitTime() == -1) {
                followTipEnabled = false;
            }
        }
        if (hostOrPresenter) {
            // Removing before adding keeps a second init call from registering this handler twice.
            HostMsgManager.getInstance().removeListener(this);
            HostMsgManager.getInstance().addListener(this);
        }
        if (fansSystemEnabled) {
            ChatManager.getInstance().addListener(52, this);
        }
    }

    @Override
    public void release() {
        // The base release clears the queue first. The event sources and the guide timer are then
        // detached so no further callbacks arrive.
        super.release();
        HostMsgManager.getInstance().removeListener(this);
        ChatManager.getInstance().removeListener(52, this);
        if (guideTask != null) {
            guideTask.dispose();
            guideTask = null;
        }
    }

    /**
     * Stores the new level and icon in the shared room state, then posts NID_FANS_LEVEL_CHANGE so
     * other views refresh from it.
     */
    private void updateFansLevel(MsgInfo msgInfo) {
        FansInfo fansInfo = new FansInfo();
        fansInfo.level = msgInfo.getMsgData().getFansLevel();
        fansInfo.fansIcon = msgInfo.getMsgData().getFansIcon();
        LiveRoomManager.getInstance().setFansInfo(fansInfo);
        NotificationCenter.getInstance().postNotification(R.id.NID_FANS_LEVEL_CHANGE);
    }

    //增加粉丝等级变化消息到队列
    @Override
    public void onMsgInfo(MsgInfo msgInfo) {
        if (msgInfo.getMsgData() == null) {
            return;
        }
        // Only message type 200010 is handled. Shared fans info is updated before the card is
        // queued.
        if (msgInfo.getMsgData().getMsgType() == 200010) {
            MessageFactory<Integer> builder = new MessageFactory<>();
            builder.withContent(msgInfo.getMsgData().getFansLevel());
            MessageItem<Integer> message = builder.build(3);
            updateFansLevel(msgInfo);
            //粉丝等级优先级低，每次都删除原来的保证新的粉丝升级卡片
            removeByType(3);
            enqueue(message);
        }
    }
}
