/*
 * Portrait card that slides in from the left to show host messages fed by a HostMsgCardHandler
 * queue. The queue asks canDisplay, then showMessage sets the message, animates the card in over
 * 200 ms and schedules an automatic hide. hide animates the card out and, when asked, lets the
 * queue show the next message once the animation ends. All timers run on one main-thread Handler,
 * and hide, cancelHide and scheduleHide each clear every pending timer. Switching the bottom tab
 * to the host message fragment hides a showing card.
 */
package com.velreren.zt.live.room.liveroom.tab.host.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.host.HostMsgFragment;
import com.velreren.zt.live.room.liveroom.message.HostMsgCardHandler;
import com.velreren.zt.live.room.liveroom.message.MessageFactory;
import com.velreren.zt.live.room.liveroom.message.MessageItem;
import com.velreren.zt.live.room.liveroom.message.MessageQueueListener;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class HostMsgCardPortrait extends LinearLayout implements MessageQueueListener, NotificationCenter.NotificationObserver
{
    /**
     * Fallback display time in milliseconds, used when a message gives no positive duration of its
     * own.
     */
    private long displayDuration = 5000L;

    private HostMsgCardHandler messageQueue;
    private MessageItem<HostMsgData.HostMsg> currentMessage;

    private boolean showing;

    private HostMsgPopupLayout popupLayout;

    /**
     * Bound to the main looper, so hide always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hide(true);
        }
    };

    public HostMsgCardPortrait(Context context)
    {
        this(context, null);
    }

    public HostMsgCardPortrait(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HostMsgCardPortrait(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        inflate(context, R.layout.zt_layout_host_msg_pop_port, this);
        popupLayout = findViewById(R.id.hostMsgPopup);
        popupLayout.setParent(this);
    }

    @Override
    public boolean canDisplay(MessageItem item)
    {
        // Only portrait mode is accepted, and only for host message data.
        if (LiveRoomManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT)
        {
            return false;
        }

        if (!(item.getData() instanceof HostMsgData.HostMsg))
        {
            return false;
        }
        HostMsgData.HostMsg msg = (HostMsgData.HostMsg) item.getData();
        // A type-6 message whose first extra entry is hidden is rejected. For example, type 6 with
        // ext[0].isHidden() true gives false, while type 6 with an empty ext list gives true.
        if (msg.getContentType() == 6
                && msg.getContentExt() != null
                && msg.getContentExt().size() > 0
                && msg.getContentExt().get(0).isHidden())
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean isSpecialMessage(MessageItem item)
    {
        return false;
    }

    @Override
    public void showMessage(MessageItem item)
    {
        currentMessage = item;
        showing = true;

        if (item.getData() instanceof HostMsgData.HostMsg)
        {
            HostMsgData.HostMsg msg = (HostMsgData.HostMsg) item.getData();
            popupLayout.setMsg(msg);
        }

        // Places the card one width to the left, off screen, so it can slide in; before the first
        // layout getWidth is 0 and there is no visible slide.
        setTranslationX(- getWidth());
        setVisibility(View.VISIBLE);

        animate().translationX(0).setDuration(200).start();

        long duration = 0;
        if (item.getData() instanceof HostMsgData.HostMsg)
        {
            HostMsgData.HostMsg msg = (HostMsgData.HostMsg) item.getData();
            if (msg.getContentExt() != null && msg.getContentExt().size() > 0)
            {
                ExtraInfo.ContentExt contentExt = msg.getContentExt().get(0);
                // The show duration is in seconds: 3 gives 3000 ms, and 0 or a missing extra falls
                // back to displayDuration.
                duration = contentExt.getShowDuration() * 1000L;
            }
        }

        if (duration <= 0)
        {
            duration = displayDuration;
        }

        handler.postDelayed(hideRunnable, duration);
    }

    /**
     * Replaces every pending timer with a single hide after the given milliseconds; together with
     * cancelHide it lets a caller pause and restart the countdown.
     */
    public void scheduleHide(long duration)
    {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hide(true);
            }
        }, duration);
    }

    public void cancelHide()
    {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void hide(final boolean next)
    {
        // showing turns false immediately, before the slide-out finishes.
        showing = false;

        handler.removeCallbacksAndMessages(null);
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(GONE);
                if (next)
                {
                    // setMessageQueue must have been called before a hide with next set to true
                    // reaches this point.
                    messageQueue.showNext();
                }
            }
        };
        animate().translationX(- getWidth()).setDuration(200).withEndAction(runnable).start();
    }

    @Override
    public boolean isShowing()
    {
        return showing;
    }

    @Override
    public void setMessageQueue(HostMsgCardHandler queue)
    {
        this.messageQueue = queue;
    }

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args)
    {
        if (id == R.id.NID_ON_BOTTOM_TAB_CHANGED && args != null)
        {
            Fragment fragment = (Fragment) args.get("notification_center_args_key_fragment");
            // Only the switch to HostMsgFragment hides the card, and only while one is showing,
            // which also lets the queue move on to the next message.
            if (fragment instanceof HostMsgFragment && showing)
            {
                hide(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_BOTTOM_TAB_CHANGED);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();


        // Dropping pending timers here stops a hide or queue advance from running after the view
        // has left the window.
        handler.removeCallbacksAndMessages(null);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_BOTTOM_TAB_CHANGED);
    }

    @NonNull
    @Override
    public MessageItem getMessage()
    {
        // Before any message is shown, a new placeholder item is returned, so callers never get
        // null.
        return currentMessage != null ? currentMessage : new MessageFactory<HostMsgData.HostMsg>().build(1);
    }

    public void setPreNavigateToHostFragmentCallback(Runnable runnable)
    {
        if (popupLayout != null)
        {
            popupLayout.setPreNavigateToHostFragmentCallback(runnable);
        }
    }
}
