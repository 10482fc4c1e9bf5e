package com.iqiyi.mall.rainbow.wxapi;

import com.iqiyi.payment.wx.QYWXPayEntryActivity;

/**
 * Places the payment library's QYWXPayEntryActivity, unchanged, under this package.
 */
public class WXPayEntryActivity extends QYWXPayEntryActivity {
}
