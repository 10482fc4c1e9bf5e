/*
 * Walks a view tree or a fragment tree and calls setScale on every Scalable node, carrying on past
 * any node whose setScale throws.
 */
package com.velreren.mixui.transform;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 可缩放的分发处理
 */
public class ScaleDispatcher {

    /**
     * Recurses into each fragment's child fragment manager whether or not the fragment itself is
     * Scalable, so nested fragments are reached.
     */
    public static void dispatchScaleToFragments(List<Fragment> fragments, float scale) {
        if(fragments == null || fragments.size() == 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof Scalable) {
                try {
                    ((Scalable) fragment).setScale(scale);
                } catch (Exception ignore) {
                }
            }
            dispatchScaleToFragments(fragment.getChildFragmentManager().getFragments(), scale);
        }
    }

    /**
     * Pre-order over the view tree; a null view matches neither instanceof check and is ignored.
     */
    public static void dispatchScaleToView(View view, float scale) {
        if(view instanceof Scalable) {
            try {
                ((Scalable) view).setScale(scale);
            } catch (Exception ignore) {
            }
        }
        if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for(int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchScaleToView(viewGroup.getChildAt(i), scale);
            }
        }
    }
}
