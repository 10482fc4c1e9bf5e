/*
 * Plays the audio attached to a host message through one shared MediaPlayer, held by a lazily
 * created singleton. play either toggles off the current message or switches to a new one. The
 * MediaPlayer callbacks then move each message through state 1 (preparing), state 2 (playing) and
 * state 0 (stopped). Every state change goes both to HostMsgManager and to the registered
 * listeners. While audio plays inside SimpleLiveRoomActivity, the room is muted and a chat text is
 * sent; unmuting happens on completion, error or a user stop.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HostMsgAudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile HostMsgAudioPlayer instance;

    private MediaPlayer player;
    private HostMsgData.HostMsg currentMsg;
    private Context context;
    private final List<PlaybackListener> listeners = new ArrayList<>();

    public static HostMsgAudioPlayer getInstance() {
        if (instance == null) {
            synchronized (HostMsgAudioPlayer.class) {
                if (instance == null) {
                    instance = new HostMsgAudioPlayer();
                }
            }
        }
        return instance;
    }

    private HostMsgAudioPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    public void play(@NonNull Context context, @NonNull HostMsgData.HostMsg msg) {
        // Playing the message that is already current stops it instead of restarting it.
        if (currentMsg != null && TextUtils.equals(msg.getMsgId(), currentMsg.getMsgId())) {
            stopPlayback(true);
        } else {
            if (currentMsg != null) {
                // Switching to another message stops without unmuting, so the room stays muted
                // across the switch.
                stopPlayback(false);
            }

            this.context = context;
            this.currentMsg = msg;

            // Reads the first content extension as the audio source, so the message must have at
            // least one.
            final ExtraInfo.ContentExt contentExt = currentMsg.getContentExt().get(0);
            try {
                player.reset();
                player.setDataSource(this.context, Uri.parse(contentExt.getAudioUrl()));
                player.prepareAsync();
                HostMsgManager.getInstance().updatePlayState(currentMsg, 1);
                notifyListeners(currentMsg, 1);
            } catch (IOException e) {
                // A bad data source unmutes and resets the state to 0 right away.
                e.printStackTrace();
                setMuted(false);
                release();
            }

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setMuted(false);
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setMuted(false);
        if (context != null) {
            ToastUtils.show(context, R.string.host_msg_audio_err);
        }
        release();
        // Returning true marks the error as handled, so the MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setMuted(true);
        mp.start();
        HostMsgManager.getInstance().updatePlayState(currentMsg, 2);
        notifyListeners(currentMsg, 2);
    }

    private void setMuted(boolean muted) {
        // Only a SimpleLiveRoomActivity context gets muted; with any other context this does
        // nothing.
        if (context instanceof SimpleLiveRoomActivity) {
            if (muted) {
                String sendTxt = context.getString(R.string.host_msg_mute);
                ((SimpleLiveRoomActivity) context).sendChatText(sendTxt);
            }
            ((SimpleLiveRoomActivity) context).setMute(muted);
        }
    }

    public void addListener(PlaybackListener callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(PlaybackListener callback) {
        listeners.remove(callback);
    }

    private void stopPlayback(boolean notify) {
        if (this.currentMsg != null) {
            player.reset();
            if (notify) {
                setMuted(false);
            }
            release();
        }
    }

    private void release() {
        // Notifies with the old message first and only then clears it, so observers learn which
        // message stopped.
        HostMsgManager.getInstance().updatePlayState(currentMsg, 0);
        notifyListeners(currentMsg, 0);
        this.context = null;
        this.currentMsg = null;
    }

    private void notifyListeners(HostMsgData.HostMsg msg, int flag) {
        // Iterating backwards by index lets a listener remove itself inside onStateChanged without
        // skipping the others.
        int i = listeners.size() - 1;
        while (i >= 0) {
            listeners.get(i).onStateChanged(msg, flag);
            i--;
        }
    }

    public interface PlaybackListener {
        void onStateChanged(HostMsgData.HostMsg msg, int flag);
    }
}
