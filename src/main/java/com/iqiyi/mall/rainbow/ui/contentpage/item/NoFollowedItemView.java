/*
 * Shows one of two panels by login state: the unfollowed hint when logged in, otherwise the login
 * panel, whose tap opens SMS login. refresh runs in initView and again on every setView, so the
 * panel follows login changes each time the item is rebound. Bound data is never read.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

/**
 * 无关注提示item
 */
@RvItem(id = 1015)
public class NoFollowedItemView extends BaseRvItemView {

    private LinearLayout mLoginLl;
    private LinearLayout mNoFollowLl;

    public NoFollowedItemView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    @Override
    protected void initView(Context context, View view) {
        mLoginLl = view.findViewById(R.id.ll_login);
        mNoFollowLl = view.findViewById(R.id.ll_unfollowed);
        // Set once here because the login action does not depend on bound data.
        mLoginLl.setOnClickListener(v -> ActivityRouter.launchSmsLoginActivity(getActivity()));
        refresh();
    }

    @Override
    protected void setView() {
        refresh();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_no_followed;
    }

    private void refresh() {
        if (UserInfoGetter.getInstance().hasLogin()) {
            mNoFollowLl.setVisibility(View.VISIBLE);
            mLoginLl.setVisibility(View.GONE);
        } else {
            mNoFollowLl.setVisibility(View.GONE);
            mLoginLl.setVisibility(View.VISIBLE);
        }
    }
}
