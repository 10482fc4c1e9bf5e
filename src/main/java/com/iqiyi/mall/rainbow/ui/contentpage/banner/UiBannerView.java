/*
 * RelativeLayout that hosts one full-size BannerView and feeds it item data through an
 * RvBannerAdapter. setData copies the items and builds a new adapter. Handing that adapter to the
 * banner resets its pages, position and page listeners, so options such as loop must be set before
 * setData. The remaining methods pass auto-scroll, drawing-order, transformer and listener
 * settings straight through to the inner banner.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;

import java.util.ArrayList;

public class UiBannerView extends RelativeLayout {

    public UiBannerView(Context context) {
        this(context, null);
    }

    public UiBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addBannerView();
    }

    private RvBannerAdapter adapter;
    private BaseUiFragment fragment;
    /**
     * Owned copy of the caller's items; the adapter holds this same list.
     */
    private final ArrayList<BaseRvItemInfo> items = new ArrayList<>();
    public  BannerView   bannerView;

    private void addBannerView() {
        bannerView = new BannerView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bannerView.setLayoutParams(params);
        addView(bannerView);
    }

    private void applyAdapter() {
        adapter = new RvBannerAdapter(fragment, items);
        if (bannerView != null){
            bannerView.setAdapter(adapter);
        }
    }

    public void setData(BaseUiFragment fragment, ArrayList<BaseRvItemInfo> items) {
        this.fragment = fragment;
        this.items.clear();
        this.items.addAll(items);
        // Each call builds a fresh adapter, so getItemView afterwards only sees views from the new
        // one.
        applyAdapter();
    }

    public BaseRvItemView getItemView(int index){
        if(adapter == null) return null;
        return adapter.getItemView(index);
    }
    public void startAutoScroll() {
        if(bannerView!=null){
            bannerView.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if(bannerView!=null){
            bannerView.stopAutoScroll();
        }
    }

    /**
     * 将父布局收到的触摸事件转发给 banner，使手指移出 banner 后仍可控制 banner 移动
     */
    public void setCanTouchOutside(boolean canTouchOutside){
        // Works only once this view has a ViewGroup parent; called earlier, it does nothing. The
        // listener replaces any touch listener the parent already had.
        if(this.getParent() != null && this.getParent() instanceof ViewGroup){
            if(canTouchOutside){
                ((ViewGroup)this.getParent()).setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return bannerView.dispatchTouchEvent(event);
                    }
                });
            }else{
                ((ViewGroup)this.getParent()).setOnTouchListener(null);
            }
        }
    }

    public void setDrawingPostOrder(boolean bool) {
        bannerView.setDrawingPostOrder(bool);
    }

    public void setLoop(boolean loop) {
        if (bannerView != null){
            bannerView.setLoop(loop);
        }
    }

    public void setOnChangedListener(BannerView.OnChangedListener listener) {
        if (bannerView != null){
            bannerView.setOnChangedListener(listener);
        }
    }

    public void setTransformer(ViewPager.PageTransformer transformer) {
        // Passing true turns on ViewPager's reverse child drawing order, which BannerView replaces
        // with its own order while post-order drawing is on.
        bannerView.setPageTransformer(true, transformer);
    }

}
