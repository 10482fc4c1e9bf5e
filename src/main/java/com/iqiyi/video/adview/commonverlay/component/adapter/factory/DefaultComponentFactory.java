/*
 * Chooses the component class for a template node from its key string.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter.factory;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.adblock.node.Node;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdComponent;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdContainerViewModel;
import com.iqiyi.video.adview.commonverlay.component.adapter.AdFlexboxViewModel;

/**
 * 默认构建组件工厂
 */
public class DefaultComponentFactory implements ComponentFactory {
    @Override
    public AdComponent create(@NonNull Context context, @NonNull Node itemData) {
        String elementKey = itemData.getKey();
        AdComponent component = null;
        // A null or empty key skips the switch and returns null, as does any key not listed below,
        // so callers get no component for such nodes.
        if (!TextUtils.isEmpty(elementKey)) {
            switch (elementKey) {
                // Only the view key gets a flexbox model; the label, image, Lottie image and
                // button keys all get an AdContainerViewModel.
                case "UIView":
                    component = new AdFlexboxViewModel(context);
                    break;
                case "UILabel":
                case "UIImage":
                case "UILottieImage":
                    component = new AdContainerViewModel(context);
                    break;
                case "UIButton":
                    component = new AdContainerViewModel(context);
                    break;
            }
        }
        return component;
    }
}
