/*
 * Shows a reply button for a host message and opens a shared input window to reply to it. The
 * owner must call setHostMsg, setInputWindow and optionally setBlock first, because onClick reads
 * all three. On a click by a logged-in user, one HostReplySender is created and then reused. It
 * gets the current message, is installed as the window's sender, and the window opens with a
 * "reply to" hint.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.util.StatsReporter;

public class ReplyCommentView extends FrameLayout implements View.OnClickListener {
    ImageView button;
    InputWindowController inputWindow;
    HostReplySender replyTask;
    /**
     * Block name passed to the click statistics report; null if setBlock was never called.
     */
    String block;//统计用
    HostMsgData.HostMsg hostMsg;

    public ReplyCommentView(@NonNull Context context) {
        this(context, null);
    }

    public ReplyCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_reply_comment_btn, this, true);
        this.button = findViewById(R.id.rbv_comment);
        this.button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reported before the login check, so every tap is counted, including the ones that lead
        // to login.
        StatsReporter.reportRseat(block, "replay");
        if (LoginHelper.isLoggedIn()) {
            // Created on the first click and reused after that. Each later click refreshes its
            // message through setHostMsg instead of building a new sender.
            if (null == replyTask) {
                replyTask = new HostReplySender(inputWindow, hostMsg);
            }
            if (null != hostMsg) {
                replyTask.setHostMsg(hostMsg);
                // Reinstalls this sender on each click because the window is shared, so text sent
                // next goes to this host message.
                inputWindow.setMessageSender(replyTask);
                inputWindow.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp), hostMsg.getNickName()));
            }
        } else {
            LoginHelper.login(getContext());
        }
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setHostMsg(HostMsgData.HostMsg hostMsg) {
        this.hostMsg = hostMsg;
    }

    public void setInputWindow(InputWindowController inputWindowController) {
        this.inputWindow = inputWindowController;
    }

    /**
     * Disables the frame and the inner button, and also makes the button unclickable.
     */
    public void setReplyEnabled(boolean enabled) {
        setEnabled(enabled);
        button.setEnabled(enabled);
        button.setClickable(enabled);
    }
}
