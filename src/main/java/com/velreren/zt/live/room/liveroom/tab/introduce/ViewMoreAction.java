/*
 * Shows a full-width themed text button as an introduction-list item carrying the item's title; a
 * tap opens MoreNoticeFragment and records a tracking event, but only when the item's type is 5.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.util.ThemeUtils;

public class ViewMoreAction extends FrameLayout implements IntroduceBindable {

    private TextView moreText = null;

    public ViewMoreAction(Context context) {
        this(context, null);
    }

    public ViewMoreAction(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMoreAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        moreText = new TextView(context);
        moreText.setGravity(Gravity.CENTER);
        moreText.setTextSize(13);
        ThemeUtils.setBtStyle3(moreText);
        // The button is 36dp tall, with 15dp side and bottom margins and a 5dp top margin.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(36));
        params.leftMargin = DensityUtils.dip2px(15);
        params.rightMargin = DensityUtils.dip2px(15);
        params.bottomMargin = DensityUtils.dip2px(15);
        params.topMargin = DensityUtils.dip2px(5);
        addView(moreText, params);
    }

    @Override
    public void bindData(final IntroduceItem item) {
        moreText.setText(item.getTitle());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (5 == item.getType()) {
                    MoreNoticeFragment.show(((FragmentActivity) getContext()).
                            getSupportFragmentManager());

                    IntroduceTrack.trackMoreSubscriptionClick();
                }
            }
        });
    }
}
