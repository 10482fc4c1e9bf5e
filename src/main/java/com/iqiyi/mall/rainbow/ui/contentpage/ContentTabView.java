package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseTabView;
import com.iqiyi.mall.rainbow.R;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

@Keep
public class ContentTabView extends BaseTabView {

	private PagerSlidingTabStrip mTabStrip;

	public ContentTabView(BaseUiFragment parent, ViewGroup parentView) {
		super(parent, parentView);
	}

	/**
	 * Requires initView to have run first, because mTabStrip is assigned only there.
	 */
	void setViewPager(ViewPager pager) {
		mTabStrip.a(pager);
	}

	void notifyDataSetChanged() {
		if (mTabStrip != null) mTabStrip.a();
	}

	@Override
	public void initView(Context context, View rootView) {
		mTabStrip = rootView.findViewById(R.id.content_tab_layout);
		mTabStrip.d(R.color.selector_tab_text_color_content);
		mTabStrip.b(dip2px(14));
		mTabStrip.a(dip2px(5));
		mTabStrip.g(dip2px(17));
		mTabStrip.c(0xFFFFFFFF);
		mTabStrip.a(ColorStateList.valueOf(0xFF444444));

		mTabStrip.a(new PagerSlidingTabStrip.b() {
			@Override
			public void a(RadioButton button, int position, String title) {
				// Positions follow the fragment order in ContentTabFragment.attachFragments. Other
				// positions get no text here.
				switch (position) {
					case 0:
						button.setText(R.string.content_tab_recommend);
						break;
					case 1:
						button.setText(R.string.content_tab_follow);
						break;
				}
			}
		});
	}

	@Override
	public int attachLayoutId() {
		return R.layout.view_content_tab;
	}

}
