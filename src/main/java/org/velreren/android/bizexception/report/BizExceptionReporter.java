/*
 * Builds a BizExceptionInfo from separate arguments, appending the throwable's stack trace to the
 * description. Sampled reports are written as error entries in DebugLog, so they appear only while
 * debug logging is on.
 */
package org.velreren.android.bizexception.report;

import java.util.Random;

import android.util.Log;

import org.velreren.android.bizexception.BizExceptionInfo;
import org.velreren.android.corejar.debug.DebugLog;

/** Reports business exceptions (sampled by their rate) to the app's log. */
public class BizExceptionReporter {
    private static final Random RANDOM = new Random();

    public static void report(int bizType, String module, String message, String description, Throwable throwable) {
        BizExceptionInfo info = new BizExceptionInfo();
        info.setBizType(bizType);
        info.setModule(module);
        info.setExceptionTag(message);
        // The stack trace goes after a newline; with no throwable the description is kept as
        // given.
        info.setDescription(throwable == null ? description : description + "\n" + Log.getStackTraceString(throwable));
        report(info);
    }

    public static void report(BizExceptionInfo info) {
        // A null info is ignored; the shared Random decides sampling on each call.
        if (info != null && info.isSampled(RANDOM)) {
            DebugLog.e("BizException", info.getModule(), " biz=", info.getBizType(), " ", info.getExceptionTag(), " ", info.getDescription());
        }
    }
}
