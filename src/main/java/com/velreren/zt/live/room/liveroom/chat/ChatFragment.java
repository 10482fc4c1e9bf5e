/*
 * Builds the portrait chat tab of a live room: a chat list, a bottom bar of items (input, share,
 * gift, praise, free gift) and overlay cards added to the root RelativeLayout. onViewCreated calls
 * initView, which creates the views and then registers for NotificationCenter ids.
 * didReceivedNotification then updates those views, and onDestroyView unregisters and releases the
 * input window. Bottom items pass through addBottomItem and removeBottomItem, which do nothing
 * until initBottomViews has found chatBottomContainer, so that lookup comes before the other init
 * calls. Feature flags, session config and shared state come from the LiveRoomManager singleton.
 */
package com.velreren.zt.live.room.liveroom.chat;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomConfigManager;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.chat.ui.ChatConstants;
import com.velreren.zt.live.room.chat.ui.chatlist.ChatListView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemStyle;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.TitleChatItemStyle;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomView;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;
import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.fans.FansFollowGuidePortrait;
import com.velreren.zt.live.room.liveroom.fans.FansLevelUpPortrait;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftView;
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardParent;
import com.velreren.zt.live.room.liveroom.message.HostMsgCardHandler;
import com.velreren.zt.live.room.liveroom.gift.manager.GiftPanelManager;
import com.velreren.zt.live.room.liveroom.tab.chat.bottomview.BottomViewItem;
import com.velreren.zt.live.room.liveroom.tab.chat.bottomview.ChatBottomButton;
import com.velreren.zt.live.room.liveroom.tab.chat.bottomview.ChatBottomContainer;
import com.velreren.zt.live.room.liveroom.tab.chat.bottomview.ChatInputView;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.ColoredDanmakuInputWindow;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostMsgCardPortrait;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.praise.HeartLayout;
import com.velreren.zt.live.room.praise.PraiseBtnView;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;

import java.util.Map;

/**
 * Several view fields stay null when their feature flag is off, so the handlers that touch them
 * check for null first.
 */
public class ChatFragment extends BaseTabFragment {
    /**
     * Set in initChatList, which runs before notifications are registered, so the welcome branch
     * of didReceivedNotification can use it directly.
     */
    protected ChatListView chatListView;
    private ChatInputView chatInput = null;
    private FansLevelUpPortrait fansLevelUpPortrait;
    private PraiseBtnView praiseBtn = null;
    private View praiseLayer;
    private FreeGiftView freeGiftView = null;
    private HostMsgCardPortrait hostMsgCard;
    private FansFollowGuidePortrait fansFollowGuide;

