/*
 * Shows a bottom-anchored dialog that holds a GiftPanelView built in code and feeds it star and
 * gift data. setData may run before or after the view exists. It always stores the count, lists
 * and default gifts in fields, which onCreateView hands to the new view. It pushes them to the
 * view directly only once the view is attached to a window. The callback serves as the view's
 * event listener and is given this dialog as host on each resume.
 */
package com.velreren.zt.live.giftpanel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velreren.zt.live.base.log.Logger;
import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;
import com.velreren.zt.live.giftpanel.g.GiftPanelStyle;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.ArrayList;

public class GiftPanelDialog extends BaseDialog implements GiftPanelHost {
    private GiftPanelView panelView;
    private ArrayList<GiftSummary> starInfoList = new ArrayList<>();
    private ArrayList<GiftDisplayInfo> giftInfoList = new ArrayList<>();
    private GiftPanelStyle panelConfig;
    private GiftPanelCallback callback;
    private int starShowNum;
    private String defaultGifts;

    public GiftPanelDialog(GiftPanelCallback panelCallback, GiftPanelStyle config) {
        callback = panelCallback;
        // A null style is replaced by one built from null, so panelConfig is never null when
        // setWindowParams and onCreateView read it.
        if (config == null) {
            panelConfig = new GiftPanelStyle(null);
        } else {
            panelConfig = config;
        }
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams layoutParams) {
        panelConfig.isCompact();
        layoutParams.dimAmount = panelConfig.getDimAmount();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // In landscape the window wraps its content's height, and in portrait it takes the full
        // height. In both cases the width fills the screen and the gravity below keeps it at the
        // bottom.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        layoutParams.gravity = Gravity.BOTTOM;
        setWindowOption(true);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The panel is created in code rather than inflated, which is why getLayoutResId returns
        // 0. It gets whatever setData stored earlier. Without an earlier call, it gets the empty
        // lists, a zero count and null default gifts from the field initialisers.
        panelView = new GiftPanelView(getContext());
        panelView.setHost(this);
        panelView.setEventListener(callback);
        panelView.setGiftPanelConfig(panelConfig);
        panelView.setData(starShowNum, starInfoList, giftInfoList, defaultGifts);
        panelView.setHost(this);
        return panelView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != callback) {
            callback.attachHost(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing before onCreateView has built the panel, because the value is not kept for
     * later.
     */
    public void setQiDouNum(String str) {
        if (null != panelView) {
            panelView.setQiDouNum(str);
        }
    }

    @Override
    public void show(FragmentManager transaction, String tag) {
        super.show(transaction, tag);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    public void setData(final int _starShowNum,
                        ArrayList<GiftSummary> _starInfoList,
                        ArrayList<GiftDisplayInfo> infoNew,
                        String gifts
    ) {
        // _starInfoList must be non-null, because its size is read here.
        Logger.i("LOGGER_TAG_GIFT", "setData >>> starShowNum = " + _starShowNum + "; starInfoList size = " + _starInfoList.size() + "; giftInfoList size = " + infoNew + "; defaultGifts = " + gifts);

        starInfoList = _starInfoList;
        giftInfoList = infoNew;
        starShowNum = _starShowNum;
        defaultGifts = gifts;
        // Only a panel attached to a window is updated directly. Otherwise the stored fields reach
        // it when onCreateView runs.
        if (null != panelView && null != panelView.getWindowToken()) {
            panelView.setData(starShowNum, _starInfoList, infoNew, gifts);
        }
    }

    @Override
    protected void findViews(View rootView) {

    }

    @Override
    protected void onViewReady() {

    }

    @Override
    public boolean shouldDismissOnOutsideTouch() {
        return false;
    }
}
