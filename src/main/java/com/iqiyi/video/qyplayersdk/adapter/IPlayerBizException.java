package com.iqiyi.video.qyplayersdk.adapter;


/** Player SDK adapter slot that the host app fills (see PlayerBizExceptionReporter). */
public interface IPlayerBizException {
    void report(int bizType, String message, String url);

    void report(int bizType, float taskResult, String message, String url);

}