    /**
     * Returns when detached; otherwise it broadcasts NID_SHOW_WELCOME_MSG, which this fragment
     * also observes, so the notice is drawn through didReceivedNotification.
     */
    @Override
    public void loadTabData() {
        if (getActivity() == null) {
            return;
        }
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_SHOW_WELCOME_MSG);//显示欢迎信息
    }

    /**
     * Creates the inline input bar, styles it, sets its hint and adds it to the bottom bar, then
     * wires the danmaku-color observer and the click handling.
     */
    protected void initChatInput() {
        chatInput = new ChatInputView(getContext());
        ThemeUtils.setBtBackground1(chatInput);
        ThemeUtils.setBgColor3Background(chatInput, 2.0F);
        // Must come after chatInput is assigned, since refreshInputHint returns early while it is
        // null.
        refreshInputHint();
        addBottomItem(chatInput);//加入列表中
        // The observer is tied to this fragment's view, so it is removed when the view is
        // destroyed.
        LiveRoomManager.getInstance().getSelectedDanmakuColorData().observe(getViewLifecycleOwner(), new Observer<DanmakuColorInfo>() {
            @Override
            public void onChanged(DanmakuColorInfo danmakuColorInfo) {
                // The value passed in is not used; updateInputColor reads the current selection
                // from LiveRoomManager again.
                updateInputColor();
            }
        });

        chatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: a logged-out user gets the login prompt, chat status 2
                // shows the session's risk tip, and only otherwise does the input window open.
                if (!LoginHelper.isLogin()) {
                    //未登录弹出登录框
                    LoginHelper.login(getContext());
                } else if (2 == ChatConstants.chatStatus) {
                    //受限状态下提示风控文案
                    ToastUtils.show(getContext(), RoomConfigManager.getInstance().getConfig(LiveRoomManager.getInstance().getSessionId()).getRiskChatTip());
                } else {
                    // The input window is created lazily on the first allowed click and reused
                    // afterwards; onDestroyView releases it and sets it back to null.
                    if (chatBusController == null) {
                        //弹出输入框
                        chatBusController = new ColoredDanmakuInputWindow(getActivity());
                        chatBusController.setMessageSender(new ColorSendAction());
                    }
                    chatBusController.show();
                    StatsReporter.reportRseat("chatroom", "express");
                }
            }
        });
    }

    /**
     * Adds a share button only when LiveRoomManager reports it visible; a click requests share
     * info asynchronously and reports the share click when the answer arrives.
     */
    protected void initShareButton() {
        if (LiveRoomManager.getInstance().isShareButtonVisible()) {
            //分享
            ChatBottomButton shareBtn = new ChatBottomButton(getContext(), 200);
            shareBtn.setImageResource(R.drawable.zt_ic_chat_fragment_share);
            addBottomItem(shareBtn);//加入列表中
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LiveRoomManager.getInstance().requestShareInfo(new LiveRoomManager.ShareListener() {
                        @Override
                        public void onShare(ShareInfo shareInfo) {
                            StatsReporter.reportRseat("chatroom", "share");
                            // A null ShareInfo shows a failure toast; getContext is checked
                            // because the fragment may have been detached by the time the callback
                            // runs.
                            if (shareInfo == null) {
                                if (ChatFragment.this.getContext() != null) {
                                    ToastUtils.show(ChatFragment.this.getContext(), ChatFragment.this.getContext().getString(R.string.zt_share_live_fail));
                                }
                            } else {
                                // The context is cast to FragmentActivity, so the host must be one
                                // for sharing to work.
                                JumpDataHolder.getInstance().share(LiveRoomManager.getInstance().getScreenMode(), (FragmentActivity) getContext(), shareInfo);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The parameter is the fragment's root view and must be a RelativeLayout. When praise is on,
     * the praise layer is inflated and pinned bottom-right, 48dp above the bottom edge, with its
     * visibility following isPraiseVisible.
     */
    protected void initPraiseView(View liveRoom) {
        if (LiveRoomManager.getInstance().isPraiseOn()) {
            praiseBtn = new PraiseBtnView(getContext());

            ((RelativeLayout) liveRoom).addView(praiseLayer = LayoutInflater.from(getContext()).
                    inflate(R.layout.zt_port_praise_layer, null), new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT) {{
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                bottomMargin = DensityUtils.dp2px(48);
            }});

            HeartLayout heartLayout = praiseLayer.findViewById(R.id.praise_layout);

            // The heart layout is given the count view from the same inflated layer, so both live
            // and hide together.
            heartLayout.setPraiseCountView(praiseLayer.findViewById(R.id.praise_count));

            praiseBtn.setHeartLayout(heartLayout);

            praiseLayer.setVisibility(LiveRoomManager.getInstance().isPraiseVisible() ? View.VISIBLE : View.GONE);
        }

        // The button joins the bottom bar only when it exists and praise is also visible; later
        // switches are handled in the NID_ON_PRAISE_SWITCH branch.
        if (praiseBtn != null && LiveRoomManager.getInstance().isPraiseVisible()) {
            addBottomItem(praiseBtn);//加入列表中
        }
    }

    public FansLevelUpPortrait getFansLevelUpPortrait() {
        return fansLevelUpPortrait;
    }

    public FansFollowGuidePortrait getFansFollowGuidePortrait() {
        return fansFollowGuide;
    }

    @Override
    public RelativeLayout getOverlayLayer() {
        return super.getOverlayLayer();
    }

    /**
     * Registers eight ids; unregisterNotifications removes the same eight, so an id added here
     * must also be removed there.
     */
    protected void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SHOW_WELCOME_MSG);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FREE_GIFT);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_BOX_ENTER_EXIT);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
    }

    protected void unregisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SHOW_WELCOME_MSG);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FREE_GIFT);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_BOX_ENTER_EXIT);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
    }

    /**
     * Dispatches on the notification id; each branch handles one of the ids from
     * registerNotifications.
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> param) {
        // Both connecting to the chat room and the explicit welcome request refresh the notice
        // text and show it.
        if (id == R.id.NID_CONNECT_CHAT_ROOM || id == R.id.NID_SHOW_WELCOME_MSG) {
            chatListView.setWelMsg(LiveRoomManager.getInstance().getChatNotice());
            chatListView.showWelcomeMessage();
        } else if (id == R.id.NID_ON_PRAISE_SWITCH) {
            // Visibility follows isPraiseVisible, not isPraiseOn, so the layer and button can be
            // hidden while the praise feature itself stays created.
            boolean isPraiseOn = LiveRoomManager.getInstance().isPraiseVisible();
            if (praiseLayer != null) {
                praiseLayer.setVisibility(isPraiseOn ? View.VISIBLE : View.GONE);
            }
            if (null != praiseBtn) {
                if (isPraiseOn) {
                    addBottomItem(praiseBtn);
                } else {
                    removeBottomItem(praiseBtn);
                }
            }
        } else if (id == R.id.NID_RESPONSE_FREE_GIFT) {
            // Only shows the free-gift panel when the room and its controller exist;
            // showFreeGiftPanel itself ignores calls once a panel is present.
            if (liveRoom != null && liveRoom.getFreeGiftController() != null) {
                showFreeGiftPanel(liveRoom.getFreeGiftController());
            }
        } else if (id == R.id.NID_ON_SEND_MSG_SUCCESS) {
            // After a successful send, the open input window's text is cleared.
            if (chatBusController != null) {
                chatBusController.clearText();
            }
        } else if (id == R.id.NID_ON_BOX_ENTER_EXIT) {
            if (hostMsgCard == null) {
                return;
            }
            // The parameter must hold a Boolean under this key; a missing value would throw
            // NullPointerException on unboxing.
            boolean isBoxShow = (boolean) param.get("notification_center_args_single_parameter");

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hostMsgCard.getLayoutParams();

            // The host card is raised to 114dp above the bottom while the box shows and returned
            // to 60dp, its initial margin from initView, when it hides.
            if (isBoxShow) {
                lp.bottomMargin = DensityUtils.dp2px(114);
            } else {
                lp.bottomMargin = DensityUtils.dp2px(60);
            }
            hostMsgCard.setLayoutParams(lp);
        } else if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            refreshInputHint();
        } else if (id == R.id.NID_INPUT_WINDOW_DISMISS && param != null && !param.isEmpty()) {
            if (chatInput != null) {
                Editable editable = (Editable) param.get("notification_center_args_key_input_window_msg");
                chatInput.setText(editable);
            }
        }
    }

    /**
     * Looks up the list view and sets more-button style 0. A shared item style of type
     * TitleChatItemStyle is replaced by ChatItemStyleImpl; any other style is reused as is.
     */
    protected void initChatList(View liveRoom) {
        chatListView = liveRoom.findViewById(R.id.chat_list_view);

        chatListView.setMoreBtnStyle(0);

        ChatItemStyle itemConfig = LiveRoomManager.getInstance().getChatView().getItemViewConfig();
        if (itemConfig instanceof TitleChatItemStyle) {
            chatListView.setItemViewConfig(new ChatItemStyleImpl());
        } else {
            chatListView.setItemViewConfig(itemConfig);
        }
    }

    /**
     * Root view inflated in onCreateView and kept for the fragment's lifetime.
     */
    private View rootView2;
    private ChatBottomContainer chatBottomContainer;
    /**
     * Gift tap-button container found in initGiftButton and passed to GiftPanelManager at index 0.
     */
    private FrameLayout gitTapBtnParent;

    /**
     * The container lookup must come first because addBottomItem ignores items while it is null;
     * items are then added in the order input, share, gift, praise.
     */
    protected void initBottomViews(View rootView) {
        chatBottomContainer = rootView.findViewById(R.id.chat_bottom_container);
        initChatInput();
        initShareButton();
        initGiftButton(rootView);
        initPraiseView(rootView);
    }

    /**
     * Overlays are added to the root after the bottom views, so later children draw above earlier
     * ones. Notifications are registered last, once every view they may touch exists.
     */
    protected void initView(View rootView) {
        initChatList(rootView);
        initBottomViews(rootView);

        // The host message card is pinned bottom-left, 60dp up, and starts hidden until something
        // shows it.
        if (LiveRoomManager.getInstance().isHostPortEnabled()) {//初始化主播消息卡片
            hostMsgCard = new HostMsgCardPortrait(getContext());

            ((RelativeLayout) rootView).addView(hostMsgCard,
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT) {
                        {
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            bottomMargin = DensityUtils.dp2px(60);
                        }
                    });
            hostMsgCard.setVisibility(View.GONE);

            // The listener can only be registered when the host is a SimpleLiveRoomActivity whose
            // room manager is a SimpleLiveRoomManager with a fans manager; otherwise the card is
            // added but never gets a listener.
            if (getActivity() != null && getActivity() instanceof SimpleLiveRoomActivity) {
                SimpleLiveRoomActivity activity = (SimpleLiveRoomActivity) getActivity();
                LiveRoomView sessionPresenter = activity.getRoomManager();

                if (null != sessionPresenter && sessionPresenter instanceof SimpleLiveRoomManager) {
                    HostMsgCardHandler fansManager = ((SimpleLiveRoomManager) sessionPresenter).getFansManager();

                    if (null != fansManager) {
                        fansManager.registerListener(hostMsgCard);
                    }
                }
            }
        }

        // The follow guide has a fixed 254 by 142 dp size and sits bottom-left with 8dp and 60dp
        // margins, hidden at first.
        if (LiveRoomManager.getInstance().isFansSystemEnabled()) {//初始化粉丝关注
            fansFollowGuide = new FansFollowGuidePortrait(getContext());

            ((RelativeLayout) rootView).addView(fansFollowGuide,
                    new RelativeLayout.LayoutParams(
                            DensityUtils.dp2px(254),
                            DensityUtils.dp2px(142)) {
                        {
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            leftMargin = DensityUtils.dp2px(8);
                            bottomMargin = DensityUtils.dp2px(60);
                        }
                    });
            fansFollowGuide.setVisibility(View.GONE);
        }

        // Uses the same flag and position as the follow guide, but wraps its content.
        if (LiveRoomManager.getInstance().isFansSystemEnabled()) {//初始化粉丝升级
            fansLevelUpPortrait = new FansLevelUpPortrait(getContext());

            ((RelativeLayout) rootView).addView(fansLevelUpPortrait,
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT) {
                        {
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            leftMargin = DensityUtils.dp2px(8);
                            bottomMargin = DensityUtils.dp2px(60);
                        }
                    });
            fansLevelUpPortrait.setVisibility(View.GONE);
        }
        registerNotifications();
    }

    /**
     * Inflated with attachToRoot false, as fragments need, since the fragment manager attaches the
     * view itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.zt_fragment_chat, container, false);
        return rootView2;
    }

    /**
     * Unregisters, releases the input window and drops freeGiftView, so a recreated view builds a
     * fresh window and panel instead of reusing ones tied to the old view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterNotifications();
        if (chatBusController != null) {
            chatBusController.release();
            chatBusController = null;
        }
        freeGiftView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Built and registered before the base class may load the tab, so the welcome notice that
        // loadTabData sends reaches this fragment.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Created lazily in the input click handler and released in onDestroyView.
     */
    private InputWindowController chatBusController;

    /**
     * Chooses the logged-in or logged-out tip from the current session's config and replaces its
     * placeholders with empty strings; NID_LOGIN_STATUS_CHANGE calls it again.
     */
    private void refreshInputHint() {
        if (chatInput == null) {
            return;
        }

        if (LoginHelper.isLogin()) {
            chatInput.setHint(CopyWriting.replacePlaceholders(RoomConfigManager.getInstance()//已登录
                    .getConfig(LiveRoomManager.getInstance().getSessionId()).getLoginChatTip(), "", "", ""));
        } else {
            chatInput.setHint(CopyWriting.replacePlaceholders(RoomConfigManager.getInstance()//未登录
                    .getConfig(LiveRoomManager.getInstance().getSessionId()).getUnLoginChatTip(), "", "", ""));
        }
    }

    /**
     * A single-color array sets a plain text color; any other length, e.g. two colors, is drawn as
     * a gradient. chatInput is used without a check because the only caller is the observer
     * registered after it is created.
     */
    private void updateInputColor() {
        DanmakuColorInfo selectDanmakuColor = LiveRoomManager.getInstance().getSelectedDanmakuColor();
        if (selectDanmakuColor != null) {
            if (selectDanmakuColor.getGradientColors().length == 1) {
                chatInput.setTextColor(selectDanmakuColor.getGradientColors()[0]);
            } else {
                chatInput.setGradientColor(selectDanmakuColor.getGradientColors());
            }
            chatInput.invalidate();
        }
    }

    /**
     * Does nothing until initBottomViews has found the container.
     */
    protected void removeBottomItem(BottomViewItem item) {
        if (chatBottomContainer != null) {
            chatBottomContainer.removeItem(item);
        }
    }

    /**
     * Does nothing until initBottomViews has found the container, so every init method that adds
     * items must run after that lookup.
     */
    protected void addBottomItem(BottomViewItem item) {
        if (chatBottomContainer != null) {
            chatBottomContainer.addItem(item);
        }
    }

    /**
     * Runs only with the gift module on. Without a media helper it sets up portrait gift cards and
     * shows the free-gift panel at once if the initial attach info has an uncompleted free gift
     * and the request was not from a resume. The gift button is added in every case.
     */
    protected void initGiftButton(View rootView) {
        if (LiveRoomManager.getInstance().isGiftModuleEnabled()) {//打开了礼物模块
            //礼物
            gitTapBtnParent = rootView.findViewById(R.id.git_tap_btn_parent);

            if (liveRoom != null) {
                if (!liveRoom.hasMediaHelper()) {
                    FrameLayout giftCardContainer = rootView.findViewById(R.id.git_card_container);
                    liveRoom.getGiftCardLayout().setCardParent(new GiftCardParent(giftCardContainer, GiftCardParent.Type.PORTRAIT));

                    InitialAttachInfo initialAttachInfo = LiveRoomManager.getInstance().getInitialAttachInfo();

                    if (null != initialAttachInfo
                            && null != initialAttachInfo.getFreeGift()
                            && !initialAttachInfo.isReqFromResume()
                            && !initialAttachInfo.getFreeGift().isCompleted()
                            && null != liveRoom.getFreeGiftController()) {
                        showFreeGiftPanel(liveRoom.getFreeGiftController());
                    }
                }
            }
            GiftPanelManager.getInstance().setTapBtnParent(0, gitTapBtnParent);
            ChatBottomButton giftBtn = new ChatBottomButton(getContext(), 400);
            giftBtn.setImageResource(R.drawable.zt_gift_btn_portraitfull);
            addBottomItem(giftBtn);//加入列表中
            giftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when DensityUtils.isFastClick(1000) reports a fast click, so
                    // the login check and panel request are skipped.
                    if (DensityUtils.isFastClick(1000)) {
                        return;
                    }
                    if (!LoginHelper.isLogin()) {
                        LoginHelper.login(ChatFragment.this.getContext());
                    } else {
                        // Opening the gift panel is requested by notification; the panel code
                        // itself is not called here.
                        NotificationCenter.getInstance().dispatchNotification(R.id.NID_GIFT_SHOW_PANEL);
                        StatsReporter.reportRseat("chatroom", "gift");
                    }
                }
            });
        }
    }

    /**
     * Builds the panel only once per view; later calls are ignored, even with a different
     * controller, until onDestroyView resets freeGiftView.
     */
    protected void showFreeGiftPanel(FreeGiftController controller) {
        if (freeGiftView == null) {
            freeGiftView = new FreeGiftView(getContext());
            freeGiftView.setFreeGiftController(controller);

            addBottomItem(freeGiftView);
        }
    }
}
