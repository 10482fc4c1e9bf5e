package org.teldetix.video.playernetwork.httprequest;

/** Result of a player request: the parsed answer, or the error (an exception or a message). */
public interface IPlayerRequestCallBack<T> {
    void onSuccess(int code, T result);

    void onFail(int code, Object error);
}
