/*
 * Callbacks that AdPlayer forwards from its video view; errors arrive as string codes.
 */
package com.iqiyi.video.adview.adplayer;

public interface AdPlayerListener {

    void onMovieStart();

    void onCompletion();

    void onPrepared();

    void onError(String errorCode);

    void onProgressChanged(long time);
}
