/*
 * Base class for components that pair a Node with a view holder. The order is fixed: bindData
 * stores the node and holder once and calls onBind, then start asks the holder for its root view
 * with no parent and passes it to onViewCreated. Subclasses hook in through those two methods, and
 * setParent records the owning component that getListener later returns.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter;

import com.iqiyi.video.adview.commonverlay.client.AdComponentFactory;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.holder.AdViewHolder;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;

import org.velreren.android.corejar.log.CoreLog;

/**
 * AbsAdViewModel
 * Binds a node's data to a view holder once, then sets up the holder's view
 */
public abstract class AbsAdViewModel<D extends Node, VH extends AdViewHolder>
        implements AdComponent<D, VH> {
    protected Context context;

    protected D data;
    protected VH viewHolder;
    protected AdComponent listener;
    /**
     * Set by the first bindData call. Later bindData calls are ignored, and start does nothing
     * until this flag is true.
     */
    private boolean bound = false;

    public AbsAdViewModel(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final void bindData(@NonNull D data, @NonNull VH viewHolder) {
        if (bound) {
            CoreLog.warn("AbsAdViewModel", "ViewModel already bound");
            return;
        }

        this.data = data;
        this.viewHolder = viewHolder;
        bound = true;
        onBind(data, viewHolder);
    }

    @Override
    @NonNull
    public VH createHolder() {
        // Returns the holder passed to bindData, so it is null until the model is bound.
        return viewHolder;
    }

    public AdComponent getListener() {
        return listener;
    }

    @NonNull
    public D getData() {
        return data;
    }

    /** Only a model whose views take clicks keeps the factory (for its click listener). */
    @Override
    public void setListener(AdComponentFactory factory) {
    }

    @Override
    public void setParent(AdComponent component) {
        // The parent component is kept in listener and read back through getListener. Subclasses
        // use it to check what kind of container holds them.
        listener = component;
    }

    @Override
    public void start() {
        if (!bound) {
            CoreLog.warn("AbsAdViewModel", "ViewModel should do bind");
            return;
        }

        // With a null parent the view is created unattached. AdFlexboxViewModel.initComponent is
        // what adds a child's view to its own root.
        View root = viewHolder.createView(null);
        if (root == null) {
            CoreLog.error("AbsAdViewModel", "Can't create view from viewhodler");
            return;
        }

        onViewCreated(root);
    }

    protected void onBind(@NonNull D data, @NonNull VH viewHolder) {

    }

    protected void onViewCreated(@NonNull View root) {

    }
}
