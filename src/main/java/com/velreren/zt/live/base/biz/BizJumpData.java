/*
 * Holds a jump target as a biz id plus a nested params object; the fields are private and read
 * through getters, and the only setter, for extend params, lets a caller rewrite them in place.
 */
package com.velreren.zt.live.base.biz;

/** A jump into the host app: the biz params the host reads (extend params are joined with '&'). */
public class BizJumpData {
    private String bizId;
    private BizParams bizParams;

    public String getBizId() {
        return bizId;
    }

    public BizParams getBizParams() {
        return bizParams;
    }

    /**
     * Each getter returns null for a field that was never filled.
     */
    public static class BizParams {
        private String bizSubId;
        private String bizParams;
        private String bizDynamicParams;
        private String bizExtendParams;
        private String bizStatistics;
        private String query;

        public String getBizSubId() {
            return bizSubId;
        }

        public String getBizParams() {
            return bizParams;
        }

        public String getBizDynamicParams() {
            return bizDynamicParams;
        }

        public String getBizExtendParams() {
            return bizExtendParams;
        }

        /**
         * Replaces the whole string; nothing here joins or checks it.
         */
        public void setBizExtendParams(String bizExtendParams) {
            this.bizExtendParams = bizExtendParams;
        }

        public String getBizStatistics() {
            return bizStatistics;
        }

        public String getQuery() {
            return query;
        }
    }
}
