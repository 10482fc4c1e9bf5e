/*
 * LinearLayout that inflates layout_pullview and exposes its BaseRecyclerView and UiRefreshLayout.
 * Both pull directions start disabled, and setCanPullUp and setCanPullDown store the flag and pass
 * it to the refresh layout. startHeaderRefresh and startFooterRefresh trigger a refresh or
 * load-more, the listener given to setOnRefreshListener receives the matching callback, and the
 * two complete methods call finishRefresh and finishLoadMore on the layout.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.LogUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;

/**
 * @description: 刷新控件基类
 */
public abstract class PullBaseView extends LinearLayout {

    //是否可以上拉(加载更多), 默认不可以
    private boolean isCanPullUp = false;
    //是否可以下拉(刷新), 默认不可以
    private boolean isCanPullDown = false;

    private LayoutInflater mInflater;
    private View pullView;
    public BaseRecyclerView mRecyclerView;

    private UiRefreshLayout pullRefreshLayout;


    public PullBaseView(Context context) {
        super(context);
        init(context, null);
    }

    public PullBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mInflater = LayoutInflater.from(getContext());
        // Inflated without attaching, then added by addView so the layout's own params apply to
        // this LinearLayout.
        pullView = mInflater.inflate(R.layout.layout_pullview, this, false);

        mRecyclerView = pullView.findViewById(R.id.recyclerView);
        // Turns off the overscroll effect of the inner list.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(pullView);

        // Every method except NoShowFooterView uses this field without a null check, so
        // layout_pullview must contain pullRefreshLayout.
        pullRefreshLayout = pullView.findViewById(R.id.pullRefreshLayout);
    }

    /**
     * Replaces the current footer with a new ClassicsFooter set up by setFinishDuration(0). Does nothing if the
     * refresh layout is missing.
     */
    public void NoShowFooterView( ) {
        if (pullRefreshLayout != null) {
            ClassicsFooter footer = new ClassicsFooter(getContext());
            footer.setFinishDuration(0);
            pullRefreshLayout.setRefreshFooter(footer);
        }
    }

    public View getHeader() {
        return pullRefreshLayout.getHeader();
    }

    protected void logDebug(String msg) {
        LogUtils.d("PullBaseView", msg);
    }


    @Override
    protected void onFinishInflate() {
        logDebug("onFinishInflate()");
        super.onFinishInflate();

    }

    public void onHeaderRefreshComplete() {
        logDebug("onHeaderRefreshComplete()");
        pullRefreshLayout.finishRefresh();
    }

    public void onFooterRefreshComplete() {
        logDebug("onFooterRefreshComplete()");
        pullRefreshLayout.finishLoadMore();
    }

    public void startHeaderRefresh() {
        logDebug("startRefresh()");
        pullRefreshLayout.autoRefresh();
    }

    public void startFooterRefresh() {
        logDebug("startRefresh()");
        pullRefreshLayout.autoLoadMore();
    }

    /**
     * 设置可否上拉(加载更多)
     */
    public void setCanPullUp(boolean canPullUp) {
        logDebug("setCanPullUp: canPullUp = " + canPullUp);
        isCanPullUp = canPullUp;
        pullRefreshLayout.setCanPullUp(canPullUp);
    }

    /**
     * 设置可否下拉(刷新)
     */
    public void setCanPullDown(boolean canPullDown) {
        logDebug("setCanPullDown: canPullDown = " + canPullDown);
        isCanPullDown = canPullDown;
        pullRefreshLayout.setCanPullDown(canPullDown);
    }


    private OnRefreshListener refreshListener;

    public void setOnRefreshListener(final OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // A null listener clears the field and returns before touching the refresh layout, so any
        // wrapper registered earlier stays installed.
        if (refreshListener == null) {
            return;
        }
        // The wrapper forwards to the final parameter captured here, not to the field.
        pullRefreshLayout.setRefreshListener(new UiRefreshLayout.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                refreshListener.onHeaderRefresh();
            }

            @Override
            public void onFooterRefresh() {
                refreshListener.onFooterRefresh();
            }
        });
    }

    public interface OnRefreshListener {
        void onHeaderRefresh();
        void onFooterRefresh();
    }
}
