/*
 * Stand-in for the pay SDK's WeChat Pay result page. WeChat is not reached here, so no pay result
 * ever arrives: the page closes at once and the order stays unpaid.
 */
package com.iqiyi.payment.wx;

import android.app.Activity;
import android.os.Bundle;

public class QYWXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
