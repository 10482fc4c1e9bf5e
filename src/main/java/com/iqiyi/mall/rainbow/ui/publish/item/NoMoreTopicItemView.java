/*
 * Footer cell for the topic list, item type 1313, with no data. After layout it stretches its own
 * height so that it fills the screen below it.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1313)
public class NoMoreTopicItemView extends BaseRvItemView {

    private RelativeLayout rl_view;

    public NoMoreTopicItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        rl_view = (RelativeLayout) findViewById(R.id.rl_view);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_topic_no_more;
    }

    @Override
    protected void setView() {
        // Posting defers the check until the view has been laid out, when its on-screen Y position
        // is known.
        rl_view.post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = Utils.getScreenHeight(getContext());

                // Stretch the view to fill the rest of the screen when it ends well above the bottom
                if (getLocationYInScreen() > 0 && getLocationYInScreen() < screenHeight - dip2px(99.0f)) {
                    // Example: with a screen height of 2000 px, 99 dp at 3x density is 297 px. A
                    // view top at 800 is above 1703, so the height becomes 2000 - 800 = 1200. A
                    // top of 0 or less, or one within 99 dp of the bottom, keeps its height.
                    setHeight(rl_view, (screenHeight - getLocationYInScreen()));
                }
            }
        });
    }
}
