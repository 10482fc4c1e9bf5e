package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.TypefaceUtils;

/**
 * 竖屏投票提示条，和插件定位
 */
public class InteractVoteTipPort extends FrameLayout {

    private TextView entranceView;
    private View anchorView;
    // 竖屏插件容器
    private LinearLayout pluginContainer;

    public InteractVoteTipPort(@NonNull Context context) {
        this(context, null);
    }

    public InteractVoteTipPort(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractVoteTipPort(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_interact_vote_tip, this);
        entranceView = findViewById(R.id.interact_vote_timer_tip_tv);
        // Hidden until a caller shows it.
        entranceView.setVisibility(GONE);
        TypefaceUtils.setTypeface(context, entranceView, "fonts/DINOffcPro-CondBold.ttf");
    }

    public TextView getTipTextView() {
        return entranceView;
    }

    /**
     * Must be set before alignToEntrance(), which returns false while this is null.
     */
    public void setPreCustomWebPluginContainer(LinearLayout preCustomWebPluginContainer) {
        this.pluginContainer = preCustomWebPluginContainer;
    }

    /**
     * 定位
     */
    public boolean alignToEntrance(){
        // 这些插件都在一个 LinearLayout 里，顺次遍历
        if (pluginContainer == null) return false;

        int pluginCount = pluginContainer.getChildCount();
        if (pluginCount <= 0) return false;

        // 遍历所有子视图，找出竖屏投票的入口
        View entranceLayout = null;
        // The loop stops at the first FrameLayout whose first child is an InteractVoteEntrance. If
        // none matches, no anchor is set and the method returns false.
        for (int i = 0; i < pluginCount; i++) {
            View child = pluginContainer.getChildAt(i);
            if (child instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) child;
                if (layout.getChildCount() > 0 && layout.getChildAt(0) instanceof InteractVoteEntrance) {
                    entranceLayout = child;
                    break;
                }
            }
        }
        anchorView = entranceLayout;
        if (entranceLayout == null) return false;

        int[] bounds = new int[2];
        int[] parentBounds = new int[2];
        if (entranceLayout != null) {
            entranceLayout.getLocationOnScreen(bounds);
            ViewGroup parent = (ViewGroup) getParent();
            // Returns true without positioning while this view is detached.
            if(parent == null) return true;
            parent.getLocationOnScreen(parentBounds);

            // The parent must be a RelativeLayout; other params types throw ClassCastException.
            // Margins are changed in place and apply on the parent's next layout pass.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // 采用 margin 的方式进行定位
            lp.rightMargin = parent.getWidth() - (bounds[0] - parentBounds[0]) + parent.getPaddingLeft() + DensityUtils.dip2px(6.0F);
            // The right margin uses the entrance's x relative to the parent's left edge. Example at 3x
            // density (6 dp = 18 px): parent x 0, parent width 1080, entrance x 900, padding 0 gives
            // rightMargin 198. This view's right edge then lands at 882, 18 px left of the
            // entrance. For top: entrance y 300, parent y 100 gives 300 - 100 + 18 = 218.
            lp.topMargin = bounds[1] - parentBounds[1] + parent.getPaddingTop() + DensityUtils.dip2px(6.0F);
        }

        return true;
    }


}
