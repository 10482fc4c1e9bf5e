/*
 * Shows a bottom-aligned dialog that lists the room's subscription items page by page and lets the
 * user toggle a subscription on each. A click while logged out stores the item and starts login.
 * When the login-status notification arrives, the stored action is sent and the list is reloaded
 * from page 1 after a delay. The reload then scrolls to that item, or closes the dialog if it is
 * not found. The dialog registers for that notification in onViewCreated and unregisters in
 * onDestroyView. The loading and hasMore flags gate scroll-triggered paging.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.Map;

public class MoreNoticeFragment extends BaseDialog implements NotificationCenter.NotificationObserver {

    /**
     * True while a page request is in flight; scroll paging returns early while it is set.
     */
    private boolean loading = false;
    /**
     * Number of the page most recently requested. It is incremented before each request and
     * decremented again if that request fails.
     */
    private int page;
    private boolean hasMore;
    private RecyclerView recyclerView;
    private int height = 0;
    private LinearLayoutManager layoutManager;
    private IntroduceAdapter adapter;
    /**
     * Cleared by scrollToSelected once the item is found on the first page after a reload.
     */
    private SubscribeList.SubscribeListItem selectedItem;  //未登录时选中预约的条目

    /**
     * A subscribed item sends "0" and an unsubscribed one sends "1". The bean carries the room
     * code in url, the track id in text, the program name in iconUrl and the start time in delay.
     * No callback is passed, so the list is not refreshed here.
     */
    private IntroduceFragment.SubscribeClickListener listener = new IntroduceFragment.SubscribeClickListener() {
        @Override
        public void onSubscribeClick(SubscribeList.SubscribeListItem data) {
            if (!LoginHelper.isLogin()) {
                MoreNoticeFragment.this.selectedItem = data;
                LoginHelper.login(MoreNoticeFragment.this.getContext());
            } else {
                String action = data.isSubscribed() ? "0" : "1";
                ActionBean bean = new ActionBean();
                bean.setValue(action);
                bean.setUrl(LiveRoomManager.getInstance().getRoomCode());
                bean.setText(data.getLiveTrackId());
                bean.setIconUrl(data.getProgramName());
                bean.setDelay(data.getStartTime());
                LiveRoomRequests.sendSubscribeAction(bean, null);
            }
        }
    };

    /**
     * The height is kept only in this field and is applied later in configWindow.
     */
    public
    MoreNoticeFragment(int height) {
        super();
        this.height = height;
    }

    private void applyTheme() {
        // Theming only applies in the PORTRAIT_FULL screen mode; other modes keep the layout's own
        // look.
        if (LiveRoomManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT_FULL) {
            return;
        }
        findViewById(R.id.panel_ly).setBackgroundResource(R.drawable.zt_bg_ef1e1e1e_r8);
        ((TextView) findViewById(R.id.room_title_txt)).setTextColor(getResources().getColor(R.color.color_white));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_layout_more_notice;
    }

    @Override
    protected void initViews() {

        applyTheme();

        SubscribeList subScribeList = LiveRoomManager.getInstance().getInitialAttachInfo().getSubScribeList();
        // Without a subscribe list in the initial attach info, the title keeps its layout text.
        if (subScribeList != null) {
            ((TextView) findViewById(R.id.room_title_txt)).setText(subScribeList.getTitle());
        }

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IntroduceAdapter();
        adapter.setItemClickListener(listener);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        // 最后一个，处理分页
                        if (hasMore) {
                            // A request is already in flight, so this scroll event adds no second
                            // one.
                            if (loading) {
                                return;
                            }
                            // Advancing the field before the request makes page equal the number
                            // being loaded, which bindList uses to choose between append and
                            // replace.
                            loadPage(++page);
                        }
                    }
                }
            }
        });

        // Resetting to 0 and pre-incrementing makes the first request page 1.
        page = 0;
        loadPage(++page);


        // The exposure event fires each time the views are initialised.
        IntroduceTrack.trackMoreSubscriptionExposure();
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            if (null != selectedItem) {
                // The action is chosen from the subscribed state the item had when it was stored.
                String action = selectedItem.isSubscribed() ? "0" : "1";
                ActionBean bean = new ActionBean();
                bean.setValue(action);
                bean.setUrl(LiveRoomManager.getInstance().getRoomCode());
                bean.setText(selectedItem.getLiveTrackId());
                bean.setIconUrl(selectedItem.getProgramName());
                bean.setDelay(selectedItem.getStartTime());
                LiveRoomRequests.sendSubscribeAction(bean, null);
            }
            //刷新列表
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MoreNoticeFragment.this.page = 0;
                    loadPage(++page);
                }
            }, 500);
        }
    }

    @Override
    protected void findViews(View contentView) {
        recyclerView = findViewById(R.id.notice_rlv);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the addObserver call in onViewCreated, so notifications stop once the view is
        // gone.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    /**
     * The parameter shadows the field page; the callbacks below read and modify the field.
     */
    private void loadPage(final int page) {
        loading = true;
        LiveStudioApi api = ApiServiceFactory.create(LiveStudioApi.class);
        String roomCode = LiveRoomManager.getInstance().getRoomCode();
        api.getSubscribeList(roomCode, page).compose(new ApiServiceFactory.ResponseTransformer<SubscribeList>())
                .subscribe(new ApiObserver<SubscribeList>() {
                    @Override
                    public void onError(APIException exception) {
                        // Rolling the field back means the next scroll requests the same page
                        // again.
                        MoreNoticeFragment.this.page -= 1;
                        loading = false;
                    }

                    @Override
                    public void onNext(SubscribeList subscribeList) {
                        // hasMore is updated before binding, so the next scroll event sees the new
                        // value.
                        hasMore = subscribeList.hasMore();
                        bindList(subscribeList);
                        loading = false;
                        scrollToSelected();
                    }
                });
    }

    /**
     * 滚动到选中的条目
     */
    private void scrollToSelected() {
        // Only the first page, including the reload after login, may scroll or close the dialog.
        if (page == 1) {  //第一次加载
            if (null != selectedItem) {
                int position = adapter.findPositionByTrackId(selectedItem.getLiveTrackId());
                // A negative position means the stored item is not in the list.
                if (position >=0) {
                    //列表不可见才滚动
                    if (position >= layoutManager.findFirstVisibleItemPosition() && position <= layoutManager.findLastVisibleItemPosition()) {
                    } else {
                        // The list scrolls only when the item is outside the visible range; when
                        // it is already on screen, the empty branch above leaves the list where it
                        // is.
                        layoutManager.scrollToPositionWithOffset(position, Integer.MIN_VALUE);
                    }
                    selectedItem = null;
                } else {
                    // When the stored item is not on the first page, the dialog closes, and
                    // selectedItem is not cleared.
                    dismissAllowingStateLoss();
                }
            }
        }
    }

    public static void show(FragmentManager manager) {
        showWithHeight(manager, LiveRoomManager.getInstance().getSlotCount());
    }

    public static void showWithHeight(FragmentManager manager, int height) {
        new MoreNoticeFragment(height).show(manager, "MoreNoticeDialogFragment");
    }

    private void bindList(SubscribeList subscribeList) {
        // A null or empty response leaves the adapter unchanged, so an empty first page keeps any
        // rows already shown.
        if (null != subscribeList && subscribeList.getItems() != null && subscribeList.getItems().size() > 0) {
            ArrayList<IntroduceItem> items = new ArrayList<>();
            ArrayList<SubscribeList.SubscribeListItem> listItems = subscribeList.getItems();
            int rank = 0;
            for (SubscribeList.SubscribeListItem item : listItems) {
                // 4：预约条目
                IntroduceItem introduceItem = new IntroduceItem();
                introduceItem.setType(IntroduceItem.TYPE_ITEM_NOTICE);
                // Ranks restart at 1 for every page; a second page of 3 items is ranked 1, 2, 3.
                item.setTrackBlock("more_subscription");
                item.setTrackRank(++rank);
                introduceItem.setData(item);
                items.add(introduceItem);
            }
            // Page 1 replaces the list and any later page appends to it.
            if (page == 1) {
                adapter.replaceItems(items);
            } else {
                adapter.appendItems(items);
            }
        }

    }

    @Override
    protected void configWindow(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.BOTTOM;  //显示的位置
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度铺满
        // Uses the height passed to the constructor; the window fills the width and sits at the
        // bottom without dimming.
        attributes.height = height;

        attributes.dimAmount = 0.0F;  // 背景不变暗
        attributes.windowAnimations = android.R.style.Animation_InputMethod;  //进出动画
        setOutsideCancelable(true);
    }


}
