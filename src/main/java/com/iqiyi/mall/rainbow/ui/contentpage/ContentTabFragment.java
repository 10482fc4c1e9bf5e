/*
 * Top-tab container that pairs the recommendation and followed feeds in a swipeable pager, with
 * ContentTabView as its tab bar; the recommendation tab opens first.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.BaseUiTabFragment;

import java.util.ArrayList;

/**
 * @desc Content 模块主界面, 包含两个主 Tab 页.
 */

public class ContentTabFragment extends BaseUiTabFragment {

	@Override
	protected TabStyle getTabStyle() {
		return TabStyle.TOP;
	}

	@Override
	protected void attachFragments(ArrayList<BaseUiFragment> fragments) {
		// The order fixes tab positions: 0 is recommendation and 1 is followed, matching the
		// titles ContentTabView assigns.
		fragments.add(ContentFragment.newInstance());
		fragments.add(FollowedFragment.newInstance());
	}

	@Override
	protected Class getTabViewClass() {
		return ContentTabView.class;
	}

	@Override
	protected void initVewPager() {
		super.initVewPager();
		viewPager.enableScroll(true);
		viewPager.enableSlide(true);
		// The tab strip is bound only after super has created the pager.
		if (tabView instanceof ContentTabView) {
			((ContentTabView) tabView).setViewPager(viewPager);
			((ContentTabView) tabView).notifyDataSetChanged();
		}
	}

	@Override
	protected String tag() {
		return "ContentTabFragment";
	}

	public static ContentTabFragment newInstance() {
		return new ContentTabFragment();
	}

	@Override
	protected int getDefaultSelectd() {
		return 0;
	}
}
