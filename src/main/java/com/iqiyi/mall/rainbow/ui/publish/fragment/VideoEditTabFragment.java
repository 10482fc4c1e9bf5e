/*
 * Bottom-tab container holding a single VideoCoverFragment tab, drawn with CoverTabView and
 * selected at index 0. It passes every message on unchanged to its parent when one is set.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.BaseUiTabFragment;
import com.iqiyi.mall.rainbow.ui.publish.view.CoverTabView;

import java.util.ArrayList;

public class VideoEditTabFragment extends BaseUiTabFragment {

    @Override
    protected TabStyle getTabStyle() {
        return TabStyle.BOTTOM;
    }

    @Override
    protected void attachFragments(ArrayList<BaseUiFragment> fragments) {
        fragments.add(new VideoCoverFragment());
    }

    @Override
    protected Class getTabViewClass() {
        return CoverTabView.class;
    }

    @Override
    public void obtainMessage(int eventCode, Object object) {
        if(getParent() != null){
            getParent().obtainMessage(eventCode, object);
        }
    }

    @Override
    protected int getDefaultSelectd() {
        return 0;
    }
}
