/*
 * RelativeLayout version of the player button base, sharing the same lifecycle as the other two
 * base classes. attach records the host and its player control and then has the subclass build its
 * views in setupView, while release clears those references. The disabled flag makes onHide and
 * setHidden no-ops, so only applyDisabled can move the view between visible and hidden while it is
 * set. isSupported checks the button's id bit against the config mask for the mode stored in its
 * LayoutInfo.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.player.PlayerControl;

public abstract class AbsPlayerRelativeLayout extends RelativeLayout implements IPlayerBtn{

    /**
     * Filled in by the constructors, overwritten by attach and cleared by release.
     */
    protected Context context;
    protected PlayerBtnHost host;
    /**
     * Protected here, so subclasses can read or replace it directly without going through
     * createLayoutInfo.
     */
    protected LayoutInfo layoutInfo;
    protected PlayerControl player;
    protected boolean disabled;
    protected boolean defaultFlag;

    public AbsPlayerRelativeLayout(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }


    @Override
    public boolean isSupported() {
        long id = getBtnId();
        // An id of 0 bypasses every mask.
        if (id == 0) {
            return true;
        } else {
            LayoutInfo info = getLayoutInfo();
            // Without a host or player control there is nothing to check against, so the button is
            // kept.
            if (host == null || host.getPlayerControl() == null){
                return true;
            }
            PlayerConfig helperConfig = host.getPlayerControl().getPlayerConfig();
            int mode = info.getMode();
            long flag;
            // each layout mode has its own mask of enabled button ids
            switch (mode){
                case 1:
                    flag = helperConfig.getPortraitBtnMask();
                    break;
                case 2:
                    flag = helperConfig.getLandscapeBtnMask();
                    break;
                case 3:
                    flag = helperConfig.getFullScreenBtnMask();
                    break;
                default:
                    flag = 0;
            }
            // For example, in mode 1 with a portrait mask of 1, BackBtn (1) passes while
            // BatteryBtn (512) and LockBtn (128) fail. An unrecognised mode makes the mask 0.
            return (id & flag) != 0;
        }
    }

    /**
     * Base layout info with null gravity and params and mode 1; subclasses override this to give
     * real placement.
     */
    protected LayoutInfo createLayoutInfo() {
        return new LayoutInfo();
    }

    @Override
    @NonNull
    public LayoutInfo getLayoutInfo() {
        // Deferred to first call so subclass overrides can depend on their own initialised fields.
        // It is cached afterwards unless a subclass assigns the protected field.
        if (layoutInfo == null) {
            layoutInfo = createLayoutInfo();
        }
        return layoutInfo;
    }

    @Override
    public void onHide() {
        if (!disabled) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        if (!disabled) {
            setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void release() {
        // Clearing these makes isSupported report true again and leaves host and player null for
        // any later subclass call.
        host = null;
        player = null;
        context = null;
    }


    @Override
    public void setDefault(boolean defaultFlag){
        this.defaultFlag = defaultFlag;
    }

    @Override
    public boolean isDefault() {
        return defaultFlag;
    }




    /**
     * 设置禁用状态
     * @param disabled 禁用标识
     */
    public void setDisabled(boolean disabled) {
        // Fixed to the INVISIBLE variant.
        applyDisabled(disabled, 0);
    }



    /**
     * @param i 0 hides the view as INVISIBLE, any other value as GONE
     */
    public void applyDisabled(boolean disabled, int i) {
        this.disabled = disabled;
        // The view is shown only when it is enabled, has a host, and the host's controls are
        // visible. If called before attach, it hides regardless of the disabled argument.
        if (disabled || host == null || !host.isControlVisible()) {
            if (i == 0) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }


    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void attach(Context context, @NonNull PlayerBtnHost host) {
        this.context = context;
        this.host = host;
        // Taken from the host ahead of setupView, so subclasses can use it while building their
        // views.
        this.player = this.host.getPlayerControl();
        // Child views only exist after this call.
        setupView(this.context);
    }

    protected abstract void setupView(Context context);

    public AbsPlayerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public AbsPlayerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsPlayerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }


}
