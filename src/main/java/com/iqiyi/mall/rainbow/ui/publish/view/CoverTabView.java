/*
 * Tab view that inflates its layout and attaches one click handler to the product block. Tapping
 * the block only shows a local toast and triggers no navigation or fragment message.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseTabView;
import com.iqiyi.mall.rainbow.R;

@Keep
public class CoverTabView extends BaseTabView {
	private RelativeLayout rl_product;

	public CoverTabView(BaseUiFragment fragment, ViewGroup parentView) {
		super(fragment, parentView);
	}

	@Override
	protected int attachLayoutId() {
		return R.layout.view_cover_tab;
	}

	@Override
	public void initView(Context context, View view) {
		rl_product = view.findViewById(R.id.rl_product);

		// The listener is attached in initView, so it is set once each time the layout is
		// inflated.
		rl_product.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onClick() {
				showLocalToast("正在努力制作，敬请期待哟~");
			}
		});
	}
}
