package org.teldetix.video.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns gestures on the player into messages for its handler: a tap toggles the controls (515), a
 * horizontal swipe seeks back (527) or forward (528) - arg1 the swipe width step, arg2 0 while
 * moving and 1 at the end, obj 1 on the first move, "velocity" the distance moved - and the end of
 * a swipe sends 529.
 */
public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
    /** What the player tells about its state that decides which gestures count. */
    public interface IVideoStatsProxy {
        boolean isClickScreenLockBtn();

        boolean isVRSource();

        boolean onDanmakuClick(MotionEvent e);
    }

    private final Handler handler;
    private final IGestureDetectorParamsFetcher paramsFetcher;
    private final IVideoStatsProxy statsProxy;
    private boolean seeking;
    private int lastWhat;
    private float lastDistance;

    public ScreenGestureDetectorListener(Handler handler, int type, IGestureDetectorParamsFetcher paramsFetcher,
                                         IVideoStatsProxy statsProxy) {
        this.handler = handler;
        this.paramsFetcher = paramsFetcher;
        this.statsProxy = statsProxy;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (statsProxy.isClickScreenLockBtn() || statsProxy.onDanmakuClick(e)) {
            return true;
        }
        handler.sendEmptyMessage(515);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (statsProxy.isVRSource() || Math.abs(distanceX) < Math.abs(distanceY)) {
            return false;
        }
        lastWhat = distanceX > 0 ? 527 : 528;
        lastDistance = Math.abs(distanceX);
        send(lastWhat, 0, seeking ? 0 : 1);
        seeking = true;
        return true;
    }

    /** Ends a swipe on the finger's lift; returns whether a swipe was going on. */
    public boolean onTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seeking) {
            seeking = false;
            send(lastWhat, 1, 0);
            handler.sendEmptyMessage(529);
            return true;
        }
        return seeking;
    }

    private void send(int what, int actionType, int first) {
        int[] params = paramsFetcher.fetchGestureDetectorParams();
        Message msg = handler.obtainMessage(what, params[1], actionType, first);
        Bundle data = new Bundle();
        data.putFloat("velocity", lastDistance);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
