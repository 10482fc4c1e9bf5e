/*
 * Hosts a fans card as a bottom-left layer over the full-screen player and hands it the room
 * message queue's calls. The card is built by the subclass in createView, and every listener
 * method passes straight through to it. Until createView runs, and again after release, the layer
 * answers that it cannot display and is not showing, and it returns a fresh message of its own
 * type. A queue handler set before the card exists is stored and given to the card once it is
 * made.
 */
package com.velreren.zt.live.room.liveroom.fans;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.liveroom.message.HostMsgCardHandler;
import com.velreren.zt.live.room.liveroom.message.MessageFactory;
import com.velreren.zt.live.room.liveroom.message.MessageItem;
import com.velreren.zt.live.room.liveroom.message.MessageQueueListener;

/** A fans card over the full-screen player, taking its messages from the room's queue. */
abstract class FansGuideLayer extends BaseExtLayer implements MessageQueueListener {

    /**
     * Message type of this guide, given by the subclass (3 for the level-up guide); getMessage
     * builds a message of this type when no card exists.
     */
    private final int type;
    private FansGuideCard card;
    /**
     * Kept on its own so a handler set before createView still reaches the card that is made
     * later.
     */
    private HostMsgCardHandler queue;

    FansGuideLayer(int type) {
        this.type = type;
    }

    protected abstract FansGuideCard createCard(Activity activity);

    @Override
    protected View createView(Activity activity) {
        card = createCard(activity);
        // The handler may have arrived earlier through setMessageQueue, while card was still null;
        // without this line the new card would have no queue.
        card.setMessageQueue(queue);
        return card;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode screenMode) {
        // Wraps the card and anchors it at bottom-start, 12dp from the left edge and 80dp above
        // the bottom, converted to pixels for the device density.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        lp.leftMargin = DensityUtils.dp2px(12f);
        lp.bottomMargin = DensityUtils.dp2px(80f);
        return lp;
    }

    @Override
    public boolean canDisplay(MessageItem msgItem) {
        return card != null && card.canDisplay(msgItem);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isSpecialMessage(MessageItem msgItem) {
        return false;
    }

    @Override
    public void showMessage(MessageItem msgItem) {
        if (card != null) {
            card.showMessage(msgItem);
        }
    }

    @Override
    public void hide(boolean notifyQueue) {
        if (card != null) {
            card.hide(notifyQueue);
        }
    }

    @NonNull
    @Override
    public MessageItem getMessage() {
        // Keeps the @NonNull contract: with no card, a new message of this layer's type is built
        // instead of returning null.
        return card != null ? card.getMessage() : new MessageFactory<Object>().build(type);
    }

    @Override
    public boolean isShowing() {
        return card != null && card.isShowing();
    }

    @Override
    public void setMessageQueue(HostMsgCardHandler handler) {
        queue = handler;
        if (card != null) {
            card.setMessageQueue(handler);
        }
    }

    @Override
    public void release() {
        if (card != null) {
            // Passes false for notifyQueue, so releasing the layer hides the card without
            // reporting back to the queue.
            card.hide(false);
        }
        // Dropping the card makes the later calls fall back to their no-card answers until
        // createView runs again.
        card = null;
        super.release();
    }
}
