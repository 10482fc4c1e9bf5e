/*
 * Recycler item with a single tappable area that routes to the target of the bean's chaopin
 * activity. The item itself is the click listener. setView attaches it on each bind, and onClick
 * reads the bound FtMineBean at click time and switches on the tapped view's id.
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
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

/**
 * Registered as item type 3017, taking one span.
 */
@RvItem(id = 3017, spanCount = 1)
public class FtMineChaoPinItemView extends BaseRvItemView implements View.OnClickListener {
    @BindView(R.id.fl_chaopinchouqian)
    RelativeLayout fl_chaopinchouqian;

    public FtMineChaoPinItemView(BaseUiFragment f, ViewGroup parent) {
        super(f, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_mine_chaopin;
    }

    @Override
    protected void initView(Context context, View rootView) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    protected void setView() {
        // Setting the same listener again on each rebind replaces the previous one, so taps are
        // not doubled.
        fl_chaopinchouqian.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        FtMineBean mineBean = (FtMineBean) getData();
        // With no bound bean, a tap does nothing.
        if (mineBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.fl_chaopinchouqian:
                FtMineBean.FtActivity bean = mineBean.getChaoPinChouQianActivity();
                // A missing activity entry leaves the tap without effect. This item sends no
                // pingback.
                if (bean != null) {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), bean.target);
                }
                break;
        }
    }
}
