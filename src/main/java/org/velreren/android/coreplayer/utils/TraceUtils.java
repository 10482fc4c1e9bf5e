/*
 * Wraps Android systrace sections behind a static switch, and defaults an empty section name to
 * the caller's simple class and method name, found by walking the stack. Calls do nothing when the
 * switch is off or below API 18, where android.os.Trace is unavailable. Each beginTrace needs a
 * matching endTrace on the same thread, because Trace.endSection closes the most recent section
 * that thread opened.
 */
package org.velreren.android.coreplayer.utils;

import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;

/**
 * Systrace 追踪工具
 */
public class TraceUtils {
    /**
     * Defaults to false, so both public methods return immediately unless this flag is true.
     */
    private static boolean sTraceEnabled;

    /**
     * 开启一个新的追踪。必须伴随 {@link #endTrace()} 使用。
     * @param sectionName 该段追踪信息名字（最好不超过 127 个字符）。当名字为 null 或者空即 ""
     * 时，sectionName 变更为调用者的方法名。
     */
    public static void beginTrace(String sectionName) {
        if (!sTraceEnabled) {
            return;
        }
        if (TextUtils.isEmpty(sectionName)) {
            sectionName = getCallerTag();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
    }

    private static String getCallerTag() {
        final StackTraceElement[] stackTraceElements =
                Thread.currentThread().getStackTrace();
        final int N = stackTraceElements.length;

        // 堆栈信息大致如下：
        //   stackTraceElements[0]是Thread.getStackTrace()
        //   stackTraceElements[1]是TraceUtils.getCallerTag()
        //   stackTraceElements[2]是TraceUtils.beginTrace()
        //   之后第一个不属于TraceUtils的元素即beginTrace() 的调用者
        //
        for (int i = 2; i < N; i++) {
            if (!stackTraceElements[i].getClassName().equals(TraceUtils.class.getName())) {
                return simplifyClassName(stackTraceElements[i].getClassName())
                        + "." + stackTraceElements[i].getMethodName();
            }
        }

        return simplifyClassName(stackTraceElements[4].getClassName())
                + "." + stackTraceElements[4].getMethodName();
    }

    /**
     * 结束上次追踪。必须伴随 {@link #beginTrace(String)}。
     */
    public static void endTrace() {
        // Uses the same gate as beginTrace, so a skipped begin pairs with a skipped end, provided
        // the flag does not change in between.
        if (!sTraceEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    /**
     * Keeps the text after the last dot, so "a.b.Outer$Inner" becomes "Outer$Inner". With no dot,
     * lastIndexOf returns -1 and the whole name is kept.
     */
    private static String simplifyClassName(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }
}
