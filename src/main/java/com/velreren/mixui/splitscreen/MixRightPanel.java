/*
 * Overlay panel showing a stack of ProxyFragment pages in a right-side container, 375dp wide, next
 * to a mask that closes the panel when tapped. addPage and replacePage commit a page into the
 * container through the activity's fragment manager, slide the panel in, and record the page on
 * fragmentStack. removePage and popPage drop pages and slide the panel out once the stack is
 * empty. clearPages removes everything at once and hides the panel without animation. Every page
 * operation uses activity, so the panel must be created with a FragmentActivity context.
 */
package com.velreren.mixui.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.DimenUtils;
import com.velreren.split.utils.ViewWidthUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.wrap.ActivityProxy;
import com.velreren.mixui.wrap.ProxyFragment;

import java.util.Stack;

public class MixRightPanel extends RelativeLayout implements SplitScreenHost {
    private Context context;
    private FragmentActivity activity;
    private RelativeLayout rightContainer;

    /**
     * Container width in pixels, -1 until initView sets it from 375dp.
     */
    private int wrappedContainerWidth = -1;

    /**
     * Top of the stack is the most recently added page, which popPage removes first. replacePage
     * resets the stack to a single entry.
     */
    private Stack<ProxyFragment> fragmentStack = new Stack<>();

    /**
     * Last slide-out animator, kept so that slideIn can cancel a slide-out that is still running.
     */
    private ObjectAnimator slideOutAnimator;

    //构造

    public MixRightPanel(Context context) {
        super(context);
        initView(context);
    }

    public MixRightPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MixRightPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MixRightPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    //界面逻辑区

    private void slideOut() {
        // Moves the container from 0 to its own width (off to the right) over 200ms, then hides
        // the whole panel. Runs on the UI thread because animators and visibility changes must
        // happen there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(rightContainer, "translationX", 0, rightContainer.getWidth());
                slideOutAnimator = animator;
                animator.setDuration(200);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(GONE);
                    }
                });
            }
        });
    }

    private void slideIn() {
        // Returns early only when the panel is already visible and not sliding out. A hidden
        // panel, or one that is mid slide-out, is animated back in.
        if (getVisibility() == VISIBLE && (slideOutAnimator == null || !slideOutAnimator.isRunning())) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (slideOutAnimator != null) {
                    // The cancel must come before setVisibility(VISIBLE), because cancelling fires
                    // onAnimationEnd, and that listener sets the panel to GONE.
                    slideOutAnimator.cancel();
                    slideOutAnimator = null;
                }
                setVisibility(VISIBLE);
                // Starts from one container width to the right, which is off-panel, and returns to
                // 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(rightContainer, "translationX", rightContainer.getWidth(), 0);
                animator.setDuration(200);
                animator.start();
            }
        });

    }

    public int getWrappedContainerWidth() {
        return wrappedContainerWidth;
    }

    @Override
    public void addPage(Class<? extends ActivityProxy> cls, Bundle extra) {
        // Extras are copied into a new Intent that the page reads as if it had been launched as an
        // activity.
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtras(extra);
        }

        ProxyFragment proxyFragment = new ProxyFragment(activity, cls);
        proxyFragment.setSplitScreen(this);
        proxyFragment.setIntent(intent);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // add places the page on top of the earlier pages in the same container.
        // commitAllowingStateLoss lets this run after the activity's state is saved, although such
        // a change is not restored.
        transaction.add(rightContainer.getId(), proxyFragment);
        transaction.commitAllowingStateLoss();

        slideIn();

        fragmentStack.push(proxyFragment);
    }

    @Override
    public void replacePage(Class<? extends ActivityProxy> cls, Bundle extra) {
        Intent intent = new Intent();
        if (extra != null) {
            intent.putExtras(extra);
        }
        ProxyFragment proxyFragment = new ProxyFragment(activity, cls);
        proxyFragment.setSplitScreen(this);
        proxyFragment.setIntent(intent);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace removes every fragment in the container, which matches resetting the stack to
        // this page.
        transaction.replace(rightContainer.getId(), proxyFragment);
        transaction.commitAllowingStateLoss();

        slideIn();

        fragmentStack.clear();
        fragmentStack.push(proxyFragment);
    }


    @Override
    public void removePage(ProxyFragment proxyFragment) {
        // A null argument skips removal but still runs the empty-stack check, so the call can
        // still hide an empty panel.
        if (proxyFragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(proxyFragment);
            transaction.commitAllowingStateLoss();
            // Stack.remove(Object) removes the first matching entry wherever it is, not only the
            // top.
            fragmentStack.remove(proxyFragment);
        }

        if (fragmentStack.size() == 0) {
            slideOut();
        }
    }

    /**
     * Returns false on an empty stack. Otherwise it removes the top page, which slides the panel
     * out if that page was the last one.
     */
    public boolean popPage() {
        if (fragmentStack.size() == 0) {
            return false;
        }
        removePage(fragmentStack.peek());
        return true;
    }

    public void clearPages() {
        // Each page is removed in its own transaction. The stack is cleared after the loop,
        // because changing it during the for-each would throw ConcurrentModificationException.
        for (Fragment fragment : fragmentStack) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        fragmentStack.clear();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views are removed and the panel hidden at once, without the slide-out animation.
                rightContainer.removeAllViews();
                setVisibility(GONE);
            }
        });
    }

    @Override
    public boolean isOverlayMode() {
        // Always true, because this panel sits over the activity's content instead of sharing the
        // screen.
        return true;
    }

    @Override
    public boolean isLandscape() {
        // Compares the parent's size. The result is false when the parent is not a View or has not
        // been laid out yet, since 0 > 0 is false.
        if (getParent() instanceof View) {
            View parentView = ((View) getParent());
            return parentView.getWidth() > parentView.getHeight();
        }
        return false;
    }

    private void initView(Context context) {
        this.context = context;
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        wrappedContainerWidth = DimenUtils.dp2px(context, 375);

        // The layout is attached to this panel, so root refers to the panel itself.
        View root = RelativeLayout.inflate(this.context, R.layout.layout_split_right_panel, this);

        rightContainer = root.findViewById(R.id.layout_right_container);
        // Changes the container's layout params before the first layout pass, so no requestLayout
        // is needed.
        rightContainer.getLayoutParams().width = wrappedContainerWidth;

        ViewWidthUtils.setWidth(MixRightPanel.this, rightContainer.getLayoutParams().width);

        View mask = root.findViewById(R.id.layout_left_mask);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击 mask 关闭面板
                clearPages();
            }
        });
        // Starts hidden; the first slideIn makes it visible.
        setVisibility(GONE);
    }
}
