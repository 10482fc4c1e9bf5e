/*
 * Base holder that creates its view once and caches it. createView builds the view on the first
 * call and returns the same view afterwards, and getView creates it on demand with no parent.
 * Subclasses supply either a view built in code or a layout resource, and a built view takes
 * priority.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.velreren.android.corejar.log.CoreLog;

public abstract class AbsAdViewHolder implements AdViewHolder {
    protected Context context;
    protected View view;

    public AbsAdViewHolder(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        if (isViewCreated()) {
            CoreLog.info("AbsAdViewHolder", "View has created");
            return view;
        }

        // A null result leaves the view uncreated, so the next createView or getView call tries
        // again.
        view = inflateView(context, parent);
        return view;
    }

    public boolean isViewCreated() {
        return view != null;
    }

    @Override
    public View getView() {
        if (!isViewCreated()) {
            return createView(null);
        }

        return view;
    }

    protected View inflateView(Context context, ViewGroup parent) {
        View customView = createCustomView(context);
        if (customView != null) {
            if (parent != null) {
                // A view built in code is added to the given parent here, matching what inflate
                // does for a layout.
                parent.addView(customView);
            }

            return customView;
        }

        if (getLayoutId() != 0) {
            // With a non-null parent, inflate attaches the layout and returns the parent rather
            // than the inflated root, and that returned view is what gets cached.
            return LayoutInflater.from(context).inflate(getLayoutId(), parent);
        }

        return null;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected View createCustomView(Context context) {
        return null;
    }
}
