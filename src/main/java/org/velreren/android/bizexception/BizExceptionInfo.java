/*
 * Holds one business exception's fields for BizExceptionReporter, and through isSampled uses its
 * sample rate to decide whether this occurrence is logged.
 */
package org.velreren.android.bizexception;

/** One business exception to report: which business and module, what happened, how often to sample. */
public class BizExceptionInfo {
    private int bizType;
    private String module;
    private String exceptionTag;
    private String description;
    /**
     * The rate defaults to 1 of 1, so every occurrence is sampled until setSampleRate changes it.
     */
    private int sampleNumerator = 1;
    private int sampleDenominator = 1;

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public void setExceptionTag(String exceptionTag) {
        this.exceptionTag = exceptionTag;
    }

    public String getExceptionTag() {
        return exceptionTag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** Reports numerator out of every denominator occurrences. */
    public void setSampleRate(int numerator, int denominator) {
        this.sampleNumerator = numerator;
        this.sampleDenominator = denominator;
    }

    public boolean isSampled(java.util.Random random) {
        // A denominator of 0 or less always samples. Otherwise nextInt gives 0 to denominator-1,
        // and values below the numerator pass: with 1 of 10 only 0 passes, about 10%. A numerator
        // at or above the denominator always passes.
        return sampleDenominator <= 0 || random.nextInt(sampleDenominator) < sampleNumerator;
    }
}
