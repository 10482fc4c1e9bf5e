/*
 * Turns a template Node into an AdComponent for the given Context. DefaultComponentFactory maps
 * node keys to component types.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter.factory;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.adblock.node.Node;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdComponent;

public interface ComponentFactory {
    AdComponent create(@NonNull Context context, @NonNull Node itemData);
}
