/*
 * Container component over a FlexLayout node that keeps its child components in a list and starts
 * them after itself. Children are registered with addChild, which also points each child back to
 * this container as its parent. start() then starts the base model, starts each child in list
 * order, and ends with the onInitComplete hook.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayout;
import com.iqiyi.video.adview.commonverlay.holder.AdContainerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter<VH extends AdContainerViewHolder> extends AbsAdViewModel<FlexLayout, VH> implements AdComponentContainer<FlexLayout, VH> {

    protected List<AdComponent> items = new ArrayList<>();

    public CommonAdapter(@NonNull Context context) {
        super(context);
    }

    private void initItems() {
        for (int i = 0; i < this.items.size(); i++) {
            AdComponent component = this.items.get(i);
            initComponent(i, component);
        }
        // Called once per start, after the loop, even when the list is empty.
        onInitComplete();
    }

    @Override
    public void addChild(@NonNull AdComponent component) {
        component.setParent(this);
        items.add(component);
    }

    @Override
    public void start() {
        super.start();
        initItems();
    }

    protected void initComponent(int posInParent, AdComponent component) {
        // A null entry is skipped, but it still uses up its index.
        if (component == null) {
            return;
        }
        component.start();
    }

    // 所有子组件启动后回调
    protected void onInitComplete() {

    }
}
