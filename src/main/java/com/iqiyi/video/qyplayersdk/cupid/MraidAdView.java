/*
 * View contract for MRAID ads, driven by a PlayerAdPresenter. It shows HTML at a given width and
 * style and hosts custom and embedded child views. It reacts to ad end, the close button,
 * countdown updates, pip and member status changes.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;

public interface MraidAdView extends AdView<PlayerAdPresenter> {
    void switchToPip( boolean openPip);

    void showMraidView(int adWidth, String html, int adStyle);

    void onMraidAdEnd();

    void showCloseAdButton();

    void addCustomView(CustomAdView customAdView);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);

    void updateAdCountDownTime();
    /**
     * Takes the video width and height the view starts from.
     */
    void initView(int videoWidth, int videoHeight);

    void memberStatusChange();
}
