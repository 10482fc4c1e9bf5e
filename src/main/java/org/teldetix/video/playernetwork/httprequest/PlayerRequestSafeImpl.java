package org.teldetix.video.playernetwork.httprequest;

/** A player request whose answer is the response body as text unless the subclass says otherwise. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PlayerRequestSafeImpl extends PlayerRequestImpl {
    public PlayerRequestSafeImpl() {
        setGenericType(String.class);
    }
}
