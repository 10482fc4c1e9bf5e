package org.velreren.android.corejar.deliver.share;

import org.velreren.video.module.icommunication.Callback;

/** Turns a share's result listener into the share module's callback. */
public class ShareListenerAdapter {

    /**
     * The module answers with the platform shared to on success (code 1) and with its error on
     * failure (code 2); a null listener gives a callback that tells no one.
     */
    public static Callback<String> wrap(final ShareBean.ShareResultListener listener) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String platform) {
                if (listener != null) {
                    listener.onShareResult(1, platform, "");
                }
            }

            @Override
            public void onFail(Object error) {
                if (listener != null) {
                    listener.onShareResult(2, "", String.valueOf(error));
                }
            }
        };
    }
}
