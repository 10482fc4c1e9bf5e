/*
 * Base class for player buttons built on a FrameLayout, holding the host, the player control taken
 * from it and a lazily built LayoutInfo. A host calls attach, which stores its references and then
 * runs the subclass's setupView to build child views; release drops those references again. The
 * disabled flag is shared by the visibility methods: while it is set, onHide and setHidden do
 * nothing, so only applyDisabled changes visibility. isSupported tests the button id against the
 * config mask chosen by the layout's mode.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.player.PlayerControl;

public abstract class AbsPlayerFrameLayout extends FrameLayout implements IPlayerBtn{

    /**
     * Set by every constructor, replaced by attach and set to null by release.
     */
    protected Context context;
    protected PlayerBtnHost host;
    private LayoutInfo layoutInfo;
    protected PlayerControl player;
    protected boolean disabled;
    protected boolean defaultFlag;

    public AbsPlayerFrameLayout(@NonNull Context context) {
        super(context);
        initContext(context, null);
    }

    private void initContext(Context context, AttributeSet attrs) {
        this.context = context;
    }


    @Override
    public boolean isSupported() {
        // Id 0 means the button has no mask bit, so it is always supported.
        long id = getBtnId();
        if (id == 0) {
            return true;
        } else {
            LayoutInfo info = getLayoutInfo();
            // Before attach or after release there is no config to consult, so the button counts
            // as supported.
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
            // Ids are single bits tested against the mask. With a mask of 513, BackBtn (id 1)
            // gives 1 and passes, while LockBtn (id 128) gives 0 and fails. An unknown mode gives
            // mask 0, so only id 0 passes.
            return (id & flag) != 0;
        }
    }

    /**
     * Subclasses override this to supply size, margins, gravity and mode. The plain version leaves
     * gravity and params null and mode at 1.
     */
    protected LayoutInfo createLayoutInfo() {
        return new LayoutInfo();
    }

    @Override
    @NonNull
    public LayoutInfo getLayoutInfo() {
        // This is built on first use, not in the constructor, so an override can read fields the
        // subclass sets after this constructor returns. Once cached, later changes to those fields
        // do not rebuild it.
        if (layoutInfo == null) {
            layoutInfo = createLayoutInfo();
        }
        return layoutInfo;
    }

    @Override
    public void onHide() {
        if (!disabled) {
            // INVISIBLE keeps the button's space in its parent.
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
        // After this, isSupported reports true for any id, and subclass code that reads host or
        // player sees null.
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
        // Always hides with INVISIBLE, never GONE.
        applyDisabled(disabled, 0);
    }



    /**
     * @param i 0 hides the view as INVISIBLE, any other value as GONE
     */
    public void applyDisabled(boolean disabled, int i) {
        this.disabled = disabled;
        // The view is shown only when it is enabled, attached to a host, and the host reports its
        // controls visible. For example, setDisabled(false) before attach still leaves it
        // INVISIBLE because host is null.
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
        // The player is taken from the host before setupView runs, so subclasses can use both host
        // and player while building their views.
        this.player = this.host.getPlayerControl();
        // Child views are built here, not in the constructors, so a button created in code has no
        // children until it is attached.
        setupView(this.context);
    }

    protected abstract void setupView(Context context);

    public AbsPlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context, attrs);
    }

    public AbsPlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsPlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context, attrs);
    }


}
