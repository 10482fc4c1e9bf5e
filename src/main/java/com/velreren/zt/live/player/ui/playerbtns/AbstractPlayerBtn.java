/*
 * Base for player-panel buttons that keep their view outside the object. attach stores the context
 * and host, takes the player control from the host, then calls createView to build the view that
 * getView returns. Layout info is built lazily by the subclass. isSupported tests the button's id
 * bit against the player config mask for the layout's screen mode. release clears the view,
 * control and context, so the view methods need attach first and release last.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.player.PlayerControl;

public abstract class AbstractPlayerBtn implements IPlayerBtn {
    protected Context context;
    protected View view;
    protected PlayerControl playerControl;
    protected PlayerBtnHost host;
    protected LayoutInfo layoutInfo;    //按钮布局信息
    protected boolean disabled; //为true时不随控制面板隐藏
    protected boolean defaultFlag;  //按钮是否是各屏幕模式下默认展示的按钮
    protected int order;

    public AbstractPlayerBtn(int order) {
        this.order = order;
    }

    @Override
    public void attach(Context context, @NonNull PlayerBtnHost host) {
        this.context = context;
        this.host = host;
        // The control is cached at attach time, but isSupported rereads it from the host each
        // call.
        this.playerControl = host.getPlayerControl();
        view = createView(context);
    }

    protected abstract View createView(@NonNull Context context);

    @CallSuper
    @Override
    public void release() {
        view = null;
        playerControl = null;
        context = null;
    }

    @NonNull
    @Override
    public View getView() {
        return view;
    }

    @Override
    @NonNull
    public LayoutInfo getLayoutInfo() {
        if (layoutInfo == null) {
            // Built once on the first call, and the order from the constructor overrides whatever
            // the subclass set.
            layoutInfo = createLayoutInfo();
            layoutInfo.setOrder(order);
        }
        return layoutInfo;
    }

    @Override
    public void setDefault(boolean isDefault) {
        this.defaultFlag = isDefault;
    }

    @Override
    public boolean isDefault() {
        return this.defaultFlag;
    }

    @Override
    public void onHide() {
        if (!disabled) {
            getView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        if (!disabled) {
            getView().setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    abstract protected LayoutInfo createLayoutInfo();

    @Override
    public boolean isSupported() {
        long btnId = getBtnId();
        boolean isSupport = true;
        // Id 0 has no bit to test, so such a button is always supported.
        if (btnId == 0) {
            isSupport = true;
            return isSupport;
        }
        LayoutInfo info = getLayoutInfo();
        // Without a host or control the button counts as supported. Example: mode 2 with landscape
        // mask 0b110 and id 2 gives 0b110 & 0b010 != 0, so it is supported. A mode other than 1 to
        // 3 keeps the mask at 0 and makes the button unsupported.
        if (host != null && host.getPlayerControl() != null) {
            PlayerConfig config = host.getPlayerControl().getPlayerConfig();
            int mode = info.getMode();
            long playBtnMask = 0;
            // 按当前屏幕模式取出对应的按钮掩码
            switch (mode) {
                case 1:
                    playBtnMask = config.getPortraitBtnMask();
                    break;

                case 2:
                    playBtnMask = config.getLandscapeBtnMask();
                    break;

                case 3:
                    playBtnMask = config.getFullScreenBtnMask();
                    break;
            }
            btnId = getBtnId();
            isSupport = (playBtnMask & btnId) != 0;
        }
        return isSupport;
    }
}
