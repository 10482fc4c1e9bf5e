/*
 * LinearLayout version of the player button base, with the same state and behaviour as its
 * FrameLayout and RelativeLayout counterparts. attach stores the host and its player control and
 * then calls the subclass's setupView; release clears them. A disabled flag blocks onHide and
 * setHidden, leaving applyDisabled as the only way to change visibility while it is set.
 * isSupported decides whether the button belongs in the current layout by testing its id bit
 * against a mode-specific mask from the player config.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.player.PlayerControl;

public abstract class AbsPlayerLinearLayout extends LinearLayout implements IPlayerBtn{

    /**
     * Assigned by the constructors and by attach; release sets it to null.
     */
    protected Context context;
    protected PlayerBtnHost host;
    private LayoutInfo layoutInfo;
    protected PlayerControl player;
    protected boolean disabled;
    protected boolean defaultFlag;

    public AbsPlayerLinearLayout(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }


    @Override
    public boolean isSupported() {
        // Zero is the id for buttons that are not gated by any mask.
        long id = getBtnId();
        if (id == 0) {
            return true;
        } else {
            LayoutInfo info = getLayoutInfo();
            // With no host or player control attached, no config is available, so every id is
            // treated as supported.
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
            // For example, in mode 2 with a landscape mask of 640, BatteryBtn (512) and LockBtn
            // (128) pass but BackBtn (1) does not. Modes other than 1 to 3 give mask 0 and reject
            // every nonzero id.
            return (id & flag) != 0;
        }
    }

    /**
     * The default leaves params and gravity null and mode 1; subclasses return their own sizes and
     * placement.
     */
    protected LayoutInfo createLayoutInfo() {
        return new LayoutInfo();
    }

    /**
     * Reflects the last value passed to applyDisabled.
     */
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    @NonNull
    public LayoutInfo getLayoutInfo() {
        // Created lazily so that overrides of createLayoutInfo run after subclass fields are
        // initialised. The same object is then returned on every call.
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
        // Once these references are cleared, isSupported returns true again and subclass code
        // using host or player would see null.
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
        // Always uses the INVISIBLE form of applyDisabled.
        applyDisabled(disabled, 0);
    }



    /**
     * @param i 0 hides the view as INVISIBLE, any other value as GONE
     */
    public void applyDisabled(boolean disabled, int i) {
        this.disabled = disabled;
        // Any of three conditions hides the view: disabled, no host yet, or host controls not
        // visible. Only when all three are false does it become VISIBLE.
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
        // Read from the host before setupView so subclasses have it while building their views.
        this.player = this.host.getPlayerControl();
        // Children are created only here, so a button built in code stays empty until attached.
        setupView(this.context);
    }

    protected abstract void setupView(Context context);

    public AbsPlayerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public AbsPlayerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsPlayerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }


}
