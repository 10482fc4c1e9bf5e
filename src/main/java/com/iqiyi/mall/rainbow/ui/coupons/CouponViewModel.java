/*
 * Empty view model for the coupon screen, holding no state.
 */
package com.iqiyi.mall.rainbow.ui.coupons;

import androidx.lifecycle.ViewModel;

public class CouponViewModel extends ViewModel {
}
