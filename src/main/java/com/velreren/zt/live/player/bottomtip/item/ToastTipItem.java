/*
 * Fixed TextTipItem built from a context, title and content, shown through a new
 * BufferingTipPresenter with clicks ignored and a duration of 10000.
 */
package com.velreren.zt.live.player.bottomtip.item;

import android.content.Context;
import android.view.View;

import com.velreren.zt.live.player.bottomtip.trysee.BufferingTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;

public class ToastTipItem extends TextTipItem {

    private final Context context;
    private final CharSequence title;
    private final CharSequence content;

    /**
     * The context is kept for createPresenter; the presenter's base constructor casts it to
     * Activity, so it must be one.
     */
    public ToastTipItem(Context context, CharSequence title, CharSequence content, View.OnClickListener listener) {
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    public TipPresenter<? extends BottomTip> createPresenter() {
        // Each call inflates a new presenter and view; nothing is cached here.
        return new BufferingTipPresenter(context);
    }

    @Override
    public CharSequence getTitle() {
        return content;
    }

    @Override
    public CharSequence getContent() {
        return title;
    }

    @Override
    public void onTipClick(View view) {
        // 点击不做处理
    }

    @Override
    public long getDuration() {
        // 10 * 1000 = 10000, the value callers receive as the display duration.
        return 10 * 1000;
    }

}
