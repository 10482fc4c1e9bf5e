/*
 * A player button that opens the product list and, in shopping rooms, drives the product-arrival
 * popup. attach asks the server whether the cart is on. updateVisibility shows or hides the button
 * and starts or stops one background thread, which takes arrival items from a bounded queue and
 * shows each one through ItemArrivePopup for 10 seconds. Items reach the queue from chat messages
 * of type 1106 and from the first product of the fetched list, while type 1105 messages turn the
 * cart on or off. Popup calls are posted to the main thread through mainHandler, and release must
 * run to unregister the chat listener and stop the thread.
 */
package com.velreren.zt.live.room.liveroom.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.PlayerBtnHost;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ShoppingApi;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.ShoppingCartResult;
import com.velreren.zt.live.room.bean.ShoppingItemArriveInfo;
import com.velreren.zt.live.room.bean.ShoppingListPageResult;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.dialog.ShoppingListDialog;
import com.velreren.zt.live.room.util.StatsReporter;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ShoppingCartButton extends AbstractPlayerBtn implements View.OnClickListener {

    /**
     * These types are registered in createView and removed in release.
     */
    private final static int[] shoppingMsgTypes = new int[]{1105, 1106};

    /**
     * Created on the first click and reused afterwards.
     */
    private ShoppingListDialog shoppingDialog;

    /**
     * Bound to the main looper so the worker thread and chat callbacks can reach the views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ItemArrivePopup arrivePopup;
    /**
     * Holds up to 20 waiting items; offer drops new items once the queue is full, and hiding the
     * cart clears it.
     */
    private BlockingQueue<ShoppingItemArriveInfo> arriveQueue = new ArrayBlockingQueue<>(20);
    private static final Gson GSON = new Gson();
    /**
     * Allows at most one consumer at a time; it is null while the cart is hidden and after
     * release.
     */
    private Thread arriveThread = null;

    /**
     * 接收直播间购物车配置信息
     */
    private final MsgInfoListener msgListener = new MsgInfoListener() {
        @Override
        public void onMsgInfo(MsgInfo msg) {
            if (msg == null) {
                return;
            }
            // Type 1105 toggles the cart, which is visible only when the status is 1. Type 1106
            // with status 1 queues an item parsed from the JSON data, and other 1106 statuses are
            // ignored.
            switch (msg.getMsgType()) {
                case 1105: {
                    final boolean visible = msg.getStatus() == 1;
                    // updateVisibility touches views, so it runs on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateVisibility(visible);
                        }
                    });
                }
                break;
                case 1106: {
                    if (msg.getStatus() == 1) {
                        String content = msg.getData();
                        ShoppingItemArriveInfo arriveInfo = GSON.fromJson(content, ShoppingItemArriveInfo.class);
                        // The worker thread blocks on this queue and wakes when an item lands.
                        arriveQueue.offer(arriveInfo);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public ShoppingCartButton(int priority) {
        super(priority);
    }

    @Override
    protected View createView(@NonNull final Context context) {
        ImageView v = new ImageView(context);
        v.setImageResource(R.drawable.zt_cart_portfullscreen);
        v.setId(R.id.zt_player_port_full_btn_cart);
        v.setOnClickListener(this);
        // Registered when the view is built; release removes it.
        ChatManager.getInstance().registerListener(shoppingMsgTypes, msgListener);
        // Stays hidden until the server reply or a 1105 message turns the cart on.
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 36 dp square at bottom gravity, with 8 dp top and bottom margins and a 12 dp right
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(36f), DensityUtils.dp2px(36f));
        params.topMargin = DensityUtils.dp2px(8);
        params.bottomMargin = DensityUtils.dp2px(8);
        params.rightMargin = DensityUtils.dp2px(12);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    public long getBtnId() {
        return 1988L;
    }

    @Override
    public void attach(Context context, @NonNull PlayerBtnHost host) {
        super.attach(context, host);
        // Without program info, or in a room that is not a shopping room, this path never shows
        // the button; a 1105 message can still show it.
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        if (programInfo == null) {
            return;
        }
        if (programInfo.isShoppingRoom()) {
            String roomCode = LiveRoomManager.getInstance().getRoomCode();
            String anchorId = LiveRoomManager.getInstance().getAnchorInfo().getAnchorId();

            // Asks the server whether the cart is on for this room and anchor.
            ApiServiceFactory.create(ShoppingApi.class).getShoppingCart(roomCode, anchorId)
                    .compose(new ApiServiceFactory.ResponseTransformer<>())
                    .subscribe(new ApiObserver<ShoppingCartResult>() {
                        @Override
                        public void onNext(ShoppingCartResult shoppingCartResult) {
                            // When the cart is on, the button shows, the arrival thread starts,
                            // the product list is fetched to seed the queue, and a display event
                            // is reported.
                            updateVisibility(shoppingCartResult.shopping);
                            if (shoppingCartResult.shopping) {
                                fetchShoppingList();
                            }
                            if (shoppingCartResult.shopping) {
                                //blocks(购物车_挂靠)
                                StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder();
                                builder.setScreenType("vertical_screen");
                                builder.addCommonParams();
                                builder.setBlock("merch");

                                // These fields are added to the builder's common ones; live state
                                // and streamer id fall back to an empty string when their info is
                                // missing.
                                Map<String, String> statsParams = builder.build();
                                statsParams.put("inistype", "");
                                statsParams.put("sqpid", String.valueOf(LiveRoomManager.getInstance().getQpId()));

                                ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
                                String playStatus = programInfo ==null ? "" : String.valueOf(programInfo.getPlayStatus());
                                statsParams.put("live_state", playStatus);

                                AnchorInfo anchorInfo =LiveRoomManager.getInstance().getAnchorInfo();
                                String streamid = anchorInfo == null? "" : anchorInfo.getAnchorId();
                                statsParams.put("streamerid", streamid);

                                statsParams.put("roomid", LiveRoomManager.getInstance().getRoomCode());
                                statsParams.put("pbiz", LiveRoomManager.getInstance().getSessionId());

                                StatsReporter.reportAction(statsParams);
                            }
                        }

                        // Errors are ignored, so the button stays as it was.
                        @Override
                        public void onApiError(APIException e) {

                        }
                    });

        }
    }

    @Override
    public void release() {
        super.release();
        ChatManager.getInstance().unregisterListener(shoppingMsgTypes, msgListener);
        // Interrupting ends the thread whether it is waiting on the queue or sleeping.
        if (arriveThread != null) {
            arriveThread.interrupt();
            arriveThread = null;
        }
    }

    /**
     * With no popup set, arrival items are still taken from the queue, but nothing is shown.
     */
    public void setArrivePopup(ItemArrivePopup arrivePopup) {
        this.arrivePopup = arrivePopup;
    }

    @Override
    public void onClick(View v) {
        if (shoppingDialog == null) {
            shoppingDialog = new ShoppingListDialog();
        }
        // The host context must be a FragmentActivity; loadData runs after show on the same dialog
        // each time.
        shoppingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "TAG_ITEM_LIST");
        shoppingDialog.loadData();

        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("merch");
        builder.setScreenType("vertical_screen");
        builder.setRseat("merch_click");
        builder.addCommonParams();
        StatsReporter.reportExposure(builder.build());
    }

    private void fetchShoppingList() {
        String roomId = LiveRoomManager.getInstance().getRoomCode();
        String anchorId = LiveRoomManager.getInstance().getAnchorInfo().getAnchorId();
        String trackId = String.valueOf(LiveRoomManager.getInstance().getProgramInfo().getLiveTrackId());

        // Requests the first page ("0") of products; only its first product is queued, so that
        // product appears as an arrival popup.
        ApiServiceFactory.create(ShoppingApi.class).getShoppingProducts(roomId, anchorId, trackId, "0")
                .compose(new ApiServiceFactory.ResponseTransformer<>())
                .subscribe(new ApiObserver<ShoppingListPageResult>() {
                    @Override
                    public void onNext(ShoppingListPageResult shoppingListPageResult) {
                        // An empty or missing list queues nothing.
                        if (shoppingListPageResult == null || shoppingListPageResult.products == null || shoppingListPageResult.products.size() <= 0) {
                            return;
                        }
                        arriveQueue.offer(shoppingListPageResult.products.get(0).toArriveInfo());
                    }

                    @Override
                    public void onApiError(APIException e) {
                        // Failures are shown as a toast with the error message.
                        ToastUtils.show(context, e.getMessage());
                    }
                });
    }

    /**
     * Called from chat messages and from the cart reply; a thread is started only when none is
     * set, which keeps a single consumer.
     */
    public void updateVisibility(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (arriveThread == null) {
                arriveThread = new ArriveQueueThread();
                arriveThread.start();
            }
        } else {
            // Pending items are dropped on hide, so a later show starts with only new arrivals.
            arriveQueue.clear();
            // The popup is hidden only when a live thread was stopped here.
            if (arriveThread != null && arriveThread.isAlive()) {
                arriveThread.interrupt();
                arriveThread = null;
                hideArrivePopup();
            }
        }
    }

    /**
     * Called on the worker thread. The popup is shown only when playerControl is set and the live
     * state has not ended, and the geometry is read on the main thread after posting.
     */
    public void showArrivePopup(final ShoppingItemArriveInfo arriveInfo) {
        if (arrivePopup == null) {
            return;
        }
        if (playerControl != null && !playerControl.getLiveState().isEnded()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }
                    View decorView = ((Activity)context).getWindow().getDecorView();
                    int screenWidth = decorView.getWidth();
                    int screenHeight = decorView.getHeight();
                    int buttonWidth = view.getWidth();
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    int buttonX = location[0];
                    int buttonY = location[1];
                    int marginMinor = DensityUtils.dp2px(6f);
                    // xMajor is the distance from the window's right edge to the button's centre,
                    // and yMajor is the distance from the button's top to the window's bottom plus
                    // 6 dp, so the card sits just above the button. Example: a 1080 by 2340
                    // window, a button at x 1000 and y 2000 with width 108, and 18 px for 6 dp
                    // give 26 and 358.
                    arrivePopup.show(arriveInfo, screenWidth - buttonX - (buttonWidth / 2), screenHeight - buttonY + marginMinor);
                }
            });
        }
    }

    /**
     * May be called from the worker thread; the fade-out itself runs on the main thread.
     */
    public void hideArrivePopup() {
        if (arrivePopup == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                arrivePopup.hide();
            }
        });
    }

    /**
     * Waits 2 s before the first item, then loops: take an item, show it, keep it for 10 s, hide
     * it, pause 0.5 s, and repeat. Each interrupt check clears the flag and stops the loop, and an
     * InterruptedException from take or sleep restores the flag and returns.
     */
    private class ArriveQueueThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                interrupt();
                return;
            }

            while (true) {
                try {
                    // Blocks until an item arrives, so an idle cart does no polling.
                    ShoppingItemArriveInfo arriveInfo = arriveQueue.take();

                    showArrivePopup(arriveInfo);

                    // interrupted() clears the flag as it reads it.
                    if (interrupted()) {
                        break;
                    }

                    //10s后关闭弹窗
                    Thread.sleep(10000);

                    // hide fades over 400 ms, so the 500 ms pause that follows lets the card reach
                    // GONE before the next show; otherwise that show would cancel the fade and
                    // reuse the visible card without laying it out again.
                    hideArrivePopup();

                    if (interrupted()) {
                        break;
                    }

                    //等待弹出窗口关闭
                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    // Restores the interrupt status, which the exception cleared, before the
                    // thread ends.
                    interrupt();
                    return;
                }
            }
        }
    }
}
