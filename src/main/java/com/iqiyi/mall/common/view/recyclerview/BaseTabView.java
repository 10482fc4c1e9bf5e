/*
 * Tab container built on UiBaseView. It has no layout (id 0), does nothing in initView or
 * updateView, and returns a null page title unless a subclass overrides it. Selecting a tab,
 * either directly or through setSelectedView, sends RequestCode.TAB_SELECTED with the position to
 * the owning fragment through obtainMessage.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;

public abstract class BaseTabView extends UiBaseView {

    public BaseTabView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return 0;
    }

    @Override
    public void initView(Context context, View view) {

    }

    @Override
    public void updateView() {
    }

    protected void selectPosition(int position) {
        logDebug("selectPosition:position = " + position);
        getFragment().obtainMessage(RequestCode.TAB_SELECTED, position);
    }

    public String getPageTitle(int position) {
        return null;
    }

    public void setSelectedView(int position) {
        selectPosition(position);
    }

}
