package com.iqiyi.video.qyplayersdk.cupid.data;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view the app hands to an ad view to show beside the ad, with where it goes (type 4: the roll
 * ad's top-right area) and its layout.
 */
public class CustomAdView {
    private final int type;
    private final View view;
    private final RelativeLayout.LayoutParams layoutParams;

    public CustomAdView(int type, View view, RelativeLayout.LayoutParams layoutParams) {
        this.type = type;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
