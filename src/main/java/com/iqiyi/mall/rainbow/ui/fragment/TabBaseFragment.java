/*
 * Tracks the fragment's hidden state from onHiddenChanged and calls onVisible whenever it is
 * shown; refreshTab, onVisible and onTabHidden are empty hooks for subclasses.
 */
package com.iqiyi.mall.rainbow.ui.fragment;

import com.iqiyi.mall.common.base.BaseFragment;

public abstract class TabBaseFragment extends BaseFragment {

    protected boolean hidden = false;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden) {
            onVisible();
        }
    }

    public void refreshTab() {

    }


    protected void onVisible(){

    }

    public void onTabHidden() {
    }
}
