/*
 * FragmentStatePagerAdapter that tells pages when they become or stop being the primary page.
 * ViewPager calls setPrimaryItem repeatedly, and each call is compared with the remembered
 * position and page. On a real change the old page is told false, an optional
 * OnPageChangedListener receives the old and new positions, and the new page is told true. Pages
 * opt in by implementing OnPageSelectedListener. getItemPosition always returns POSITION_NONE, so
 * notifyDataSetChanged makes ViewPager rebuild every page.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public abstract class NotifiableFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "NotifiableFragmentPagerAdapter";

    public NotifiableFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(boolean selected);
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private OnPageChangedListener onPageChangedListener = null;

    /**
     * Starts at -1, so the first added fragment always counts as a change, and the first
     * onPageChanged reports -1 as the old position.
     */
    private int curItem = -1;
    /**
     * A weak reference, so a removed fragment is not kept alive here; get() may then return null,
     * which the notify method ignores.
     */
    private WeakReference<Object> currentPrimaryItem = new WeakReference<>(null);

    protected void notifyHomeFragmentPagerSelected(Object item, boolean curItem) {
        if (item != null && item instanceof NotifiableFragmentPagerAdapter.OnPageSelectedListener) {
            ((OnPageSelectedListener) item).onPageSelected(curItem);
        }
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly. Notifications fire only when the position changes, or the
        // page at the same position is replaced, and the fragment is added.
        if (curItem != position && object != null && object instanceof Fragment && ((Fragment) object).isAdded()) {
            // The old page is told false before the listener runs and before the new page is told
            // true.
            notifyHomeFragmentPagerSelected(currentPrimaryItem.get(), false);
            if (onPageChangedListener != null) {
                onPageChangedListener.onPageChanged(curItem, position);
            }
            curItem = position;
            currentPrimaryItem = new WeakReference<>(object);
            notifyHomeFragmentPagerSelected(object, true);
        } else if (curItem == position && object instanceof Fragment && ((Fragment) object).isAdded()
                && currentPrimaryItem.get() != object) {
            // The same position now holds a different fragment, so only the new fragment is told
            // true. The old one gets no false, and onPageChanged is not called.
            currentPrimaryItem = new WeakReference<>(object);
            notifyHomeFragmentPagerSelected(object, true);
        }
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
