/*
 * A plugin frame holding the more button. buildView fills it from a layout and listens for clicks.
 * A click opens the more menu's sheet and, in manager mode 1, also shows the manager.
 */
package com.velreren.liveshow.webplugin.view;

import android.content.Context;
import android.view.View;

import com.velreren.liveshow.webplugin.Logger;
import com.velreren.liveshow.webplugin.R;
import com.velreren.liveshow.webplugin.container.PanelLayoutManager;

public class MoreButtonView extends FrameLayoutView implements View.OnClickListener {

    private PanelLayoutManager moreMenu;

    public MoreButtonView(Context context) {
        super(context);
    }

    @Override
    public void buildView() {
        view.removeAllViews();
        View.inflate(context, R.layout.layout_more_btn, view);
        view.setOnClickListener(this);
    }

    public MoreButtonView setMoreMenu(PanelLayoutManager moreMenu) {
        this.moreMenu = moreMenu;
        return this;
    }

    @Override
    public void onClick(View v) {
        // setMoreMenu must be called before any click, since moreMenu is used unchecked.
        Logger.debug("more items :" + moreMenu.getHiddenItems());
        moreMenu.createSheet().show();
        if (getManager() != null && getManager().getMode() == 1) {
            getManager().show();
        }
    }
}
