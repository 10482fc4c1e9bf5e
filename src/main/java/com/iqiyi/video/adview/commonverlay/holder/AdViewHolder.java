/*
 * Contract for a holder that makes one view for a component and then keeps it.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.view.View;
import android.view.ViewGroup;

/**
 * AdViewHolder
 * Cache view
 */
public interface AdViewHolder {

    View createView(ViewGroup parent);

    View getView();
}
