package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Assigns the indicator and the pager by id to the fragment's package-private fields. Renaming a
 * field or id needs the matching change here.
 */
public class RainbowerFavorFragment_ViewBinding implements Unbinder {
    @UiThread
    public RainbowerFavorFragment_ViewBinding(RainbowerFavorFragment target, View source) {
        target.mFavorSubTabLayout = Utils.findRequiredViewAsType(source, R.id.tbl_uhp_favorsubtab, "field 'mFavorSubTabLayout'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_uhp_favor, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // The constructor keeps no references, so there is nothing to release.
    }
}
