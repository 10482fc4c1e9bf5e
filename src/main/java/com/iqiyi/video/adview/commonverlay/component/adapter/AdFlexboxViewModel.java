/*
 * Model for a FlexboxLayout container. It turns the FlexLayout node's string flex settings into
 * the flexbox library's int constants and applies them to its root, and it sets the root's own
 * grow, shrink and basis when the root already has flexbox params. Each child component given to
 * initComponent gets FlexboxLayout params and, if it has no parent yet, is added to this root, so
 * children appear in the order they are initialised. An empty or unknown string maps to 0, which
 * is the first constant of each set.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.commonverlay.holder.AdFlexboxViewHolder;
import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayout;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;

/**
 * AdFlexboxViewModel
 */
public class AdFlexboxViewModel extends CommonAdapter<AdFlexboxViewHolder> {
    public AdFlexboxViewModel(@NonNull Context context) {
        super(context);
    }

    /**
     * Keeps the view's current size and margins but makes sure its params are
     * FlexboxLayout.LayoutParams, so the child carries flex fields inside the flexbox root. A view
     * with no params gets WRAP_CONTENT in both directions.
     */
    private void applyLayoutParams(View root) {
        ViewGroup.MarginLayoutParams originalParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        if (originalParams == null) {
            originalParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (!(originalParams instanceof FlexboxLayout.LayoutParams)) {
            originalParams = new FlexboxLayout.LayoutParams(originalParams);
        }

        root.setLayoutParams(originalParams);
    }


    @Override
    protected void initComponent(int posInParent, AdComponent component) {
        // The base class runs first. The rest only moves the child's view into this root.
        super.initComponent(posInParent, component);

        if (component == null || component.createHolder() == null) {
            return;
        }

        if (viewHolder != null) {
            View root = viewHolder.getView();
            View child = component.createHolder().getView();
            if (child != null) {
                applyLayoutParams(child);
                // A child that already has a parent is left where it is, because addView throws on
                // an attached view. The same check keeps a child from being added twice.
                if (child.getParent() == null
                        && root instanceof ViewGroup) {
                    ((ViewGroup) root).addView(child);
                }
            }
        }

    }

    @Override
    protected void onViewCreated(@NonNull View root) {
        super.onViewCreated(root);

        // Only a FlexboxLayout root bound to a FlexLayout node is configured. Any other root is
        // left as it is.
        if (root instanceof FlexboxLayout) {
            FlexboxLayout vg = (FlexboxLayout) root;
            Node node = getData();
            if (node instanceof FlexLayout) {
                FlexLayout layout = (FlexLayout) node;
                vg.setFlexDirection(parseFlexDirection(layout.getFlexDirection()));
                vg.setFlexWrap(parseFlexWrap(layout.getFlexWrap()));
                vg.setJustifyContent(parseJustifyContent(layout.getJustifyContent()));
                vg.setAlignContent(parseAlignContent(layout.getAlignContent()));
                vg.setAlignItems(parseAlignItems(layout.getAlignItems()));

                ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                // Grow, shrink and basis are settings of this view as a child, so they are applied
                // only when its params are already flexbox params, for example after a parent's
                // applyLayoutParams.
                if (layoutParams instanceof FlexboxLayout.LayoutParams) {
                    FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) root.getLayoutParams();
                    params.setFlexGrow(layout.getFlexGrow());
                    params.setFlexShrink(layout.getFlexShrink());
                    // The node's flex basis is passed through unchanged as a percent value.
                    params.setFlexBasisPercent(layout.getFlexBasis());
                    root.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Both snake_case and camelCase spellings map to the same value: "space_between" and
     * "spaceBetween" both give 3, the library's SPACE_BETWEEN. Anything unmatched gives 0,
     * FLEX_START.
     */
    private int parseJustifyContent(String justifyContent) {
        if (TextUtils.isEmpty(justifyContent)) {
            return 0;
        }

        switch (justifyContent) {
            case "flex_start":
            case "flexStart":
                return 0;
            case "flex_end":
            case "flexEnd":
                return 1;
            case "center":
                return 2;
            case "space_between":
            case "spaceBetween":
                return 3;
            case "space_around":
            case "spaceAround":
                return 4;
            case "space_evenly":
            case "spaceEvenly":
                return 5;
        }

        return 0;
    }

    /**
     * "nowrap" and "noWrap" give 0 (NOWRAP), "wrap" gives 1, and both reverse spellings give 2
     * (WRAP_REVERSE). A string switch is case-sensitive, so "Wrap" matches no case and gives 0.
     */
    private int parseFlexWrap(String wrap) {
        if (TextUtils.isEmpty(wrap)) {
            return 0;
        }

        switch (wrap) {
            case "noWrap":
            case "nowrap":
                return 0;
            case "wrap":
                return 1;
            case "wrapReverse":
            case "wrap_reverse":
                return 2;
        }

        return 0;
    }

    /**
     * Direction follows the same scheme: "column" gives 2 (COLUMN), and an empty or unknown value
     * gives 0, ROW.
     */
    private int parseFlexDirection(String flexDirection) {
        if (TextUtils.isEmpty(flexDirection)) {
            return 0;
        }

        switch (flexDirection) {
            case "row":
                return 0;
            case "row_reverse":
            case "rowReverse":
                return 1;
            case "column":
                return 2;
            case "column_reverse":
            case "columnReverse":
                return 3;
        }

        return 0;
    }

    /**
     * Unlike justify-content, the value 5 here is "stretch" (STRETCH), and there is no
     * space-evenly case.
     */
    private int parseAlignContent(String alignContent) {
        if (TextUtils.isEmpty(alignContent)) {
            return 0;
        }

        switch (alignContent) {
            case "flex_start":
            case "flexStart":
                return 0;
            case "flex_end":
            case "flexEnd":
                return 1;
            case "center":
                return 2;
            case "space_between":
            case "spaceBetween":
                return 3;
            case "space_around":
            case "spaceAround":
                return 4;
            case "stretch":
                return 5;
        }

        return 0;
    }

    /**
     * For align-items, 3 is "baseline" and 4 is "stretch". There are no space-* cases, so
     * "spaceBetween" falls through to 0, FLEX_START.
     */
    private int parseAlignItems(String items) {
        if (TextUtils.isEmpty(items)) {
            return 0;
        }

        switch (items) {
            case "flex_start":
            case "flexStart":
                return 0;
            case "flex_end":
            case "flexEnd":
                return 1;
            case "center":
                return 2;
            case "baseline":
                return 3;
            case "stretch":
                return 4;
        }

        return 0;
    }
}
