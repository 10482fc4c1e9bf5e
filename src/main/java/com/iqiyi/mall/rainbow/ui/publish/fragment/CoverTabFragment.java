/*
 * Tab host with a bottom tab bar drawn by CoverTabView, holding one tab, CoverSelectFragment,
 * selected at index 0. Every two-argument message it receives goes on to its own parent and is
 * dropped when no parent is attached.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.BaseUiTabFragment;
import com.iqiyi.mall.rainbow.ui.publish.view.CoverTabView;

import java.util.ArrayList;

/**
 * 封面界面
 */
public class CoverTabFragment extends BaseUiTabFragment {

    @Override
    protected int getDefaultSelectd() {
        return 0;
    }

    @Override
    protected TabStyle getTabStyle() {
        return TabStyle.BOTTOM;
    }

    @Override
    protected Class getTabViewClass() {
        return CoverTabView.class;
    }


    @Override
    protected void attachFragments(ArrayList<BaseUiFragment> fragments) {
        fragments.add(new CoverSelectFragment());
    }

    @Override
    public void obtainMessage(int what, Object obj) {
        if (getParent() != null) {
            getParent().obtainMessage(what, obj);
        }
    }


}
