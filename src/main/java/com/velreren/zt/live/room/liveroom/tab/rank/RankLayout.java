/*
 * Pull-to-refresh container for the ranking screen, built on PtrAbstractLayout with a
 * CoordinatorLayout as its content. Each constructor runs init, which adds a skinned refresh
 * header when refreshing is enabled and then inflates the ranking content into a new
 * CoordinatorLayout. Whether a pull may start is delegated to a PullCallback set by the owner.
 * Until a callback is set, both pull directions are refused.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.ptr.header.HeaderWithSkin;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;

public class RankLayout extends PtrAbstractLayout<CoordinatorLayout> {
    private PullCallback pullCallback;

    public RankLayout(Context context) {
        super(context);
        init();
    }

    public RankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Set to null before the header and content are built, so both pull checks fail until
        // setPullCallback is called.
        pullCallback = null;
        initHeader();
        initContentView();
    }

    private void initContentView() {
        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_rank_refresh_view, coordinatorLayout, true);
        boolean isPortraitFull = LiveRoomManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT_FULL;
        // Portrait-full screen mode passes 10 as the second argument of setBgColor2Background;
        // other modes pass 0.
        ThemeUtils.setBgColor2Background(coordinatorLayout, isPortraitFull ? 10 : 0);
        setContentView(coordinatorLayout);
    }

    private void initHeader() {
        // refreshEnabled comes from the base class and is read while the constructor runs, so its
        // value at construction time decides whether a header is created.
        if(!refreshEnabled)
            return;

        HeaderWithSkin header = new HeaderWithSkin(getContext());
        header.setAnimColor(getContext().getResources().getColor(R.color.color_00cc36));
        // The header's layout height and the indicator's header height both use getOriginHeight,
        // so the view and the base class agree on the header size.
        PtrAbstractLayout.LayoutParams headerLp = new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                header.getOriginHeight());
        header.setLayoutParams(headerLp);
        setRefreshView(header);
        ptrIndicator.setHeaderHeight(header.getOriginHeight());
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A pull down is allowed only when a callback exists and reports that it can pull down;
        // pull-up below follows the same rule.
        return pullCallback != null && pullCallback.canPullDown();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return pullCallback != null && pullCallback.canPullUp();
    }

    public void setPullCallback(PullCallback pullCallback) {
        this.pullCallback = pullCallback;
    }

    /**
     * Lets the owner of the layout answer both readiness checks above.
     */
    public interface PullCallback {
        boolean canPullDown();
        boolean canPullUp();
    }
}
