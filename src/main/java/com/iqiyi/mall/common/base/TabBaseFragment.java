/*
 * Tab fragment base that tracks its hidden state and gives subclasses empty hooks for reloading,
 * scrolling to top and refreshing.
 */
package com.iqiyi.mall.common.base;

/**
 * Tab基类Fragment
 */
public abstract class TabBaseFragment extends BaseFragment {
    protected boolean ishidden = false;
    /**
     * 被隐藏后再重新显示时调用,需要重新刷新界面数据
     */
    protected void reload(){};

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.ishidden = hidden;
        // Only the switch back to visible calls reload; hiding does not.
        if(!hidden){
            reload();
        }
    }

    /**
     * 界面滑到顶部
     */
    public void scrollToTop(){};

    public void refreshTabData(){

    };
}
