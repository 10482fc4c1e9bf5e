/*
 * Builds and refreshes the live room's introduce tab: a grid whose rows come from the room state
 * held by LiveRoomManager. refreshIntroduceItems assembles the top rows (welcome or status, anchor
 * detail, up to three upcoming-programme rows) and hands them to IntroduceAdapter, while
 * loadGroups asynchronously adds recommendation groups below them. Rebuilds run on load and on
 * start, stop, room-refresh and initial-attach notifications, registered in onViewCreated and
 * removed in onDestroyView. Subscribe taps either send a toggle request or, when logged out, are
 * held until the login-status notification replays them. An idle-scroll listener reports each
 * visible recommendation and group title once.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntroduceFragment extends BaseTabFragment {

    private RecyclerView recyclerView;
    private IntroduceAdapter adapter;
    private GridLayoutManager gridLayoutManager;


    /**
     * Rebuilt from scratch on each refresh; loadSubscribeItems inserts into it by index, so it
     * must already hold the top rows when that runs.
     */
    private ArrayList<IntroduceItem> introduceItems;
    /**
     * Subscribe tap waiting for login; set only when the user is logged out, replayed and cleared
     * on the login-status notification, and cleared on resume if login still has not happened.
     */
    private SubscribeList.SubscribeListItem pendingSubscribeItem;

    /**
     * Passed to the adapter, which gives it to the welcome and upcoming-programme row views at
     * creation.
     */
    private SubscribeClickListener subscribeListener = new SubscribeClickListener() {
        @Override
        public void onSubscribeClick(SubscribeList.SubscribeListItem subscribeItem) {
            if (!LoginHelper.isLogin()) {
                pendingSubscribeItem = subscribeItem;
                LoginHelper.login(getContext());
            } else {
                boolean subscribed = subscribeItem.isSubscribed();
                ActionBean actionBean = new ActionBean();
                // Toggles: an already subscribed item sends "0", any other sends "1"; the room
                // code, track id, programme name and start time ride in the ActionBean's url,
                // text, iconUrl and delay fields.
                actionBean.setValue(subscribed ? "0" : "1");
                actionBean.setUrl(LiveRoomManager.getInstance().getRoomCode());
                actionBean.setText(subscribeItem.getLiveTrackId());
                actionBean.setIconUrl(subscribeItem.getProgramName());
                actionBean.setDelay(subscribeItem.getStartTime());

                LiveRoomRequests.sendSubscribeAction(actionBean, getContext());
            }

        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // These lists live as long as the listener, so each programme id or title text is reported
        // at most once per fragment instance, however often it scrolls back into view.
        private List<Long> shownRecommendIds = new ArrayList<>();
        private List<String> shownTitleTexts = new ArrayList<>();

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                IntroduceAdapter adapter = (IntroduceAdapter) recyclerView.getAdapter();
                // The cast holds because onViewCreated installs a GridLayoutManager, which is a
                // LinearLayoutManager; only positions visible when scrolling stops are checked.
                LinearLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                if (linearLayoutManager != null && adapter != null) {
                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                    int last = linearLayoutManager.findLastVisibleItemPosition();
                    RecommendViewHolder holder;
                    for (int i = first; i <= last; i++) {
                        // May return null for a position with no attached holder; instanceof then
                        // fails and the position is skipped.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
                        if (viewHolder instanceof RecommendViewHolder) {
                            holder = (RecommendViewHolder) viewHolder;
                            long programmeId = holder.getProgrammeId();
                            if (!shownRecommendIds.contains(programmeId)) {
                                shownRecommendIds.add(programmeId);
                                String blockText = holder.getGroupName();
                                StatsReporter.BlockClickBuilder blockClickBuilder = new StatsReporter.BlockClickBuilder(blockText);
                                blockClickBuilder.setRpage("half_screen");
                                blockClickBuilder.setRoomId(String.valueOf(programmeId));
                                StatsReporter.reportPageView(blockClickBuilder.build());
                            }
                        } else if (viewHolder instanceof TitleViewHolder) {
                            String text = ((TitleViewHolder) viewHolder).getText();

                            if (!shownTitleTexts.contains(text)) {
                                shownTitleTexts.add(text);

                                StatsReporter.BlockClickBuilder blockClickBuilder = new StatsReporter.BlockClickBuilder(text);
                                blockClickBuilder.setRpage("half_screen");
                                StatsReporter.reportAction(blockClickBuilder.build());
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * Inserts the upcoming-programme block right after the anchor detail row, or after the
     * welcome/status row when there is none; nothing is added when the initial-attach info has no
     * items.
     */
    private void loadSubscribeItems() {
        SubscribeList subScribeList = LiveRoomManager.getInstance().getInitialAttachInfo().getSubScribeList();

        if (subScribeList != null && subScribeList.getItems() != null && subScribeList.getItems().size() > 0) {
            //先查找anchor
            int position = 0;
            for (int i = 0; i < introduceItems.size(); i++) {
                if (introduceItems.get(i).getType() == IntroduceItem.TYPE_ANCHOR_DETAIL) {
                    position = i + 1;
                    break;
                }
            }
            if (position <= 0) {
                for (int i = 0; i < introduceItems.size(); i++) {
                    if (introduceItems.get(i).getType() == IntroduceItem.TYPE_INTRODUCE
                            || introduceItems.get(i).getType() == IntroduceItem.TYPE_STATUS) {
                        position = i + 1;
                        break;
                    }
                }
            }
            // Appending the spacer instead of inserting it at position works because the target
            // row is the last one built so far: with [status, spacer, anchor], position 3 equals
            // the list size, so the spacer lands at 3 and the title at 4.
            introduceItems.add(new IntroduceItem().setType(IntroduceItem.TYPE_ITEM_SPACE));
            position++;
            // An empty server title falls back to the string resource.
            introduceItems.add(position, new IntroduceItem().setType(IntroduceItem.TYPE_TITLE_NOTICE).setTitle(
                    TextUtils.isEmpty(subScribeList.getTitle()) ? getResources().getString(R.string.zt_notice_title) : subScribeList.getTitle()
            ));

            ArrayList<SubscribeList.SubscribeListItem> items = subScribeList.getItems();
            // Shows at most three items, tagging each with block "streamer" and a 1-based rank, so
            // the third item gets rank 3.
            for (int i = 0; i < items.size() && i < 3; i++) {
                position++;
                IntroduceItem item = new IntroduceItem().setType(IntroduceItem.TYPE_ITEM_NOTICE);
                SubscribeList.SubscribeListItem sitem = items.get(i);
                sitem.setTrackBlock("streamer");
                sitem.setTrackRank(i + 1);
                item.setSubscribeItem(sitem);
                introduceItems.add(position, item);
            }

            // A "look all" row follows only when the list reports more items than it returned.
            if (subScribeList.hasMore()) {
                position++;
                introduceItems.add(position, new IntroduceItem()
                        .setType(IntroduceItem.TYPE_MORE_ACTION_NOTICE)
                        .setTitle(getResources().getString(R.string.zt_look_all_show)));
            }
        }
    }

    /**
     * The result arrives later; onNext has the adapter append the group rows and cache them for
     * the next replaceItems, and onError does nothing, so a failed request leaves the tab without
     * groups.
     */
    private void loadGroups() {
        String userId = LoginHelper.getUserId();
        ApiServiceFactory.create(LiveStudioApi.class).getViewMoreGroups(LiveRoomManager.getInstance().getRoomCode(), LiveRoomManager.getInstance().getSessionId(), "0", userId == null ? "" : userId)
                .compose(new ApiServiceFactory.ResponseTransformer<>()).subscribe(new ApiObserver<List<ViewMoreGroup>>() {
            @Override
            public void onError(APIException e) {

            }

            @Override
            public void onNext(List<ViewMoreGroup> data) {
                adapter.setGroups(data);
            }
        });
    }

    /**
     * Top row choice: TYPE_INTRODUCE only when play status is 0 and a subscribe start time lies in
     * the future, otherwise TYPE_STATUS.
     */
    private void refreshIntroduceItems() {
        introduceItems = new ArrayList<>();
        if (LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus() == 0) {
            SubscribeInfo subScribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
            if (subScribeInfo != null) {
                long now = ApiServiceFactory.getServerTime();
                long startTime = subScribeInfo.getStartTime();
                // The start time is divided by 1000 before comparing with server time: startTime
                // 90000 and now 60 give 90 - 60 = 30 > 0, so the welcome row is shown.
                if (startTime / 1000 - now > 0) {
                    introduceItems.add(new IntroduceItem().setType(IntroduceItem.TYPE_INTRODUCE));
                } else {
                    introduceItems.add(new IntroduceItem().setType(IntroduceItem.TYPE_STATUS));
                }
            } else {
                introduceItems.add(new IntroduceItem().setType(IntroduceItem.TYPE_STATUS));
            }
        } else {
            introduceItems.add(new IntroduceItem().setType(IntroduceItem.TYPE_STATUS));
        }

        //主播详情
        if (LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher().isInfoLayer()) {
            // The spacer is added only together with the anchor row, so the anchor row is never
            // the first row.
            introduceItems.add(new IntroduceItem().setType(IntroduceItem.TYPE_ITEM_SPACE));
            introduceItems.add(new IntroduceItem().setType(IntroduceItem.TYPE_ANCHOR_DETAIL));
        }
        // 加载预约信息
        loadSubscribeItems();

        // Replaces the adapter's rows with this list; groups already received are re-appended
        // after it.
        adapter.replaceItems(introduceItems);
    }

    @Override
    public void loadTabData() {
        // The group request is started before the synchronous rebuild, but its rows are added only
        // when the response comes.
        if (LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher().isRecordDisplayInHalf()) {
            loadGroups();
        }
        refreshIntroduceItems();
    }

    @Override
    public void didReceivedNotification(int notifycationID, Map<String, Object> param) {
        super.didReceivedNotification(notifycationID, param);
        // A login-status change replays the pending tap with the same toggle rule as
        // subscribeListener, then clears it so it is sent once.
        if (notifycationID == R.id.NID_LOGIN_STATUS_CHANGE) {
            if (pendingSubscribeItem != null) {
                boolean subscribed = pendingSubscribeItem.isSubscribed();
                ActionBean actionBean = new ActionBean();
                actionBean.setValue(subscribed ? "0" : "1");
                actionBean.setUrl(LiveRoomManager.getInstance().getRoomCode());
                actionBean.setText(pendingSubscribeItem.getLiveTrackId());
                actionBean.setIconUrl(pendingSubscribeItem.getProgramName());
                actionBean.setDelay(pendingSubscribeItem.getStartTime());

                // Sent with a null context, unlike the direct tap.
                LiveRoomRequests.sendSubscribeAction(actionBean, null);

                pendingSubscribeItem = null;
            }
        } else {
            if (notifycationID == R.id.NID_RESPONSE_INITIAL_ATTACH) {
                // An initial-attach response flagged as coming from resume does not rebuild the
                // rows.
                if (LiveRoomManager.getInstance().getInitialAttachInfo().isReqFromResume()) {
                    return;
                }
                refreshIntroduceItems();
            } else {
                if (notifycationID == R.id.NID_ON_START_LIVE) {
                    refreshIntroduceItems();
                } else if (notifycationID == R.id.NID_ON_STOP_LIVE) {
                    refreshIntroduceItems();
                } else if (notifycationID == R.id.NID_ON_REFRESH_ROOM_INFO) {
                    refreshIntroduceItems();

                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zt_fragment_anchor, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removes exactly the five ids registered in onViewCreated, so no notification reaches
        // this fragment after its view is gone.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending tap is dropped when the fragment resumes without a login.
        if (!LoginHelper.isLogin()) {
            pendingSubscribeItem = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rlv);
        // Grid spacing built from 15dp, 15dp and 10dp values.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp(15), DensityUtils.dp(15), DensityUtils.dp(10)));
        recyclerView.addOnScrollListener(scrollListener);

        //创建adapter
        adapter = new IntroduceAdapter();
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Two-column grid: recommend rows take one span so two sit side by side; every other row,
        // detail rows included, takes both spans and fills the width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == IntroduceItem.TYPE_ITEM_RECOMMEND) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setAdapter(adapter);
        // Set before any view holders exist, because holders are created only during layout once a
        // layout manager is attached.
        adapter.setItemClickListener(subscribeListener);
        recyclerView.setLayoutManager(gridLayoutManager);
        ThemeUtils.setBgColor2Background(recyclerView, 0);

        // Registration mirrors onDestroyView; adding an id here without removing it there would
        // keep this fragment registered.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by the fragment's subscribeListener and handed through the adapter to the row
     * views that offer a subscribe action.
     */
    public interface SubscribeClickListener {

        void onSubscribeClick(SubscribeList.SubscribeListItem subscribeItem);
    }

}
