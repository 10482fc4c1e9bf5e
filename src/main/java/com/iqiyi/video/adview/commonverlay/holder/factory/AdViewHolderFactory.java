/*
 * Contract for turning a Node into the view holder that will render it. DefaultAdViewHolderFactory
 * chooses the holder by the node's key.
 */
package com.iqiyi.video.adview.commonverlay.holder.factory;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.holder.AdViewHolder;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;

/**
 * AdViewHolderFactory
 */
public interface AdViewHolderFactory {
    AdViewHolder createViewHolder(@NonNull Context context, @NonNull Node node);
}
