/*
 * Reports player business exceptions through BizExceptionReporter with the module name "player",
 * either directly or as a BizExceptionInfo with a sample rate.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;

import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.bizexception.report.BizExceptionReporter;

public class PlayerBizExceptionReporter implements IPlayerBizException {

    @Override
    public void report(int bizType, String message, String url) {
        BizExceptionReporter.report(bizType, "player", message, url, null);
    }

    @Override
    public void report(int bizType, float taskResult, String message, String url) {
        BizExceptionInfo seException = new BizExceptionInfo();
        seException.setBizType(bizType);
        seException.setModule("player");
        seException.setExceptionTag(message);
        // The result becomes a percentage of 100, truncated: 0.257 gives 25 of 100, and 1.0 gives
        // 100.
        seException.setSampleRate((int) (taskResult * 100), 100);
        seException.setDescription(url);
        BizExceptionReporter.report(seException);
    }
}
