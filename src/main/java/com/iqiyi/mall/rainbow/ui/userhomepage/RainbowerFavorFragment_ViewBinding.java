/*
 * Binds the sub-tab indicator and the ViewPager of RainbowerFavorFragment from its root view, and
 * keeps the fragment so unbind can clear both fields later.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RainbowerFavorFragment_ViewBinding implements Unbinder {
    /**
     * Held only for unbind, which sets it to null to mark the bindings as cleared.
     */
    private RainbowerFavorFragment target;

    @UiThread
    public RainbowerFavorFragment_ViewBinding(RainbowerFavorFragment target, View source) {
        this.target = target;

        // Both lookups are required, so a missing or wrongly typed view fails during binding.
        target.mFavorSubTabLayout = Utils.findRequiredViewAsType(source, R.id.tbl_uhp_favorsubtab, "field 'mFavorSubTabLayout'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_uhp_favor, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // Clears the bound views from the fragment; a second call is rejected.
        RainbowerFavorFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFavorSubTabLayout = null;
        target.mViewPager = null;
    }
}
