/*
 * Recycler item for the "become a creator" entry: tapping its root layout routes to the
 * creator-application target carried by the bound FtMineBean, then sends a click pingback.
 * ButterKnife binds the root view in initView, and the listener reads the bean at click time, so
 * it uses whichever data is bound when the tap happens.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

/**
 * Registered as item type 3006, taking one span.
 */
@RvItem(id = 3006, spanCount = 1)
public class FtMIneBecameCreatorItemView extends BaseRvItemView {
    @BindView(R.id.rl_root)
    RelativeLayout mRelativeLayout;

    public FtMIneBecameCreatorItemView(BaseUiFragment f, ViewGroup parent) {
        super(f, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_mine_become_creator;
    }

    @Override
    protected void initView(Context context, View rootView) {
        ButterKnife.bind(this, rootView);
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FtMineBean mineBean = (FtMineBean) getData();
                // The bean or its apply-creator entry may be missing. In that case the tap is
                // dropped and no pingback is sent either.
                if (mineBean == null || mineBean.getApplyCreater() == null) {
                    return;
                }
                TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), mineBean.getApplyCreater().getTarget());
                // The pingback is sent only after routing has been dispatched.
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_cz", "fourtry_wd_cz_cwczz");
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    protected void setView() {
        FtMineBean mineBean = (FtMineBean) getData();
        if (mineBean == null) {
            return;
        }
        mineBean.getApplyCreater();
    }


}
