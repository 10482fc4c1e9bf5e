/*
 * Scroller that a banner installs into a ViewPager to control how long page changes take. Every
 * animated scroll uses the configured duration, which is 100 ms unless changed, and the instant
 * flag turns the pager's own scrolls into zero-length jumps. attachToPager swaps it in by setting
 * the pager's private mScroller field through reflection; if that fails, the pager keeps its own
 * scroller.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.banner;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class BannerScroller extends Scroller {
    private int duration = 100;
    private boolean instant;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int var) {
        // The caller's duration is ignored in favour of the configured one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void setInstant(boolean bool){
        instant = bool;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if(instant){
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    public void attachToPager(ViewPager pager) {
        try {
            Field prop = ViewPager.class.getDeclaredField("mScroller");
            prop.setAccessible(true);
            prop.set(pager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
