package com.iqiyi.video.qyplayersdk.vplay;

/** The play information request (VPlay): what the server tells of a video before it plays. */
public interface IVPlay {
    interface IVPlayCallback {
        void onSuccess(VPlayResponse response);

        void onFail(int code, Object error);
    }
}
