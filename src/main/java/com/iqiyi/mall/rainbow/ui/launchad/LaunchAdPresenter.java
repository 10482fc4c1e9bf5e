/*
 * Declares a presenter type for the launch ad screen that adds nothing to BasePresenter.
 */
package com.iqiyi.mall.rainbow.ui.launchad;

import com.iqiyi.mall.net.BasePresenter;

public class LaunchAdPresenter extends BasePresenter {
}
