/*
 * Maps a node's key to a new, unbound view holder, creating a fresh holder on each call.
 */
package com.iqiyi.video.adview.commonverlay.holder.factory;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.holder.AdButtonViewHolder;
import com.iqiyi.video.adview.commonverlay.holder.AdFlexboxViewHolder;
import com.iqiyi.video.adview.commonverlay.holder.AdImageViewHolder;
import com.iqiyi.video.adview.commonverlay.holder.AdLottieViewHolder;
import com.iqiyi.video.adview.commonverlay.holder.AdMetaViewHolder;
import com.iqiyi.video.adview.commonverlay.holder.AdViewHolder;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;

/**
 * DefaultAdViewHolderFactory
 * Picks the view holder by the node's key
 */
public class DefaultAdViewHolderFactory implements AdViewHolderFactory {
    @Override
    public AdViewHolder createViewHolder(@NonNull Context context, @NonNull Node node) {
        String key = node.getKey();
        // A null or empty key returns null instead of a holder, and so does any key outside the
        // five cases below, so callers must handle null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        AdViewHolder holder = null;
        // Keys are matched exactly and case-sensitively: "UIView" gives a flexbox container
        // holder, "UILabel" gives a text holder, and "uiview" matches nothing and returns null.
        switch (key) {
            case "UIView":
                holder = new AdFlexboxViewHolder(context);
                break;
            case "UIImage":
                holder = new AdImageViewHolder(context);
                break;
            case "UILabel":
                holder = new AdMetaViewHolder(context);
                break;
            case "UILottieImage":
                holder = new AdLottieViewHolder(context);
                break;
            case "UIButton":
                holder = new AdButtonViewHolder(context);
                break;
        }

        return holder;
    }
}
