/*
 * Implements the pay library's user-info interface with every method returning null; PayBootstrap
 * registers one instance when it builds the pay config.
 */
package com.iqiyi.mall.rainbow.pay;

class EmptyPayUserInfo implements com.iqiyi.basepay.a.g.b_2 {

    @Override
    public String a() {
        return null;
    }

    @Override
    public String g() {
        return null;
    }

    @Override
    public String e() {
        return null;
    }

    @Override
    public String f() {
        return null;
    }

    @Override
    public String c() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }
}
