/*
 * Collects report fields through chained setters; report must be called last. report samples by
 * proportion out of total, then passes ExceptionReporter one message built from module, tag, an
 * optional fatal marker and the description, together with a throwable. The string fields start
 * empty.
 */
package org.velreren.android.bizexception;

import org.velreren.basecore.exception.ExceptionReporter;

/**
 * Builds a business exception report (module, level, tag, sampling, description, throwable) and
 * hands it to the exception reporter; a report whose sample misses is dropped.
 */
public final class ExceptionReportBuilder {
    private String module = "";
    private int level;
    private String tag = "";
    private int proportion = 100;
    private int total = 100;
    private String desc = "";
    private Throwable throwable;
    private boolean fatal;

    public static ExceptionReportBuilder create() {
        return new ExceptionReportBuilder();
    }

    public ExceptionReportBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    public ExceptionReportBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public ExceptionReportBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** Reports proportion out of total occurrences. */
    public ExceptionReportBuilder setProportion(int proportion, int total) {
        this.proportion = proportion;
        this.total = total;
        return this;
    }

    public ExceptionReportBuilder setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ExceptionReportBuilder setThrowable(Throwable throwable, boolean fatal) {
        this.throwable = throwable;
        this.fatal = fatal;
        return this;
    }

    public void report() {
        // A random value in [0, total) is kept when it is below proportion: 10 of 100 keeps about
        // 10%. The default 100 of 100 always keeps, and a total of 0 or less skips sampling.
        if (total > 0 && Math.random() * total >= proportion) {
            return;
        }
        // Without a throwable, a RuntimeException carrying the description is created so the
        // reporter always receives one.
        Throwable t = throwable != null ? throwable : new RuntimeException(desc);
        // For example, module "player", tag "net", fatal and desc "timeout" give
        // "player/net/fatal: timeout".
        ExceptionReporter.report(module + "/" + tag + (fatal ? "/fatal" : "") + ": " + desc, t);
    }
}
