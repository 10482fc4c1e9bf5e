/*
 * Forwards every MediaDrm event to native code, logging the event type and passing the native
 * listener id fixed at construction along with the event's session id, type, extra and data.
 */
package com.norvabex.player.nativemediaplayer;

import android.media.MediaDrm;
import android.util.Log;

public class MctoMediaDrmOnEventListener implements MediaDrm.OnEventListener {
    private final long m_id;

    public MctoMediaDrmOnEventListener(long native_listener_id) {
        m_id = native_listener_id;
    }

    @Override
    public void onEvent(MediaDrm md, byte[] sessionId,
                        int event, int extra,
                        byte[] data) {
        Log.i("TAG", "event happened event = " + event);
        _onEvent(md, sessionId, event, extra, data, m_id);
    }

    native void _onEvent(MediaDrm md, byte[] sessionId,
                         int event, int extra,
                         byte[] data, long m_id);
}
