/*
 * Tab bar for ContentTabFragment: initView finds a PagerSlidingTabStrip in the inflated layout and
 * styles it, setViewPager binds it to the fragment's pager, and a customizer gives the first two
 * tabs their titles.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Keep;
import androidx.viewpager.widget.ViewPager;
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
	 * mTabStrip is used without a null check, so this must run after initView.
	 */
	void setViewPager(ViewPager pager) {
		mTabStrip.setViewPager(pager);
	}

	void notifyDataSetChanged() {
		if (mTabStrip != null) mTabStrip.notifyDataSetChanged();
	}

	@Override
	public void initView(Context context, View rootView) {
		mTabStrip = rootView.findViewById(R.id.content_tab_layout);
		mTabStrip.setTextColorResource(R.color.selector_tab_text_color_content);
		mTabStrip.setTextSize(dip2px(14));
		mTabStrip.setIndicatorHeight(dip2px(5));
		mTabStrip.setIndicatorWidth(dip2px(17));
		mTabStrip.setUnderlineColor(0xFFFFFFFF);
		// Underline and indicator colours are fixed ARGB literals, not resources.
		mTabStrip.setIndicatorColor(ColorStateList.valueOf(0xFF444444));

		mTabStrip.setTabCustomizer(new PagerSlidingTabStrip.TabCustomizer() {
			@Override
			public void customizeTab(RadioButton button, int position, String title) {
				// Any position other than 0 or 1 keeps the strip's default title.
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
