/*
 * Extends the component contract with children. A container takes child components through
 * addChild, so components can be nested into a tree.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.adblock.node.Node;
import com.iqiyi.video.adview.commonverlay.holder.AdViewHolder;

public interface AdComponentContainer<D extends Node, VH extends AdViewHolder> extends AdComponent<D, VH> {
    void addChild(@NonNull AdComponent component);
}
