/*
 * A row shown in the mine page when no user is logged in. Its root layout opens SMS login on tap.
 * The listener is attached once in initView because it does not depend on bound data, which leaves
 * setView with nothing to do.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 3010, spanCount = 1)
public class FtMineUnLoginInfoItemView extends BaseRvItemView {

    @BindView(R.id.rl_root)
    RelativeLayout mRelativeLayout;

    public FtMineUnLoginInfoItemView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_mine_nologin_userinfo;
    }

    @Override
    protected void initView(Context context, View view) {
        ButterKnife.bind(this, view);
        // The tap ignores any bound data and always launches SMS login from the hosting activity.
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.launchSmsLoginActivity(getActivity());
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    protected void setView() {
    }

}
