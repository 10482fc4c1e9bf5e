/*
 * Stand-in for the pay SDK (basepay): the cashier entry. No pay service is reached here, so no
 * order is ever paid: every order is answered unpaid and no cashier opens.
 */
package com.iqiyi.basepay.h;

import android.content.Context;
import android.util.Log;

import pay.sdk.core.cashier.order.model.OrderParams;

public class d_2 {
    public static void b(Context context, OrderParams orderParams) {
        Log.i("basepay", "order " + (orderParams == null ? null : orderParams.getOrderId()) + ": unpaid");
    }
}
