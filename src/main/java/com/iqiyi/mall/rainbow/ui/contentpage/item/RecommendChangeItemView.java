/*
 * Shows a switch row in the recommendation list, item 1016, whose only action is a tap that posts
 * message 1004 to the fragment and sends a click pingback. Everything is set up once in initView,
 * and setView binds nothing because the row reads no data.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;

@RvItem(id = 1016)
public class RecommendChangeItemView extends BaseRvItemView {

    public RecommendChangeItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        setLeftMargin(view, 10, 2);
        setRightMargin(view, 10, 2);

        TextView iv_change = view.findViewById(R.id.iv_change);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fourtry_social_gz_shuaxin);
        // A drawable passed to setCompoundDrawables needs explicit bounds; here it is drawn 22 by
        // 14 dp to the left of the text, with 10 dp between icon and text.
        drawable.setBounds(0, 0, DeviceUtil.dip2px(22), DeviceUtil.dip2px(14));
        iv_change.setCompoundDrawables(drawable, null, null, null);
        iv_change.setCompoundDrawablePadding(DeviceUtil.dip2px(10));

        iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message carries no position or callback, so what it does is left to the
                // fragment's handler.
                getFragment().obtainMessage(1004);

                PingbackSender.sendClickEvent(PingbackSender.followPage, "fourtry_guanzhu_recommend", "fourtry_guanzhu_recommend_switch");
            }
        });
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_recommend_change;
    }

    @Override
    protected void setView() {

    }
}
