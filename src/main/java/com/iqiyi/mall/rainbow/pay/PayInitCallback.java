/*
 * Init callback for the pay library whose init method does nothing; PayBootstrap registers it when
 * it builds the pay config.
 */
package com.iqiyi.mall.rainbow.pay;

import android.content.Context;

class PayInitCallback implements com.iqiyi.basepay.a.b_2 {

    @Override
    public void init(Context context) {

    }
}
