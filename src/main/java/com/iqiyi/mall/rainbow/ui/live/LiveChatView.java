/*
 * Shows a bottom-aligned overlay on the live player with four parts: a chat list, a tappable input
 * prompt, an indent view that receives chat users, and a horizontal product strip. setupView
 * inflates the layout, wires the children and requests products for the current qp id. attach
 * subscribes to four notifications and to chat message types 1101 and 1102, and release removes
 * exactly those subscriptions. productRsp is written by the product request callback and re-sorted
 * by type 1102 messages, and both paths render through setProductList on the UI handler. Keyboard
 * notifications move the whole view up and back down by changing its bottom margin, and login
 * changes refresh the prompt hint.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.live.ProductItem;
import com.iqiyi.mall.rainbow.beans.live.ProductListReq;
import com.iqiyi.mall.rainbow.beans.live.ProductListRsp;
import com.iqiyi.mall.rainbow.presenter.LiveRoomPresenter;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.PlayerBtnHost;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.RoomConfigManager;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.chat.ui.ChatConstants;
import com.velreren.zt.live.room.chat.ui.chatlist.ChatListView;
import com.velreren.zt.live.room.chat.ui.chatlist.SpaceItemDecoration;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播界面聊天视图
 */
public class LiveChatView extends AbsPlayerLinearLayout implements View.OnClickListener, NotificationCenter.NotificationObserver {

    private ChatListView chatList = null;

    private TextView inputBox = null;

    /**
     * Stays null until initViews runs, and the 1101 handler checks this before posting.
     */
    private IndentView indentView = null;

    private RecyclerView productList = null;
    private ProductListAdapter productAdapter = null;

    /**
     * Created on the first tap of the input prompt once the user is logged in, then reused for
     * every later tap.
     */
    private InputWindowController inputPanel = null;

