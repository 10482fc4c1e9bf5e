/* Stand-in for the pay SDK (basepay): the user-info interface the SDK reads. */
package com.iqiyi.basepay.a.g;

public interface b_2 {
    String a();

    String g();

    String e();

    String f();

    String c();

    String getKey();
}
