/*
 * Adds a header, inflated from an overridable layout, to the group view's header container and
 * sends clicks on it to the onClickListener hook. initView builds the base views first, then
 * inflates and inserts the header, and setView refreshes the list before attaching the click
 * listener.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BaseUiFragment;

public class BaseHeadGroupView extends BaseGroupView {
    protected View headerView;
    public BaseHeadGroupView(BaseUiFragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
    }

    @LayoutRes
    protected int getHeaderLayoutId() {
        return R.layout.item_group_title;
    }

    protected View getHeaderView() {
        return headerView;
    }

    /**
     * Empty hook that runs on each header click; subclasses override it.
     */
    protected void onClickListener() {
    }
    @Override
    protected void initView(Context context, View itemView) {
        // Runs first because addHeaderView needs the header container found by the base initView.
        super.initView(context, itemView);
        //初始化组头悬浮view
        headerView = ((Activity) getContext()).getLayoutInflater().inflate(
                getHeaderLayoutId(), (ViewGroup) getView(), false);
        // getContext() must be an Activity, or the cast used to get the inflater throws.
        addHeaderView(headerView);
    }


    @Override
    protected BaseGroupView.RecyclerViewType recyclerViewType() {
        return BaseGroupView.RecyclerViewType.DEAFAULT;
    }

    @Override
    protected void setView() {
        super.setView();

        if (headerView != null) {
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener();
                }
            });
        }
    }

}