    /**
     * Every UI change is posted to the view's handler. getHandler() is null while the view is
     * detached, so a message that arrives then is dropped.
     */
    private MsgInfoListener msgListener = new MsgInfoListener() {
        @Override
        public void onMsgInfo(MsgInfo msgInfo) {
            if (msgInfo.getMsgType() == 1101) {
                if (indentView != null && getHandler() != null && msgInfo.getExtraInfo() != null && msgInfo.getExtraInfo().getUserInfo() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ExtraInfo.UserInfo userInfo = msgInfo.getExtraInfo().getUserInfo();
                            indentView.addMessage(userInfo.getNickName(), userInfo.getAvatar());
                        }
                    });
                }
            } else if (msgInfo.getMsgType() == 1102) {
                // Content is JSON such as {"topStatus":1,"commodityId":"42"}. Blank content is
                // ignored, and so is any message that arrives before a product response has been
                // cached, because there is nothing to re-sort.
                if (TextUtils.isEmpty(msgInfo.getMsgContent())) {
                    return;
                }

                if (productRsp == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(msgInfo.getMsgContent());
                    int topStatus = jsonObject.optInt("topStatus", 0);
                    // Only topStatus 1 pins an item. Any other value, or a missing key that
                    // defaults to 0, clears the pin.
                    boolean isOpen = (topStatus == 1 ? true : false);

                    if (isOpen) {
                        String itemId = jsonObject.optString("commodityId");
                        // The pin is stored on the cached response, so any later call to
                        // setProductList with this response keeps the pinned item first.
                        productRsp.setSticky(itemId);
                    } else {
                        productRsp.setSticky(null);
                    }

                    if (getHandler() != null) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-renders from the cached response on the UI thread, which
                                // moves the newly pinned item to the front or restores the
                                // original order.
                                setProductList(productRsp);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON throws before setSticky is reached, so the previous pin and
                    // the current strip stay unchanged.
                    e.printStackTrace();
                }
            }
        }
    };

    private RainbowLiveRoomManager roomManager = null;

    /**
     * Holds the last id accepted by loadProducts. The value 0 means nothing has been requested
     * yet, and a matching id blocks a second request.
     */
    private long episodeId = 0;

    /**
     * Holds the last successful product response, or null until one arrives. The 1102 handler
     * rewrites its sticky id.
     */
    private ProductListRsp productRsp = null;

    private LiveRoomPresenter presenter = null;

    public LiveChatView(Context context, RainbowLiveRoomManager roomManager) {
        super(context);
        this.roomManager = roomManager;
        this.presenter = new LiveRoomPresenter();
    }

    /**
     * Hides the strip when the response is null or has no products. Otherwise it builds a fresh
     * display list with the pinned item first and resets every item's sticky flag to match.
     */
    private void setProductList(ProductListRsp rsp) {
        if (rsp == null || rsp.getProducts() == null || rsp.getProducts().size() == 0) {
            productList.setVisibility(View.GONE);
            return;
        }

        ArrayList<ProductItem> list = new ArrayList<>();

        String sticky = rsp.getSticky();

        // For products A, B and C with sticky id B, the list becomes B, A, C, with B flagged
        // sticky and A and C cleared. If several items share the id, each is inserted at the
        // front, so the last match ends up first.
        if (!TextUtils.isEmpty(sticky)) {
            for (ProductItem item : rsp.getProducts()) {
                if (TextUtils.equals(sticky, item.getItemId())) {
                    list.add(0, item);
                    item.setSticky(true);
                } else {
                    list.add(item);
                    item.setSticky(false);
                }
            }
        } else {
            // Without a pinned id, every item's sticky flag is cleared.
            list.addAll(rsp.getProducts());
            for (ProductItem item : rsp.getProducts()) {
                item.setSticky(false);
            }
        }

        productList.setVisibility(View.VISIBLE);
        // The value from getOdtrk is stored in the adapter and passed along with every product
        // click.
        productAdapter.setSourceTag(rsp.getOdtrk());
        productAdapter.setProducts(list);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // Raises the view so the chat list's bottom sits just above the keyboard. For example,
        // with keyboard height 800, view height 600 and chat list bottom at 500, the gap below the
        // list is 100. If dp2px(8) gives 24, the bottom margin becomes 800 - 100 - 24 = 676.
        if (id == R.id.NID_INPUT_WINDOW_SHOW) {
            if (args == null || args.isEmpty()) {
                return;
            }
            int keyHeight = (Integer) args.get("notification_center_args_key_input_window_keyboard_height");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().getLayoutParams();
            if (params != null) {
                int chatListBottom = getView().getHeight() - chatList.getBottom();
                params.bottomMargin = keyHeight - chatListBottom - DensityUtils.dp2px(8.0F);
                getView().setLayoutParams(params);
            }
        } else if (id == R.id.NID_INPUT_WINDOW_DISMISS) {
            // Restores the 17dp bottom margin that getLayoutInfo sets initially.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().getLayoutParams();
            if (params != null) {
                params.bottomMargin = DensityUtils.dp2px(17.0F);
                getView().setLayoutParams(params);
            }

            // Text typed in the input window is copied into the prompt. An empty message puts back
            // the hint that matches the login state. Without args, the margin is still restored
            // but the prompt is left as it was.
            if (inputBox != null) {
                if (args == null || args.isEmpty()) {
                    return;
                }
                Editable editable = (Editable) args.get("notification_center_args_key_input_window_msg");
                if (TextUtils.isEmpty(editable)) {
                    updateHintText(inputBox);
                } else {
                    inputBox.setText(editable);
                }
            }
        } else if (id == R.id.NID_ON_START_LIVE) {
            // loadProducts does nothing when this qp id is 0 or matches the one already requested.
            loadProducts(LiveRoomManager.getInstance().getQpId());
        } else if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            // The hint is refreshed on the view's handler. If the view is detached, the refresh is
            // skipped.
            if (getHandler() != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateHintText(inputBox);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public IPlayerBtn.LayoutInfo getLayoutInfo() {
        // Full width and wrap-content height, pinned to the parent's bottom with a 17dp margin.
        // The keyboard notifications later raise this margin and reset it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = DensityUtils.dp2px(17.0F);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Logged-out users are sent to login. Logged-in users see the session's risk chat tip when
        // ChatConstants.chatStatus is 2. Otherwise the shared input window is shown, which
        // requires the context to be an Activity.
        if (v.getId() == R.id.tv_input) {
            if (!UserInfoGetter.getInstance().hasLogin()) {
                LoginHelper.login(getContext());
            } else {
                if (2 == ChatConstants.chatStatus) {
                    ToastUtils.showText(getContext(), RoomConfigManager.getInstance().getConfig(LiveRoomManager.getInstance().getSessionId()).getRiskChatTip());
                } else {
                    if (inputPanel == null) {
                        inputPanel = new InputWindowController((Activity) getContext());
                    }
                    inputPanel.show();
                }
            }
        }
    }

    @Override
    public void onHide() {
        // Keeps the view visible even when the host hides it. setHidden does the same for either
        // flag.
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        super.release();

        // Removes the same notification ids and message types that attach registers, so no
        // callbacks reach the view after release.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_SHOW);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);

        ChatManager.getInstance().removeMsgListener(new int[]{1101, 1102}, msgListener);
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.BOTTOM);
        // initViews runs before loadProducts, so productList and productAdapter exist before any
        // product response is rendered.
        inflate(context, R.layout.rainbow_custom_view, this);
        initViews(this);

        loadProducts(LiveRoomManager.getInstance().getQpId());
    }

    private void initViews(View container) {
        chatList = container.findViewById(R.id.cl_chat);
        chatList.setMoreBtnStyle(1);
        // Copies the item view config from LiveRoomManager's chat view.
        chatList.setItemViewConfig(LiveRoomManager.getInstance().getChatView().getItemViewConfig());
        chatList.alignRecyclerToBottom();

        inputBox = container.findViewById(R.id.tv_input);
        inputBox.setOnClickListener(this);
        updateHintText(inputBox);

        indentView = container.findViewById(R.id.indentview);

        productList = container.findViewById(R.id.rv_products);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productList.getLayoutParams();
        // The strip is 80% of the screen width, for example 864px on a 1080px-wide screen.
        params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8F);
        productList.setLayoutParams(params);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        productList.setLayoutManager(layoutManager);

        productList.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(8.0F)));

        productAdapter = new ProductListAdapter(getContext(), new ProductListAdapter.ProductClickListener() {
            @Override
            public void onProductClick(ProductItem item, String sourceTag) {
                // Calls showFloatingVideo on the room manager, then opens the product detail with
                // the item id and the source tag supplied by the adapter.
                roomManager.showFloatingVideo();
                ActivityNavigator.openProductDetail(getContext(), item.getItemId(), sourceTag, true);
            }
        });

        productList.setAdapter(productAdapter);
    }

    @Override
    public void attach(Context context, @NonNull PlayerBtnHost host) {
        super.attach(context, host);
        // These subscriptions pair with the removals in release. Attaching twice without a release
        // in between would register them again.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_SHOW);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);

        ChatManager.getInstance().addMsgListener(new int[]{1101, 1102}, msgListener);
    }

    @Override
    public long getBtnId() {
        return R.id.live_chat_view;
    }

    @Override
    public void setHidden(boolean hidden) {
        getView().setVisibility(View.VISIBLE);
    }

    private void updateHintText(View v) {
        if (v == null) {
            return;
        }

        // Picks the logged-in or logged-out chat tip from the current session's room config and
        // fills its three placeholders with empty strings.
        if (UserInfoGetter.getInstance().hasLogin()) {
            ((TextView) v).setText(CopyWriting.replacePlaceholders(RoomConfigManager.getInstance().getConfig(LiveRoomManager.getInstance().getSessionId()).getLoginChatTip(), "", "", ""));
        } else {
            ((TextView) v).setText(CopyWriting.replacePlaceholders(RoomConfigManager.getInstance().getConfig(LiveRoomManager.getInstance().getSessionId()).getUnLoginChatTip(), "", "", ""));
        }
    }

    /**
     * 加载商品列表
     */
    private void loadProducts(long episodeId) {
        // Skips id 0 and the id already recorded. The id is recorded before the request is sent,
        // so a repeat call with the same id is ignored even while the request is pending or after
        // it has failed. Failures are not reported.
        if (episodeId == 0 || this.episodeId == episodeId) {
            return;
        }

        this.episodeId = episodeId;

        ProductListReq req = new ProductListReq();
        req.setEpisodeId(String.valueOf(episodeId));

        presenter.getLiveProductList(req, new LiveRoomPresenter.OnProductListResponseListener() {
            @Override
            public void returnDataSuccess(ProductListRsp rsp) {
                // The response is cached so later 1102 messages can re-pin items within it.
                productRsp = rsp;
                setProductList(rsp);
            }

            @Override
            public void returnDataFailed(String msg) {

            }
        });
    }
}
