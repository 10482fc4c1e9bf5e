/*
 * Holder base that scans its view once the view is made and sorts views of four ad view classes
 * into separate lists for the model to fill. The lists are cleared and refilled on every
 * inflation, so they always match the latest view, and they stay empty when no view could be made.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdContainerViewHolder extends AbsAdViewHolder implements AdGroupViewHolder {
    /**
     * Each list keeps depth-first order, which is the index order the model uses to pair views
     * with its elements.
     */
    protected final List<AdMetaView> metaViews = new ArrayList<>();
    protected final List<AdImageView> imageViews = new ArrayList<>();
    protected final List<AdLottieImageView> lottieViews = new ArrayList<>();
    protected final List<AdButtonView> buttonViews = new ArrayList<>();

    public AdContainerViewHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        View view = super.inflateView(context, parent);
        if (view == null) {
            return null;
        }

        // Clearing first keeps a repeated inflation from doubling the lists.
        metaViews.clear();
        imageViews.clear();
        lottieViews.clear();
        buttonViews.clear();
        collectMetaViews(view, metaViews);
        collectImageViews(view, imageViews);
        collectLottieViews(view, lottieViews);
        collectButtonViews(view, buttonViews);
        return view;
    }

    public List<AdLottieImageView> getLottieViews() {
        return lottieViews;
    }

    public List<AdMetaView> getMetaViews() {
        return metaViews;
    }

    public List<AdButtonView> getButtonViews() {
        return buttonViews;
    }

    public List<AdImageView> getImageViews() {
        return imageViews;
    }

    private void collectMetaViews(View parent, List<AdMetaView> metas) {
        collectViews(parent, metas, AdMetaView.class);
    }

    private void collectImageViews(View parent, List<AdImageView> images) {
        collectViews(parent, images, AdImageView.class);
    }

    private void collectLottieViews(View parent, List<AdLottieImageView> lotties) {
        collectViews(parent, lotties, AdLottieImageView.class);
    }

    private void collectButtonViews(View parent, List<AdButtonView> buttons) {
        collectViews(parent, buttons, AdButtonView.class);
    }

    /**
     * Matches the exact class, so a subclass of AdImageView is not collected, and a matching view
     * is not searched further, so views nested inside it are skipped. For example, a root with
     * children [AdImageView, LinearLayout[AdImageView]] yields both image views, in that order.
     */
    private void collectViews(View parent, List list, Class<? extends View> vclass) {
        if (vclass == parent.getClass()) {
            list.add(parent);
            return;
        }

        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                collectViews(child, list, vclass);
            }
        }
    }
}
