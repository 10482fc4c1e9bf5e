/* Stand-in for the pay SDK (basepay): the pay configuration and its builder. */
package com.iqiyi.basepay.a;

public class d_2 {
    public final com.iqiyi.basepay.a.g.a config;
    public final com.iqiyi.basepay.a.g.b_2 userInfo;
    public final b_2 initCallback;

    d_2(a builder) {
        config = builder.config;
        userInfo = builder.userInfo;
        initCallback = builder.initCallback;
    }

    public static class a {
        com.iqiyi.basepay.a.g.a config;
        com.iqiyi.basepay.a.g.b_2 userInfo;
        b_2 initCallback;

        public a a(com.iqiyi.basepay.a.g.a config) {
            this.config = config;
            return this;
        }

        public a a(com.iqiyi.basepay.a.g.b_2 userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public a a(b_2 initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public d_2 a() {
            return new d_2(this);
        }
    }
}
