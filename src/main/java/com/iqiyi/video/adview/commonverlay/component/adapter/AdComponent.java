/*
 * Contract for one ad overlay component. It is given a listener and a parent, creates its own view
 * holder, binds a Node of data into that holder, and is started.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.client.AdComponentFactory;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;
import com.iqiyi.video.adview.commonverlay.holder.AdViewHolder;

public interface AdComponent <D extends Node, VH extends AdViewHolder> {
    void start();

    void setListener(AdComponentFactory listener);

    void bindData(@NonNull D data, @NonNull VH viewHolder);

    VH createHolder();

    void setParent(AdComponent component);
}
