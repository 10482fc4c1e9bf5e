package com.iqiyi.pui.lite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyContract;

/**
 * The lite pages' "other ways to log in" row: a button for each third-party login (WeChat, QQ,
 * ...) that the page's presenter runs. The tree's third-party presenter runs none
 * (ThirdpartyContract.Presenter declares no login), so the row offers none and stays hidden.
 */
public class LiteOwvView extends LinearLayout {

    public LiteOwvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWay(LiteBaseFragment page, ThirdpartyContract.Presenter presenter, int from, String rpage) {
        setVisibility(GONE);
    }
}
