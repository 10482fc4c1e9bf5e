/*
 * A FrameLayout that combines a horizontal RecyclerView run by BannerLayoutManager with a row of
 * indicator views. setAdapter reads the real item count, builds one indicator per item, gives the
 * count to the layout manager and routes adapter clicks to this view's listener. When the layout
 * manager reports a selected page, the matching indicator is widened and the others are shrunk,
 * and the selection is passed on. Indicator style must be configured before setAdapter, because
 * indicators are only built there.
 */
package com.iqiyi.mall.common.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.DeviceUtil;

/**
 * 支持图片轮播 可添加自定义ItemView
 * 支持带指示器
 */


public class MallBannerView<T extends BannerBaseAdapter> extends FrameLayout {
    protected BannerLayoutManager bannerLayoutManager;
    protected RecyclerView bannerRV;
    protected LinearLayout indicatorLL;
    public T bannerAdapter;

    public OnCreateIndicatorItemListener onIndicatorListener;
    public OnItemSelectedListener onItemSelectedListener;

    /**
     * Rebuilds the indicator row from scratch. A custom view returned by the listener must already
     * carry LinearLayout.LayoutParams, because later steps cast and change them.
     */
    protected void addIndicator(int count) {

        indicatorLL.removeAllViews();
        // A single page, or none, needs no indicator, so the row is hidden. The early return also
        // avoids getChildAt(0) on an empty row.
        if (count < 2) {
            indicatorLL.setVisibility(GONE);
            return;
        }
        indicatorLL.setVisibility(VISIBLE);
        View indicatorItemView;
        for (int i = 0; i < count; i++) {
            if (onIndicatorListener != null) {
                indicatorItemView = onIndicatorListener.createIndicatorItemView();
            } else {
                indicatorItemView = getDefaultIndicatorItemView();
            }

            // Every indicator after the first gets a 5dp left gap; the first stays flush.
            if (i != 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorItemView.getLayoutParams();
                lp.leftMargin = DeviceUtil.dip2px(5);
            }

            indicatorLL.addView(indicatorItemView);
        }

        // The first page starts selected, so its indicator is highlighted and widened before any
        // scroll event.
        indicatorLL.getChildAt(0).setSelected(true);

        resetIndicatorItemWidth(indicatorLL.getChildAt(0));

    }

    /**
     * 数据适配器，由外部传入
     */
    public void setAdapter(final T adapter) {
        this.bannerAdapter = adapter;
        // Uses the data size, not getItemCount, which can be Integer.MAX_VALUE in loop mode.
        // adapter.mData must be non-null here.
        int realCnt = adapter.mData.size();
        addIndicator(realCnt);
        bannerLayoutManager.setRealcount(realCnt);
        // Replaces any click listener already on the adapter with a bridge to this view's
        // listener, which is read at tap time, so setOnItemClickListener may be called before or
        // after setAdapter.
        adapter.setOnItemClickListener(new BannerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // Attached last, after the indicators and the layout manager's real count are ready.
        bannerRV.setAdapter(adapter);

    }

    /**
     * Compares pos with child indexes, so only a pos in 0..count-1 highlights an indicator; any
     * other value leaves them all shrunk.
     */
    protected void updateIndicator(int position) {
        for (int i = 0; i < indicatorLL.getChildCount(); i++) {
            View v = indicatorLL.getChildAt(i);
            if (i == position) {
                v.setSelected(true);
                resetIndicatorItemWidth(v);
            } else {
                v.setSelected(false);
                restoreIndicatorItemWidth(v);
            }
        }
    }

    /**
     * 创建一个指示器item样式，可替换矩形形状
     *
     * @return view
     */
    public View getDefaultIndicatorItemView() {
        // The default indicator is 5dp by 2dp and is widened to 12dp while it is selected.
        int width = DeviceUtil.dip2px(5);
        int height = DeviceUtil.dip2px(2);

        View mView = new View(getContext());
        // A zero resource id means none was set, so the white rectangle drawable is stored in the
        // field and used from then on.
        if(indicatorResid == 0){
            indicatorResid  = R.drawable.bg_banner_rectangle_white_indicator;
        }
        mView.setBackgroundResource(indicatorResid);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.width = width;
        lp.height = height;
        mView.setSelected(false);

        mView.setLayoutParams(lp);
        return mView;
    }

    /**
     * One saved width is shared by all indicators, so restoring assumes they all had the same
     * unselected width.
     */
    private int indicateItemWidth = 0;
    public int indicatorResid = 0;

    private void resetIndicatorItemWidth(View v) {
        int width = DeviceUtil.dip2px(12);
        // The old width is saved only when it differs from 12dp, so a second reset on a view that
        // is already wide keeps the real narrow width. A default 5dp indicator saves 5dp and
        // becomes 12dp.
        if (width != v.getLayoutParams().width) {
            indicateItemWidth = v.getLayoutParams().width;
            v.getLayoutParams().width = width;
        }
        v.requestLayout();
    }

    /**
     * Applies the width saved by the last reset. Until a reset has run, that width is 0.
     */
    private void restoreIndicatorItemWidth(View v) {
        v.getLayoutParams().width = indicateItemWidth;
        v.requestLayout();
    }

    public MallBannerView(Context context) {
        super(context);
        initView(context);
    }

    public MallBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates against a temporary FrameLayout with attachToRoot false, so the root's layout
        // params resolve before it is added to this view.
        View v = LayoutInflater.from(context).inflate(R.layout.view_mall_banner, new FrameLayout(context), false);
        bannerRV = v.findViewById(R.id.rv_banner);
        indicatorLL = v.findViewById(R.id.ll_indicator);
        bannerLayoutManager = new BannerLayoutManager(context, RecyclerView.HORIZONTAL, 0);
        bannerRV.setLayoutManager(bannerLayoutManager);
        // The layout manager is given a 5000 ms delay when it is set up.
        bannerLayoutManager.setTimeDelayed(5000);
        bannerLayoutManager.setOnSelectedViewListener(new BannerLayoutManager.OnSelectedViewListener() {
            @Override
            public void onSelectedView(View view, int pos) {
                // The indicator moves first, then any outside selection listener is told with the
                // same view and position.
                updateIndicator(pos);
                if(onItemSelectedListener != null){
                    onItemSelectedListener.onItemSelected(view,pos);
                }
            }
        });
        addView(v);
    }

    public LinearLayout getIndicatorLayout(){
        return  indicatorLL;
    }

    public void closeAutoSmoothScroll() {
        bannerLayoutManager.closeAutoSmoothScroll();
    }

    public RecyclerView getBannerRv(){
        return  bannerRV;
    }

    public interface OnCreateIndicatorItemListener {
        View createIndicatorItemView();
    }

    public void setCreateIndicatorItemListener(OnCreateIndicatorItemListener l) {
        onIndicatorListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l){
        mListener = l;
    }

    public interface OnItemSelectedListener{
        void onItemSelected(View view,int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l){
        this.onItemSelectedListener = l;
    }

    public OnItemClickListener mListener;

    /**
     * Read only when default indicators are created in setAdapter, so call this before setting the
     * adapter.
     */
    public void setIndicatorResource(@DrawableRes int resId){
        indicatorResid = resId;
    }
}
